/*
 * Picks the ParseInfo implementation that matches an API name given at construction, so the reply
 * of that API can be turned into the right entity. parseMethod compares the stored name against
 * fixed strings with case-sensitive equals and returns a newly created parser. Several names share
 * one parser, such as register with login. Any name not listed falls through to ParseDefault,
 * which yields a bare BaseEntity.
 */
package com.talmevan.medicineforum.net.parse;

/*
 * 选择解析器
 */
public class ChooseParse extends ParseOperate {
    /**
     * The API name that selects the parser; it is set once in the constructor and only read by
     * parseMethod.
     */
    private String apiName;

    /**
     * The name must be non-null, since parseMethod calls equals on it and a null would throw a
     * NullPointerException.
     */
    public ChooseParse(String apiName) {
        this.apiName = apiName;
    }

    @Override
    public ParseInfo parseMethod() {
        // Each call builds a new parser instance; none is cached. Each listed name appears in only
        // one branch, so the branch order does not change the result. Matching is exact: for
        // example sendPost or Login would fall through to the default.
        ParseInfo parse;
        if (apiName.equals("login")) {// 登录
            parse = new LoginParse();
        } else if (apiName.equals("register")) {// 注册
            parse = new LoginParse();// 使用登录的解析方式
        } else if (apiName.equals("getAllForum")) {// 获取所有论坛版块列表
            parse = new ForumParse();
        } else if (apiName.equals("getThreadListByType") || apiName
                .equals("getFriendThread") || apiName.equals("searchThread")) {// 获取主页论坛贴子列表,获取主页我关注的人发的的帖子列表,搜索帖子
            parse = new MainPostListParse();
        } else if (apiName.equals("getAdImage")) {// 获取广告
            parse = new ADParse();
        } else if (apiName.equals("getUserInfo")) {// 获取用户信息
            parse = new UserInfoParse();
        } else if (apiName.equals("getUserCredit")) {// 获取用户积分
            parse = new UserCreditParse();
        } else if (apiName.equals("getThreadByTid")) {// 通过帖子id获取帖子详情
            parse = new PostDetailParse();
        } else if (apiName.equals("getPostByTid") || apiName.equals("getByTidAndUid")) {// 获取帖子回复列表
            parse = new PostReplyParse();
        } else if (apiName.equals("getLevelsInfo")) {// 获取用户等级，组别信息
            parse = new UserLevelParse();
        } else if (apiName.equals("uploadAttach")) {// 上传图片
            parse = new UploadAttachParse();
        } else if (apiName.equals("postThread")) {// 发表贴子
            parse = new SendPostThreadParse();
        } else if (apiName.equals("sendpost")) {// 发表回复
            parse = new SendPostParse();
        } else if (apiName.equals("getMessageByUid")) {// 获取用户私信
            parse = new ChatMessageParse();
        } else if (apiName.equals("getNotice")) {// 获取用户消息
            parse = new MessageParse();
        } else if (apiName.equals("editThread") || apiName.equals("updateThread")) {// 编辑帖子
            parse = new EditParse();
        } else if (apiName.equals("getToppedConfig")) {// 获取置顶
            parse = new ToppedConfigParse();
        } else if (apiName.equals("getPostByUid")) {// 获取个人用户帖子信息,回帖
            parse = new ZoneReplyParse();
        } else if (apiName.equals("getprotocol")) {// 获取用户协议
            parse = new ProtocolParse();
        } else if (apiName.equals("get_about")) {// 获取关于我们
            parse = new AboutParse();
        } else if (apiName.equals("getdialog")) {// 获取对话列表
            // getdialog goes to EChatParse, which reads a dialog array, whereas getMessageByUid
            // above goes to ChatMessageParse, which reads a messages array.
            parse = new EChatParse();
        } else if (apiName.equals("sendMessage")) {// 回复对话
            parse = new SendMessageParse();
        } else if (apiName.equals("getIdentifyCodeAtRegiester") || apiName.equals("getIdentifyCode")) {// 获取验证码
            parse = new VerifyParse();
        } else if (apiName.equals("getUnreadNoticeCount")) {// 获取通知未读取的数量
            parse = new UnReadCountParse();
        } else if (apiName.equals("getHospital")) {// 获取医院列表
            parse = new HospitalParse();
        } else if (apiName.equals("getPopularUser") || apiName.equals("getFansUser") || apiName.equals("getLevelUser")) {// 医圈热萌榜
            parse = new RankinListParse();
        } else if (apiName.equals("getprofessor")) {// 专家排行榜
            parse = new RankinListProfessorParse();
        } else if (apiName.equals("checkUpgrade")) {//获取软件版本信息
            parse = new VersionUpDateParse();
        } else if (apiName.equals("getcoin")) {// 获取金币
            parse = new GoldParse();
        } else if (apiName.equals("searchUsers")) {// 搜索用户
            parse = new SearchUserParse();
        } else if (apiName.equals("getFollowByUid") || apiName.equals("getFanByUid")) {// 我关注的人,我的粉丝
            parse = new FollowedAndFansParse();
        } else if (apiName.equals("getThreadListByUid") || apiName.equals("getFav")) {// 个人帖子列表,收藏
            parse = new MyZoneCreateAndFavParse();
        } else {
            parse = new ParseDefault();
        }
        return parse;
    }

}
