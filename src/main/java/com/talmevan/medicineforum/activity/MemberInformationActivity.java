/*
 * Shows a member's profile page, either for the logged-in user or for another member whose id
 * arrives in the "user_id" extra. onCreate works out the target id and whether it is the viewer's
 * own profile. Each onResume then asks for that user's information with code 39170. The reply
 * reaches obtainMsg, which stores it and calls setUserView to swap in a header fragment and fill
 * the authentication, follow, fan, gold and popularity views. Own-profile pages get tappable
 * counter rows and an authentication entry, while other members' pages get a private-chat button
 * instead. Authentication (4097) and avatar (4096) results come back through onActivityResult, and
 * follow toggles and chat lookups reply through obtainMsg under their own codes.
 */
package com.talmevan.medicineforum.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.chat.ChatActivity;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EChatMessageList;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.fragment.MemberTopFragment;
import com.talmevan.medicineforum.fragment.MemberTopMergeFragment;
import com.talmevan.medicineforum.share.Share;
import com.talmevan.medicineforum.utils.Utils;

public class MemberInformationActivity extends BaseActivityExistCommonInterface {

    /**
     * zoneStatus holds one of these two values, and addHead uses it to pick the merged own-profile
     * header or the plain header.
     */
    public static final int BROWSE_ONESELF = 0x1101;

    public static final int BROWSE_OTHER_PEOPLE = 0x1102;

    /**
     * True when the shown userId equals the logged-in user's id; it decides between the
     * interactive own-profile layout and the read-only layout in setUserView.
     */
    private boolean isMaster;

    /**
     * Stays false until an OK result for request 4097 arrives in onActivityResult.
     */
    private boolean isAuthentication;

    private LinearLayout authGroup;

    private MemberTopFragment topFragment;

    private LinearLayout upLevel; // 提升等级布局

    private LinearLayout authentication; // 认证布局

    private LinearLayout zone; // 动态布局

    private LinearLayout shared; // 分享到短信布局

    private LinearLayout attention; // 关注布局

    private LinearLayout fans; // 粉丝布局

    private LinearLayout popularity; // 人气

    private LinearLayout gold; // 金币

    private LinearLayout WXShared; // 分享到微信布局

    private Button privateChat; // 私聊

    private TextView isAuth; // 认证

    private TextView authAddress;

    private TextView authHospital;

    private LinearLayout group;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.member_information_layout);

        super.onCreate(savedInstanceState);

        // Kept in a field because getValue compares against its userId, and onClick and the zone
        // row read it later.
        currentLoginUserInfo = getCurrentLoginUserInfo();

        getValue();

        initTitle("会员信息", R.drawable.title_bar_style_setup, this);
    }

    /**
     * Because the fetch runs on every resume, coming back from the authentication, avatar, list or
     * achievement screens refetches and redraws the page; obtainMsg matches the reply by the same
     * code 39170.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 一进来就去拉取用户信息的接口
        sendRequestObtainUserInformation(userId, 39170);
    }

    /**
     * Id of the member being shown; set in getValue and reused for every fetch, the zone screen,
     * the member lists and the chat lookup.
     */
    private String userId;

    /**
     * Stays 0 if getValue fails before assigning it.
     */
    private int zoneStatus;

    private void getValue() {

        Bundle bundle = getIntent().getExtras();

        try {
            if (bundle == null || !bundle.containsKey("user_id")) { // Null和没有值均都为自己
                userId = currentLoginUserInfo.userId;
                isMaster = true;
            } else { // 不为空且有值
                userId = bundle.getString("user_id");
            }

            // Recomputed after both branches, so an extra holding the viewer's own id also counts
            // as the own profile; for example, an extra of "42" with a logged-in id of "42" gives
            // isMaster true and BROWSE_ONESELF. A null id throws here and lands in the catch.
            isMaster = userId.equals(currentLoginUserInfo.userId);

            if (isMaster) {
                zoneStatus = BROWSE_ONESELF;
            } else {
                zoneStatus = BROWSE_OTHER_PEOPLE;
            }
        } catch (Exception e) {
            toast("数据异常，请返回上一界面重试");
        }
    }

    /**
     * 重新拉取用户信息
     */
    public void setUserViewOnlyHeadView(String userId) {
        // Takes its id as a parameter instead of using the field; the reply still arrives as 39170
        // and redraws the whole page through setUserView, not only the header.
        sendRequestObtainUserInformation(userId, 39170);
    }

    /**
     * Runs for each 39170 reply and looks its views up by id each time, so a later fetch simply
     * overwrites what an earlier one set.
     */
    private void setUserView(EUserInfo userInfo) {

        addHead(userInfo);

        ImageView authArrow = (ImageView) findViewById(R.id.member_show_auth_arrow);

        LinearLayout pass = (LinearLayout) findViewById(R.id.member_information_authentication_pass_parent_id);

        isAuth = (TextView) findViewById(R.id.member_info_isAuth_tv_id);

        // 下一等级
        TextView nextLevel = (TextView) findViewById(R.id.member_info_nextLevel_tv_id);

        // 关注人数TextView
        TextView attentionNum = (TextView) findViewById(R.id.member_info_attention_count__tv_id);
        // 粉丝人数
        TextView fansNum = (TextView) findViewById(R.id.member_info_fans_count__tv_id);
        // 金币个数
        TextView goldNum = (TextView) findViewById(R.id.member_info_gold_count__tv_id);
        // 人气数
        TextView popularNum = (TextView) findViewById(R.id.member_info_popular_count__tv_id);

        // Own profile: the authentication group is shown, and all four counter rows get click
        // listeners that open their detail screens.
        if (isMaster) {
            authGroup.setVisibility(View.VISIBLE);

            // isAuthentication is set by onActivityResult after a submit. It overrides the fetched
            // certificated value for the first fetch after the submit.
            if (!isAuthentication) {

                // The status comes from the fetched userInfo, as for other members. The values are
                // 0 for none, 1 for passed, and anything else for pending.
                if (userInfo.certificated == 0) { // 未认证
                    authentication.setVisibility(View.VISIBLE);
                    pass.setVisibility(View.GONE);
                    isAuth.setText("尚未认证");

                    // Only the unauthenticated state gets a click listener on the row, and onClick
                    // routes that click to the authentication screen.
                    authentication.setOnClickListener(this);

                } else if (userInfo.certificated == 1) { // 已认证
                    authentication.setVisibility(View.GONE);
                    pass.setVisibility(View.VISIBLE);

                    authAddress.setText(userInfo.city);
                    authHospital.setText(userInfo.hospital);
                    isAuth.setText("已认证");

                } else { // 等待认证
                    // The row stays visible but is disabled with its arrow hidden, so a pending
                    // request cannot be started again from here.
                    authentication.setEnabled(false);
                    authentication.setClickable(false);
                    authentication.setVisibility(View.VISIBLE);
                    pass.setVisibility(View.GONE);

                    authArrow.setVisibility(View.INVISIBLE);

                    isAuth.setText("认证中");
                }
            } else {
                authentication.setEnabled(false);
                authentication.setClickable(false);
                authentication.setVisibility(View.VISIBLE);
                pass.setVisibility(View.GONE);

                authArrow.setVisibility(View.INVISIBLE);

                isAuth.setText("认证中");
            }

            attention.setOnClickListener(this);
            fans.setOnClickListener(this);
            popularity.setOnClickListener(this);
            gold.setOnClickListener(this);

        } else {
            // Another member: the authentication group and all row arrows are hidden and the
            // counter rows disabled, so only the values are shown.
            authGroup.setVisibility(View.GONE);
            authArrow.setVisibility(View.INVISIBLE);

            findViewById(R.id.member_information_bottom_arrow).setVisibility(View.INVISIBLE);
            findViewById(R.id.member_information_fans_parent_arrow).setVisibility(View.INVISIBLE);
            findViewById(R.id.member_information_gold_parent_arrow).setVisibility(View.INVISIBLE);
            findViewById(R.id.member_information_popularity_parent_arrow).setVisibility(View.INVISIBLE);

            attention.setEnabled(false);
            fans.setEnabled(false);
            popularity.setEnabled(false);
            gold.setEnabled(false);

            authentication.setEnabled(false);
            authentication.setClickable(false);

            // Only the label changes here, and while isAuthentication is set the label keeps
            // whatever text it already had.
            if (!isAuthentication) {
                if (userInfo.certificated == 0) {
                    isAuth.setText("尚未认证");
                } else if (userInfo.certificated == 1) {
                    isAuth.setText("已认证");
                } else {
                    isAuth.setText("认证中");
                }
            }
        }

        // Cleared after every render, so the forced pending look lasts for exactly one fetch and
        // the next resume shows the server's value.
        isAuthentication = false;

        nextLevel.setText(userInfo.nextLevel); // 下个等级

        // Joining with "" turns the value into text, so a number is never passed to the setText
        // overload that takes a string resource id.
        attentionNum.setText("" + userInfo.attentionNum); // 关注人数

        fansNum.setText("" + userInfo.fansNum); // 粉丝人数

        goldNum.setText("" + userInfo.goldCoin); // 金币个数

        popularNum.setText("" + userInfo.popular); // 人气数

    }

    /**
     * 加载头部fragment
     */
    private void addHead(EUserInfo userInfo) {

        try {
            // A new fragment is built on every call and replaces the one in the header container,
            // so topFragment always refers to the latest header, which onActivityResult and the
            // 39193 reply call into.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            // Any zoneStatus other than BROWSE_ONESELF, including 0 after a failed getValue, takes
            // the plain header and shows the private-chat button.
            if (zoneStatus == BROWSE_ONESELF) {
                // 使用个人中心与动态合并的Fragment
                topFragment = new MemberTopMergeFragment(userInfo);
                authGroup.setVisibility(View.VISIBLE);
            } else {
                topFragment = new MemberTopFragment(userInfo);
                privateChat.setVisibility(View.VISIBLE);
            }

            // The content group is made visible from the fragment's load callback rather than
            // here.
            topFragment.setLoadSuccess(new MemberTopFragment.LoadSuccess() {
                @Override
                public void load() {
                    group.setVisibility(View.VISIBLE);
                }
            });

            fragmentTransaction.replace(R.id.member_info_head_fragment_layout, topFragment);
            // commitAllowingStateLoss lets the swap go through even when the reply arrives after
            // the activity's state was saved, accepting that the change may not survive a restore.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.e(MemberInformationActivity.class.getSimpleName() + "-------------->" + "fragment error");
            toast("数据异常，请返回上一界面重试");
        }
    }

    /**
     * Binds layout views to fields that findEvent, setUserView and addHead use.
     */
    @Override
    protected void findViewId() {

        upLevel = (LinearLayout) findViewById(R.id.member_information_upload_level_parent_id);
        authentication = (LinearLayout) findViewById(R.id.member_information_authentication_parent_id);
        zone = (LinearLayout) findViewById(R.id.member_information_zone_parent_id);
        shared = (LinearLayout) findViewById(R.id.member_information_shared_sms_parent_id);

        attention = (LinearLayout) findViewById(R.id.member_information_attention_parent_id);
        fans = (LinearLayout) findViewById(R.id.member_information_fans_parent_id);
        popularity = (LinearLayout) findViewById(R.id.member_information_popularity_parent_id);
        gold = (LinearLayout) findViewById(R.id.member_information_gold_parent_id);

        WXShared = (LinearLayout) findViewById(R.id.member_information_shared_weixin_parent_id);
        privateChat = (Button) findViewById(R.id.member_information_private_chat_btn);

        authGroup = (LinearLayout) findViewById(R.id.member_information_authentication_group_id);
        authAddress = (TextView) findViewById(R.id.member_info_authentication_pass_address);
        authHospital = (TextView) findViewById(R.id.member_info_authentication_pass_hospital);

        group = (LinearLayout) findViewById(R.id.member_info_content_id);
    }

    /**
     * Rows that work on any profile get listeners here; the counter rows and the authentication
     * row only get theirs in setUserView, once the profile is known to be the viewer's own.
     */
    @Override
    protected void findEvent() {
        upLevel.setOnClickListener(this);
        WXShared.setOnClickListener(this);
        zone.setOnClickListener(this);
        shared.setOnClickListener(this);
        titleBar.setRightListener(this);
        privateChat.setOnClickListener(this);

    }

    /**
     * Login info read in onCreate; onClick checks its certificated value, not the fetched
     * userInfo.
     */
    private EUserInfo currentLoginUserInfo;

    @Override
    public void onClick(View v) {

        // Each branch breaks out of the switch, and super.onClick still runs afterwards for every
        // click.
        switch (v.getId()) {
            case R.id.title_bar_right_ll_parent_id:
            case R.id.title_bar_right_img: {
                openActivity(SystemInformationActivity.class);
            }
            break;
            case R.id.member_information_attention_parent_id:
            case R.id.member_information_fans_parent_id: {
                startMemberList(v.getId());
            }
            break;
            case R.id.member_information_upload_level_parent_id: { // 升级等级
                openActivity(RankinListActivity.class);
            }
            break;
            case R.id.member_information_authentication_parent_id: { // 认证

                // Only a value of 0 opens the authentication screen, with request code 4097, whose
                // OK result is handled in onActivityResult.
                if (currentLoginUserInfo.certificated == 0) {
                    openActivityByResult(AuthenticationActivity.class, 4097);
                } else {
                    toast("您已认证或正在认证中...");
                }

            }
            break;
            case R.id.member_information_shared_sms_parent_id: { // 分享到短信
                // The message is the send_sms string resource with the invite link filled into its
                // placeholder.
                Utils.sendSMS(this, String.format(getString(R.string.send_sms), "http://t.cn/RAP0r0O"));
            }
            break;
            case R.id.member_information_shared_weixin_parent_id: { // 分享到微信
                // Uses the same title, link and text that obtainShareParam builds.
                new Share(currentActivity).showChat(obtainShareParam());
            }
            break;
            case R.id.member_information_zone_parent_id: {  // 动态
                Bundle bundle = new Bundle();
                // Falls back to the login user's info when no 39170 reply has been stored yet.
                bundle.putSerializable("user_info", (userInfo == null) ? currentLoginUserInfo : userInfo);
                bundle.putString("user_id", userId);

                openActivity(ZoneActivity.class, bundle);
            }
            break;
            case R.id.member_information_private_chat_btn: {
                // The chat screen opens only once the 39223 reply reaches obtainMsg.
                sendRequestGetDialogId();
            }
            break;
            case R.id.member_information_gold_parent_id: {
                // 金币的个人成就
                Bundle bundle = new Bundle();
                // Position 0 selects the gold entry of the achievements screen; the popularity
                // branch passes 1.
                bundle.putInt("current_position_id", 0);
                openActivity(PersonAchievementActivity.class, bundle);
            }
            break;
            case R.id.member_information_popularity_parent_id: {
                // 人气的个人成就
                Bundle bundle = new Bundle();
                bundle.putInt("current_position_id", 1);
                openActivity(PersonAchievementActivity.class, bundle);
            }
            break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Builds the share payload from the same send_sms text as the SMS share, so both channels send
     * the same content.
     */
    private Share.ShareParam obtainShareParam() {
        Share.ShareParam param = new Share.ShareParam();
        param.title = "邀请好友";
        param.link = "http://t.cn/RAP0r0O";
        String content = String.format(getString(R.string.send_sms), "http://t.cn/RAP0r0O");
        param.content = content;
        return param;
    }

    /**
     * 获取私信列表
     */
    private void sendRequestGetDialogId() {
        // obtainMsg switches on 39223 to turn the returned message list into a chat session.
        getMessageByUid(userId, 39223);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only OK results are acted on; any other result goes straight to the base class.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4096) { // 更换头像

                Uri uri = data.getData(); // 返回头像的Uri值

                // topFragment is null until a profile reply has built a header, hence the check.
                if (topFragment != null) {
                    topFragment.updateImg(uri);
                }

            } else if (requestCode == 4097) { // 认证，如果认证成功，则需要更改认证状态，点击事件不能触发，且变为"认证中"

                // Set on every OK result before the success extra is checked, so the next
                // setUserView shows the pending state either way.
                isAuthentication = true;

                // isAuth is null until the first setUserView, so the label is only changed once it
                // exists.
                if (data.getExtras().containsKey("success") && isAuth != null) {
                    isAuth.setText("认证中");
                }

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 打开 会员列表界面
     *
     * @param id 根据关注还是粉丝 （R.id.member_information_attention_parent_id）:关注
     *           R.id.member_information_fans_parent_id:粉丝
     */
    private void startMemberList(int id) {
        // Only the attention row id selects the follow list; any other id, including the fans row,
        // selects the fans list.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);

        if (id == R.id.member_information_attention_parent_id) {
            bundle.putString("request_type", MemberListActivity.REQUEST_BY_FOLLOW);
        } else {
            bundle.putString("request_type", MemberListActivity.REQUEST_BY_FANS);
        }

        openActivity(MemberListActivity.class, bundle);
    }

    private EUserInfo userInfo;

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {

            case 39170: { // 获取信息
                // Stored so the zone row can pass the fetched info instead of the login info.
                userInfo = (EUserInfo) msg.obj;
                setUserView(userInfo);
            }
            break;
            case 39193: {
                BaseEntity baseEntity = (BaseEntity) msg.obj;

                // Code 0 makes the header flip its follow state; the server's message is shown
                // whether or not it succeeded.
                if (baseEntity.code == 0) {
                    topFragment.negation();
                }

                toast(baseEntity.message);
            }
            break;
            case 39223: {
                // 通过发信人ID获取私信列表
                EChatMessageList eChatMessageList = (EChatMessageList) msg.obj;

                String currentUserId = getCurrentLoginUserInfo().userId; // 当前用户ID(自己)

                Bundle bundle = new Bundle();
                // A session id is added only when one is found in the list; either way the chat
                // screen gets the other member's id.
                String sessionId = Utils.getDialogIdByMessageList(eChatMessageList, currentUserId);
                if (!TextUtils.isEmpty(sessionId)) {
                    bundle.putString("message_id", sessionId);
                }

                bundle.putString("message_user_id", userId);

                currentActivity.openActivity(ChatActivity.class, bundle);
            }
            break;
            default:
                break;
        }

    }

    /**
     * 是否关注（取关）action
     */
    public void following(String followId, boolean isFollow) {
        // The reply comes back as 39193, and obtainMsg uses it to flip the header's follow state.
        addFollowByUid(followId, 39193, isFollow);
    }
}
