/*
 * Adds a catalogue of forum requests on top of BaseActivity. Each method installs a fresh callback
 * on the shared InterfaceCollection, tagged with the caller's messageId, then issues one call,
 * passing the logged-in uid where the endpoint takes it. A non-null response is posted to the
 * activity's handler with that messageId as what and the entity as obj. A failure dismisses the
 * loading layer, toasts the error and may show the reset view. uid is refreshed in onCreate and
 * onResume, and currentPage, which the subclass sets, drives the paged requests.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.os.Message;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.Reply;
import com.talmevan.medicineforum.entity.SendPostThreadParam;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.InterfaceCollection;
import com.talmevan.medicineforum.system.HandlerManager;

import java.io.File;

/**
 * 存在统一的接口
 */
public class BaseActivityExistCommonInterface extends BaseActivity {
	
	/**
	 * 当前页
	 */
	protected int currentPage;
	
	/**
	 * 用户id
	 */
	private String uid;
	
	/**
	 * 接口实例
	 */
	private InterfaceCollection interfaceCollection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is created only after super.onCreate has already run findViewId and findEvent, so
		// requests must not be sent from those hooks, where interfaceCollection is still null.
		interfaceCollection = new InterfaceCollection();
		// uid is read here and again on every resume; while no user is logged in it is null and
		// every request below that sends uid sends null.
		if (getCurrentLoginUserInfo() != null)
		{
			uid = getCurrentLoginUserInfo().userId;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// A user who logged in while this screen was in the background is the one the requests
		// below send.
		uid = getCurrentLoginUserInfo() != null ? getCurrentLoginUserInfo().userId : null;
	}

	@Override
	protected void findViewId() {
	}

	@Override
	protected void findEvent() {
	}
	
	/**
	 * 根据用户id获取用户资料
	 * @param uid
	 */
	protected void sendRequestObtainUserInformation(String uid, int messageId) {
		// The uid parameter is the profile to fetch; this.uid, the logged-in viewer, is sent
		// alongside it.
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.obtainUserInformation(uid, this.uid);
	}
	/**
	 * 根据用户tid获取主题帖子详细信息
	 * @param tId
	 */
	protected void sendRequestObtainPostDetail(int tId, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.obtainPostDetail(uid, tId);
	}
	
	/**
	 * 主题回复列表
	 */
	protected void sendRequestReplyInformation(int tId, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		// Sends currentPage, not uid; the subclass sets currentPage before each call to page
		// through the replies.
		interfaceCollection.replyInformation(tId, currentPage);
	}
	
	/**
	 * 添加帖子收藏
	 * @param tId
	 */
	protected void addPostFav(String tId, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.addPostFav(uid, tId);
	}

	/**
	 * 修改用户资料
	 * @param content
	 */
	protected void setUserProFile(String content, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.setUserProfile(uid, content);
	}
	
	/**
	 * 修改用户昵称
	 */
	protected void setUserNickName(String content, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.setUserNickName(uid, content);
	}
	
	/**
	 * 问题回复接口
	 */
	protected void sendPost(String tid, String content, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.sendPost(uid, tid, content);
	}
	
	/**
	 * 问题帖子回复
	 * @param reply
	 * @param messageId
	 */
	protected void sendPost(Reply reply, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		// Writes the logged-in uid into the caller's Reply before sending, overwriting any uid it
		// already held.
		reply.uid = uid;
		interfaceCollection.sendPost(reply);
	}
	
	/**
	 * 更换头像
	 * @param file
	 */
	protected void changeHeaderImg(File file, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.changeHeaderImg(uid, file);
	}

	/**
	 * @Description 认证上传图片
	 *              
	 * */
	protected void authenticationHeaderImg(File file, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.authenticationHeaderImg(uid, file);
	}
	
	/**
	 * 上传附件
	 */
	public void uploadAttach(String fid, String desc, int rank, File file, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		// The argument order differs from this method's signature: file comes before rank.
		interfaceCollection.uploadAttach(uid, fid, desc, file, rank);
	}

	/**
	 *置顶配置
	 */
	protected void getToppedConfig(int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.getToppedConfig();
	}

	/**
	 * 设置帖子为置顶
	 */
	protected void applyTop(String tid,  String day, String cost, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		// No uid is sent for this request, nor for the digest, edit, update, attachment-deletion
		// and attachment-insert requests.
		interfaceCollection.applyTop(tid, day, cost);
	}

	/**
	 * 设置帖子为精华
	 */
	protected void applyDigest(String tid, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.applyDigest(tid);
	}

	/**
	 *点赞
	 */
	protected void addLike(String tid, int typeId, int floor, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		// uid goes last here, after tid, typeId and floor.
		interfaceCollection.addLike(tid, typeId, floor, uid);
	}
	
	/**
	 * 获取协议
	 */
	protected void getProtocol(int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.getProtocol();
	}
	
	/**
	 * 关注用户
	 */
	protected void addFollowByUid(String followId, int messageId, boolean isCancelFollow) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.followByUid(uid, followId, isCancelFollow);
	}
	
	/**
	 * 只看楼主
	 */
	protected void onlyBrowseMaster(String tid, String uid, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		// The uid parameter shadows the field, so the author id given by the caller is sent, not
		// the logged-in user.
		interfaceCollection.onlyBrowseMaster(uid, tid, currentPage);
	}
	
	/**
	 * 发表新帖
	 */
	protected void sendPostThread(SendPostThreadParam sendPostThreadParam, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		// Like sendPost(Reply), this stamps the logged-in uid onto the caller's parameter object
		// before sending.
		sendPostThreadParam.uid = uid;
		interfaceCollection.sendPostThread(sendPostThreadParam);
	}

	/**
	 * 编辑新帖
	 */
	protected void editPostThread(String tid, String title, String content, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.editPostThread(tid, title, content);
	}
	
	/**
	 * 更新帖子
	 */
	protected void updateThread(String tid, String content, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.updateThread(tid, content);
	}
	
	/**
	 * 获取私信列表
	 */
	protected void getMessageListByCurrentUser(String sessionId, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		// Paged by currentPage within the given sessionId.
		interfaceCollection.getMessageList(uid, sessionId, currentPage);
	}
	
	/**
	 * 获取关于信息
	 */
	protected void getAbout(int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.getAbout();
	}
	
	/**
	 * 删除attach
	 */
	protected void deleteAttach(String aId, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.deleteAttach(aId);
	}
	
	/**
	 * 获取金币数
	 */
	protected void getGold(int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.getGold(uid);
	}
	
	/**
	 * 修改附件
	 */
	protected void insertAttach(String fid, String tid, String pid, int isEdit, String aids, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		// aids and isEdit are passed in the reverse of this method's parameter order.
		interfaceCollection.insertAttach(fid, tid, pid, aids, isEdit);
	}
	
	/**
	 * 根据用户id获取消息
	 */
	protected void getMessageByUid(String uid, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		// The uid parameter shadows the field again, so the caller's uid is sent, not the
		// logged-in one.
		interfaceCollection.getMessageByUid(uid);
	}
	
	/**
	 * 用户认证申请
	 */
	protected void applyCertify(String areaText, String hospital, String realName, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.applyCertify(uid, areaText, hospital, realName);
	}
	
	/**
	 *	查询所有医院
	 */
	protected void getHospital(String province, String city, String county, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.sendRequestGetHospital(province, city, county);
	}
	
	/**
	 * 发送消息
	 */
	protected void sendMessage(String toUid, String content, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.sendMessage(uid, toUid, content);
	}
	
	/**
	 * 删除主题
	 */
	protected void deleteThread(String tid, int messageId) {
		interfaceCollection.setInteraction(getInteraction(messageId));
		interfaceCollection.deleteThread(tid, uid);
	}
	
	private Interaction getInteraction(final int messageId) {
		// The handler is captured now, so the callback, which may run later, posts to this
		// activity's handler.
		final HandlerManager.SunnyHandler handlerInActivity = handler;
		return new HttpInteraction(){

			@Override
			public void response(BaseEntity entity) {
				// A null entity is dropped: no message is sent and the loading layer stays up.
				if (entity != null) {
					// An uptime of 0 is earlier than any queued message, so Android's MessageQueue
					// puts this one at the head, ahead of messages already waiting.
					// obtainMessage(messageId, entity) sets what and obj, so subclasses tell
					// responses apart by msg.what.
					handlerInActivity.sendMessageAtTime(handler.obtainMessage(messageId, entity), 0);
				}
			}

			@Override
			public void fail(SunnyException exception) {
				super.fail(exception);
				// The subclass hook requestFail runs before the loading layer is dismissed.
				// handleError runs next, then the toast, which skips an empty or "null" message.
				requestFail(exception);
				dismiss();
				handleError(exception);
				toast(exception.message);
				// A code of -1 ends with the toast alone. Any other code also shows the reset
				// view, whose click goes to this activity's onClick, so a subclass can retry
				// there.
				if (exception.code != -1) {
					showReset();
				}
			}

		};
	}
	
	/**
	 * Empty hook for subclasses, called on every failed request before the loading layer closes.
	 */
	protected void requestFail(SunnyException exception) {
		
	}
	
	@Override
	public void obtainMsg(Message msg) {
		// Only forwards to BaseActivity, whose obtainMsg is empty; subclasses override it to read
		// msg.what and msg.obj.
		super.obtainMsg(msg);
	}
	
	/**
	 * Empty hook, called after the loading layer is dismissed on failure and given the request's
	 * SunnyException.
	 */
	public void handleError(Exception e)
	{
	}

}
