/*
 * Gathers the forum server calls the app makes behind one object. Each public method wraps its
 * arguments in a RequestInfo and passes it on. Most use an anonymous subclass whose addParams puts
 * the arguments into requestParams under the server's parameter names. A few use prepared
 * subclasses such as GetUserInfo or GetReplyByTid, or RequestInfoNoneParams when only the action
 * name is sent. The action string given to each constructor selects the server operation. Plain
 * requests go through execute, the three that carry an image file go through updateImg, and every
 * request receives the Interaction held in the shared field.
 */
package com.talmevan.medicineforum.net;

import com.talmevan.medicineforum.activity.MainActivity;
import com.talmevan.medicineforum.entity.Reply;
import com.talmevan.medicineforum.entity.SendPostThreadParam;
import com.talmevan.medicineforum.net.function.GetMessageList;
import com.talmevan.medicineforum.net.function.GetReplyByTid;
import com.talmevan.medicineforum.net.function.GetThreadByTid;
import com.talmevan.medicineforum.net.function.GetUserCredit;
import com.talmevan.medicineforum.net.function.GetUserInfo;
import com.talmevan.medicineforum.net.function.OnlyBrowseMaster;
import com.talmevan.medicineforum.net.function.RequestInfoNoneParams;

import java.io.File;

/**
 * 所有接口
 */
public class InterfaceCollection {
	/**
	 * Read each time a request is built and handed to that request's constructor, so replacing it
	 * with setInteraction affects only requests created after the change.
	 */
	private Interaction interaction;
	/**
	 * 每页获取的条数
	 */
	private final int limit = 20;

	/**
	 * Leaves interaction null. Call setInteraction before any request method, otherwise each
	 * RequestInfo is constructed with null.
	 */
	public InterfaceCollection() {
	}

	public void setInteraction(Interaction interaction) {
		this.interaction = interaction;
	}

	/**
	 * Hands a request without a file to RequestInfo.execute. obtainPostDetail and userLevelList
	 * call execute on the request directly, which has the same effect.
	 */
	private void execute(RequestInfo requestInfo) {
		requestInfo.execute();
	}

	/**
	 * Path for requests whose requestParams carry an image file in the body. changeHeaderImg,
	 * authenticationHeaderImg and uploadAttach use it instead of execute.
	 */
	private void updateImg(RequestInfo requestInfo) {
		requestInfo.updateImg();
	}

	/** 添加帖子到收藏夹 */
	public void addPostFav(final String uId, final String tId) {
		// Action addFav, with the user and the thread both sent as query string values.
		RequestInfo requestInfo = new RequestInfo("addFav", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uId);
				requestParams.addQueryStringParameter("tid", tId);
			}
		};
		execute(requestInfo);
	}

	/** 设置个体签名 */
	public void setUserProfile(final String uId, final String profile) {
		RequestInfo requestInfo = new RequestInfo("setprofile", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uId);
				requestParams.addQueryStringParameter("profile", profile);
			}
		};
		execute(requestInfo);
	}

	/** 根据用户ID删除关注信息 */
	public void cancelUserAttention(final String uId, final String cancelId) {
		// Same action and parameter names as followByUid with isCancel true; the user being
		// unfollowed goes under uid2.
		RequestInfo requestInfo = new RequestInfo("deleteFollowByUid",
				interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uId);
				requestParams.addQueryStringParameter("uid2", cancelId);
			}
		};
		execute(requestInfo);
	}

	/** 根据用户ID添加关注信息 */
	public void addUserAttention(final String uId, final String followId) {
		// Same action and parameter names as followByUid with isCancel false; the user being
		// followed goes under uid2.
		RequestInfo requestInfo = new RequestInfo("addFollowByUid", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uId);
				requestParams.addQueryStringParameter("uid2", followId);
			}
		};
		execute(requestInfo);
	}

	/** 发送私信 */
	public void sendMessage(final String uId, final String toUid,
			final String content) {
		RequestInfo requestInfo = new RequestInfo("sendMessage", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("fromuid", uId);
				requestParams.addQueryStringParameter("touid", toUid);
				requestParams.addQueryStringParameter("content", content);
			}
		};
		execute(requestInfo);
	}

	/** 获取用户私信列表 */
	public void obtUserMessage(final String uId) {
		// Uses the same action as getMessageByUid below, but names the user parameter fromUid
		// instead of uid.
		RequestInfo requestInfo = new RequestInfo("getMessageByUid", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("fromUid", uId);
			}
		};
		execute(requestInfo);
	}

	/** 获取用户未读私信数目 */
	public void countUnreadMessage(final String uId) {
		RequestInfo requestInfo = new RequestInfo("countUnreadMessage",
				interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("fromUid", uId);
			}
		};
		execute(requestInfo);
	}

	/**
	 * Fetches one page of the user's replies. The offset comes from currentPage times limit, so
	 * page 0 sends offset 0 and page 1 sends offset 20, each with limit 20.
	 */
	public void UserReplyThreadMessage(final String uId,
			final int currentPage) {
		RequestInfo requestInfo = new RequestInfo("getPostByUid", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uId);
				requestParams.addQueryStringParameter("offset",
						String.valueOf(currentPage * limit));
				requestParams.addQueryStringParameter("limit",
						String.valueOf(limit));
			}
		};
		execute(requestInfo);
	}

	/**
	 * Removes one uploaded attachment by its aid, for example one earlier returned from
	 * uploadAttach.
	 */
	public void deleteAttach(final String aId) {
		RequestInfo requestInfo = new RequestInfo("deleteAttach", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("aid", aId);
			}
		};
		execute(requestInfo);
	}

	/*
	 * 获取用户金币 参数 uid
	 */
	public void getGold(final String uid) {
		RequestInfo requestInfo = new RequestInfo("getcoin", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uid);
			}
		};
		execute(requestInfo);
	}

	/*
	 * 获取搜索结果 参数 Keyword 搜索关键词 Posttype 搜索方式（1全文，2标题） fid 板块ID offset 起始条数
	 * limit 获取条数
	 */
	public void searchThread(final String keyWord, final String postType,
			final String fId, final int currentPage) {
		// Keyword and Posttype are sent with leading capitals, unlike the other names in this
		// class. Per the header, Posttype is 1 for full text or 2 for title only.
		RequestInfo requestInfo = new RequestInfo("searchThread", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("Keyword", keyWord);
				requestParams.addQueryStringParameter("Posttype", postType);
				requestParams.addQueryStringParameter("fid", fId);
				// Same paging as UserReplyThreadMessage: currentPage 2 yields offset 40 and limit
				// 20.
				requestParams.addQueryStringParameter("offset",
						String.valueOf(currentPage * limit));
				requestParams.addQueryStringParameter("limit",
						String.valueOf(limit));
			}
		};
		execute(requestInfo);
	}

	/**
	 * 在用户列表点击一个用户时，获取用户的个人信息
	 * 
	 * @param userId
	 *            要查看的用户ID
	 * @param myUid
	 *            我的用户ID
	 */
	public void obtainUserInformation(final String userId, String myUid) {
		// Parameters are filled inside GetUserInfo rather than an anonymous class. Both the viewed
		// user and the caller's own id are passed to it.
		RequestInfo userInfo = new GetUserInfo(userId, myUid, "getUserInfo",
				interaction);
		execute(userInfo);
	}

	/**
	 * 设置用户昵称
	 * 
	 * @param userId
	 *            设置的用户ID
	 * @param nickName
	 *            设置的昵称
	 */
	public void setNickName(final String userId, final String nickName) {
		RequestInfo requestInfo = new RequestInfo("setNickName", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", userId);
				requestParams.addQueryStringParameter("nickname", nickName);
			}
		};
		execute(requestInfo);
	}

	/*
	 * 获取帖子的内容
	 */
	public void obtainPostDetail(final String uid, final int tId) {
		// The thread id is passed as an int here, while most other methods in this class take
		// thread ids as strings.
		RequestInfo postDetail = new GetThreadByTid(uid, tId,
				"getThreadByTid", interaction);
		postDetail.execute();
	}

	/*
	 * 获取帖子的回复
	 */
	public void replyInformation(final int tId, final int currentPage) {
		// Paging for replies happens inside GetReplyByTid; this class's limit is not passed to it.
		RequestInfo replyInformation = new GetReplyByTid(tId, currentPage,
				"getPostByTid", interaction);
		execute(replyInformation);
	}

	public void sendPost(final String uId, final String tid,
			final String content) {
		// Plain reply to a thread. The Reply overload below uses the same action and also sends
		// pid and floor to target one floor.
		RequestInfo requestInfo = new RequestInfo("sendpost", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uId);
				requestParams.addQueryStringParameter("tid", tid);
				requestParams.addQueryStringParameter("content", content);
			}
		};
		execute(requestInfo);
	}

	/*
	 * a) uid 回复用户 b) tid 回复的帖子ID c) pid 回复帖子回帖ID d) floor 回复的楼层 e)
	 * content 回复的内容
	 */
	public void sendPost(final Reply reply) {
		RequestInfo requestInfo = new RequestInfo("sendpost", interaction) {
			@Override
			protected void addParams() {
				// All five values are read from the Reply inside addParams, not copied when
				// sendPost is called.
				requestParams.addQueryStringParameter("uid", reply.uid);
				requestParams.addQueryStringParameter("tid", reply.tid);
				requestParams.addQueryStringParameter("pid", reply.pid);
				requestParams.addQueryStringParameter("floor", reply.floor);
				requestParams.addQueryStringParameter("content", reply.content);
			}
		};
		execute(requestInfo);
	}

	/* 修改用户头像 */
	public void changeHeaderImg(final String uId, final File file) {
		// The key here is userid, not uid as in most other calls.
		RequestInfo requestInfo = new RequestInfo("changeHeaderImg", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("userid", uId);
				// The file travels in the request body with its content type fixed to image/jpeg,
				// whatever the file holds, while the user id stays in the query string.
				requestParams.addBodyParameter("file", file, "image/jpeg");
			}
		};
		updateImg(requestInfo);
	}

	/* 上传认证照片 */
	public void authenticationHeaderImg(final String uId, final File file) {
		// Same layout as changeHeaderImg, with the same userid key and JPEG body part, but under
		// the updatePhoto action.
		RequestInfo requestInfo = new RequestInfo("updatePhoto", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("userid", uId);
				requestParams.addBodyParameter("file", file, "image/jpeg");
			}
		};
		updateImg(requestInfo);
	}

	public void uploadAttach(final String uid, final String fid,
			final String desc, final File file, final int rank) {
		RequestInfo requestInfo = new RequestInfo("uploadAttach", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uid);
				requestParams.addQueryStringParameter("fid", fid);
				requestParams.addQueryStringParameter("desc", desc);
				// rank is converted to decimal text. The other metadata goes in the query string,
				// and the image goes in the body.
				requestParams.addQueryStringParameter("rank",
						String.valueOf(rank));
				requestParams.addBodyParameter("file", file, "image/jpeg");
			}
		};
		updateImg(requestInfo);
	}

	/*
	 * 根据我的用户ID获取私信列表
	 */
	public void getMessageByUid(final String uId) {
		RequestInfo requestInfo = new RequestInfo("getMessageByUid", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uId);
			}
		};
		execute(requestInfo);
	}

	/*
	 * 获取顶贴规则
	 */
	public void getToppedConfig() {
		// RequestInfoNoneParams sends only the action name, so no addParams override is needed.
		// getProtocol, getAbout and userLevelList follow the same pattern.
		RequestInfo requestInfo = new RequestInfoNoneParams("getToppedConfig",
				interaction);
		execute(requestInfo);
	}

	/*
	 * 获取用户服务协议
	 */
	public void getProtocol() {
		RequestInfo requestInfo = new RequestInfoNoneParams("getprotocol",
				interaction);
		execute(requestInfo);
	}

	/*
	 * 申请置顶 参数 tid 帖子ID day 天数 cost 申请扣除点数
	 */
	public void applyTop(final String tid, final String day, final String cost) {
		// day and cost are passed through as given strings, with no number check here.
		RequestInfo requestInfo = new RequestInfo("applyTop", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("tid", tid);
				requestParams.addQueryStringParameter("day", day);
				requestParams.addQueryStringParameter("cost", cost);
			}
		};
		execute(requestInfo);
	}

	/*
	 * 申请加精 参数 tid 帖子ID
	 */
	public void applyDigest(final String tid) {
		RequestInfo requestInfo = new RequestInfo("applyDigest", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("tid", tid);
			}
		};
		execute(requestInfo);
	}

	/*
	 * 点赞 参数 tid 帖子ID floor 楼层 typeid 点赞类型 0为取消，1为点赞 uid 用户ID
	 */
	public void addLike(final String tid, final int typeId, final int floor,
			final String uid) {
		// Per the header, typeId 0 cancels a like and 1 adds one.
		RequestInfo requestInfo = new RequestInfo("addlike", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("tid", tid);
				// floor + "" and String.valueOf both give the same decimal text for an int.
				requestParams.addQueryStringParameter("floor", floor + "");
				requestParams.addQueryStringParameter("typeid",
						String.valueOf(typeId));
				requestParams.addQueryStringParameter("uid", uid);
			}
		};
		execute(requestInfo);
	}

	/*
	 * 获取消息 参数 uid 用户ID typeid 消息类型 0表示回帖消息 1表示系统消息
	 */
	public void getNotice(final String uid, final String typeId) {
		// typeId is sent as given: per the header, 0 means reply notices and 1 means system
		// notices.
		RequestInfo requestInfo = new RequestInfo("getNotice", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uid);
				requestParams.addQueryStringParameter("typeid", typeId);
			}
		};
		execute(requestInfo);
	}

	/**
	 * 根据isCancel确定执行取消关注还是添加关注操作
	 * 
	 * @param uid
	 *            用户ID
	 * @param followId
	 *            关注对象的ID
	 * @param isCancel
	 *            是否取消关注
	 */
	public void followByUid(final String uid, final String followId,
			final boolean isCancel) {
		// The conditional picks the action when the request is constructed: true gives
		// deleteFollowByUid, false gives addFollowByUid. Both send uid and uid2, matching
		// cancelUserAttention and addUserAttention.
		RequestInfo requestInfo = new RequestInfo(isCancel ? "deleteFollowByUid"
				: "addFollowByUid", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uid);
				requestParams.addQueryStringParameter("uid2", followId);
			}
		};
		execute(requestInfo);
	}

	/**
	 * 只看楼主 参数 uid 用户ID tid 帖子ID page 当前页数
	 */
	public void onlyBrowseMaster(final String uid, final String tid,
			final int page) {
		// Page handling and parameter names live in OnlyBrowseMaster. The thread id is a string
		// here, unlike obtainPostDetail.
		RequestInfo requestInfo = new OnlyBrowseMaster(uid, tid, page,
				"getByTidAndUid", interaction);
		execute(requestInfo);
	}

	/**
	 * 获取私信消息列表
	 * 
	 * @param uid
	 *            用户ID
	 * @param sessionId
	 *            私信ID
	 * @param page
	 *            当前页数
	 */
	public void getMessageList(final String uid, final String sessionId,
			final int page) {
		// The session id and page are handed to GetMessageList, which builds the request for the
		// getdialog action.
		RequestInfo requestInfo = new GetMessageList(uid, sessionId, page,
				"getdialog", interaction);
		execute(requestInfo);
	}

	/*
	 * 获取用户的积分 参数 uid:用户ID page:当前页数 typeid:0：表示金币流水，1：表示积分流水，2：表示金币收益
	 */
	public void getUserCredit(final String uid, final int page,
			final String typeId) {
		// The constructor takes typeId before page, which is the reverse of this method's
		// parameter order. Keep that order when editing either side.
		RequestInfo requestInfo = new GetUserCredit(uid, typeId, page,
				"getUserCredit", interaction);
		execute(requestInfo);
	}

	/** 关于 */
	public void getAbout() {
		RequestInfo requestInfo = new RequestInfoNoneParams("get_about",
				interaction);
		execute(requestInfo);
	}

	/**
	 * 帖子图片插入
	 * 
	 * @param fid
	 *            帖子对应的板块ID
	 * @param tid
	 *            帖子ID
	 * @param pid
	 *            帖子的楼层
	 * @param aids
	 *            图片集合（多张图片用","隔开）
	 * @param isEdit
	 *            （0：表示发帖子里面插入图片，1：表示编辑帖子里面改图片，2：表示编辑楼层那个编辑帖子里面改图片）
	 */
	public void insertAttach(final String fid, final String tid,
			final String pid, final String aids, final int isEdit) {
		// aids is one comma separated string of attachment ids, for example "12,15", sent
		// unchanged under a single key.
		RequestInfo requestInfo = new RequestInfo("insertAttach", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("fid", fid);
				requestParams.addQueryStringParameter("tid", tid);
				requestParams.addQueryStringParameter("pid", pid);
				requestParams.addQueryStringParameter("aids", aids);
				// isEdit is sent as text, so 0, 1 or 2 becomes "0", "1" or "2".
				requestParams.addQueryStringParameter("isedit", "" + isEdit);
			}
		};
		execute(requestInfo);
	}

	/**
	 * 专家申请认证
	 * 
	 * @param uid
	 *            用户ID
	 * @param areaText
	 *            对应地区
	 * @param hospital
	 *            所在医院
	 * @param realName
	 *            真实姓名
	 */
	public void applyCertify(final String uid, final String areaText,
			final String hospital, final String realName) {
		// Each certification field goes under a lower case key: areatext, hospital and realname.
		RequestInfo requestInfo = new RequestInfo("applyCertify", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uid);
				requestParams.addQueryStringParameter("areatext", areaText);
				requestParams.addQueryStringParameter("hospital", hospital);
				requestParams.addQueryStringParameter("realname", realName);
			}
		};
		execute(requestInfo);
	}

	/**
	 * 请求获取当前地区对应的医院列表
	 * 
	 * @param province
	 *            省份
	 * @param city
	 *            城市
	 * @param county
	 *            县/区
	 */
	public void sendRequestGetHospital(final String province,
			final String city, final String county) {
		// Empty or null parts of the address are passed through unchanged; nothing here checks
		// them.
		RequestInfo requestInfo = new RequestInfo("getHospital", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("province", province);
				requestParams.addQueryStringParameter("city", city);
				requestParams.addQueryStringParameter("county", county);
			}
		};
		execute(requestInfo);
	}

	public void userLevelList() {
		// Calls execute on the request directly rather than through the helper.
		RequestInfo requestInfo = new RequestInfoNoneParams("getLevelsInfo",
				interaction);
		requestInfo.execute();
	}

	public void sendPostThread(final SendPostThreadParam sendPostThreadParam) {
		RequestInfo requestInfo = new RequestInfo("postThread", interaction) {
			/**
			 * 赋值参数
			 */
			@Override
			protected void addParams() {
				// All fields are read from sendPostThreadParam when addParams runs, not when
				// sendPostThread is called.
				requestParams.addQueryStringParameter("uid",
						sendPostThreadParam.uid);
				requestParams.addQueryStringParameter("fid",
						sendPostThreadParam.fid);
				// typefrom is always "1", whatever the caller passes.
				requestParams.addQueryStringParameter("typefrom", "1");// 固定参数为1
				// The static MainActivity.ipAddress is read at the moment addParams runs, so it
				// reflects whatever value that field holds then.
				requestParams.addQueryStringParameter("ip",
						MainActivity.ipAddress);
				requestParams.addQueryStringParameter("fid",
						sendPostThreadParam.fid);
				requestParams.addQueryStringParameter("special",
						sendPostThreadParam.special);
				// goldCount is converted to decimal text and sent under the key cost.
				requestParams.addQueryStringParameter("cost", String.valueOf(sendPostThreadParam.goldCount));
				requestParams.addQueryStringParameter("subject",
						sendPostThreadParam.subject);
				requestParams.addQueryStringParameter("content",
						sendPostThreadParam.content);
			}
		};
		execute(requestInfo);
	}

	public void editPostThread(final String tid, final String title,
			final String content) {
		RequestInfo requestInfo = new RequestInfo("editThread", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("tid", tid);
				// The title is sent as subject, the same key sendPostThread uses for a new
				// thread's title.
				requestParams.addQueryStringParameter("subject", title);
				requestParams.addQueryStringParameter("content", content);
			}
		};
		execute(requestInfo);
	}
	
	public void updateThread(final String tid, final String content) {
		// Sends only tid and content, so the subject is left out of this request, unlike
		// editPostThread.
		RequestInfo requestInfo = new RequestInfo("updateThread", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("tid", tid);
				requestParams.addQueryStringParameter("content", content);
			}
		};
		execute(requestInfo);
	}

	public void setUserNickName(final String uid, final String content) {
		// Builds the same request as setNickName: action setNickName with uid and nickname.
		RequestInfo requestInfo = new RequestInfo("setNickName", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uid);
				requestParams.addQueryStringParameter("nickname", content);
			}
		};
		execute(requestInfo);
	}

	public void deleteThread(final String tid, final String uid) {
		// Sends both the thread id and the user id for the delete.
		RequestInfo requestInfo = new RequestInfo("deleteThread", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("tid", tid);
				requestParams.addQueryStringParameter("uid", uid);
			}
		};
		execute(requestInfo);
	}

}
