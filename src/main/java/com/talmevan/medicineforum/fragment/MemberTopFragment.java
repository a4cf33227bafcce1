/*
 * Fills the member header from one user's data. onCreateView reads the user from the arguments.
 * When the base class calls start, setViewEvent wires the profile row and follow button, then
 * setViewByUserInfo fills the views, falling back to the logged-in user. The follow button's label
 * tracks isFollowStatus. A tap passes the user id and current status to the hosting
 * MemberInformationActivity and disables the button until negation or a later fill re-enables it.
 * After filling, the optional LoadSuccess listener is called, and subclasses replace the layout,
 * view lookup and fill steps.
 */
package com.talmevan.medicineforum.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.ImageBrowserActivity;
import com.talmevan.medicineforum.activity.MemberInformationActivity;
import com.talmevan.medicineforum.activity.ModifyInformationActivity;
import com.talmevan.medicineforum.entity.EUploadImgList;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.utils.Utils;
import com.talmevan.medicineforum.view.XUtilsImageLoader;

/**
 * Desc:基类
 */
public class MemberTopFragment extends BaseFragment {
    protected TextView nickNameTV, hospitalTV, proFileTV, unFollowTV;
    protected ImageView headImg, badgeImg, isAuthentication;
    protected EUserInfo userInfo;
    /**
     * Optional listener called through load() once a user has been shown; it stays null unless
     * setLoadSuccess is called.
     */
    protected LoadSuccess loadSuccess;
    protected XUtilsImageLoader utilsImageLoader;
    private LinearLayout proFile;
    private Button isFollowed;
    /**
     * Follow state shown on the button: each fill sets it from userInfo.isFollowed, negation
     * inverts it, and each follow tap sends it.
     */
    private boolean isFollowStatus;
    /**
     * Passing a user shows that member; it is kept in the arguments, which the system gives back
     * when it recreates the fragment through the no-argument constructor. Without a user the
     * header falls back to the logged-in user once the view starts.
     */
    public MemberTopFragment(EUserInfo userInfo) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("user_info", userInfo);
        setArguments(arguments);
    }
    /**
     * Leaves no arguments, so onCreateView keeps userInfo null and the header shows the logged-in
     * user.
     */
    public MemberTopFragment() {
    }
    public void setLoadSuccess(LoadSuccess loadSuccess) {
        this.loadSuccess = loadSuccess;
    }
    public interface LoadSuccess {
        void load();
    }
    @Override
    protected int onCreateViewByLayoutId() {
        return R.layout.member_information_other_head;
    }
    @Override
    protected void start() {
        setViewEvent();
        setViewByUserInfo();
    }
    protected void setViewEvent() {
        proFile.setOnClickListener(this);
        isFollowed.setOnClickListener(this);
    }
    protected void setViewByUserInfo() {
        // If no user was passed and no one is logged in, nothing is filled and the listener is
        // never called.
        if (userInfo == null) {
            userInfo = currentActivity.getCurrentLoginUserInfo();
        }
        if (null != userInfo) {
            //刷新是否显示关注
            if(userInfo.certificated == 1){
            isAuthentication.setVisibility(View.VISIBLE);
                isFollowed.setVisibility(View.VISIBLE);
                unFollowTV.setVisibility(View.GONE);
            }else{
                isAuthentication.setVisibility(View.GONE);
                isFollowed.setVisibility(View.GONE);
                unFollowTV.setVisibility(View.VISIBLE);
            }
            // equals is called on the field itself, so groupLevel and userId must be non-null
            // whenever a user is present.
            if (userInfo.groupLevel.equals("5")) {
                currentView.findViewById(R.id.forum_moderator_id).setVisibility(View.VISIBLE);
            }
            if (userInfo.userId.equals("154")) {
                currentView.findViewById(R.id.xiaodou_id).setVisibility(View.VISIBLE);
            }
             // Copies the entity's follow flag so that later taps and negation work from this
             // local copy.
             isFollowStatus = userInfo.isFollowed;
            //刷新关注状态
            setFollowedStatus(isFollowStatus);
            // Passes the certified flag and both names to Utils.getName, which picks the name to
            // display.
            nickNameTV.setText(Utils.getName(userInfo.certificated==1,userInfo.realName, userInfo.nickName));
            hospitalTV.setText(userInfo.hospital);
            // When no level name is set, the badge keeps the image from the layout.
            if(!TextUtils.isEmpty(userInfo.memberLevelName)){
                badgeImg.setImageResource(Utils.getBadgeByLevelName(userInfo.memberLevelName));
            }
            
            // An empty profile and the literal text "null" both count as missing and show the hint
            // instead.
            if (TextUtils.isEmpty(userInfo.profile)||userInfo.profile.equals("null")) {
                proFileTV.setHint("尚未输入个人简介");
            } else {
                proFileTV.setText(userInfo.profile);
            }
            // Without an icon URL, the head image keeps its layout default.
            if(!TextUtils.isEmpty(userInfo.icon)){
                utilsImageLoader.loadImage(userInfo.icon, headImg, 0, 0, XUtilsImageLoader.PIC_TYPE_90x90, true);
            }
            // Tapping the head opens the image browser on a one-item list that holds iconBig,
            // starting at index 0, with the zoom_enter animation.
            headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EUploadImgList eUploadImgList = new EUploadImgList();
                    EUploadImgList.EUploadImg eUploadImg = new EUploadImgList.EUploadImg();
                    eUploadImg.fileName = userInfo.realName;
                    eUploadImg.imgUrl = userInfo.iconBig;
                    eUploadImg.showFrom = EUploadImgList.SHOW_BIG_HEAD;
                    eUploadImg.width = 100;
                    eUploadImg.height = 100;
                    eUploadImgList.imgList.add(eUploadImg);

                    Intent intent = new Intent(currentActivity, ImageBrowserActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("uploading_img", eUploadImgList);
                    bundle.putInt("position", 0);
                    bundle.putInt("from_head_icon", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    currentActivity.overridePendingTransition(R.anim.zoom_enter, 0);
                }
            });
            // The listener is called only after every view has been filled.
            load();
        }
    }
    /**
     * Labels the button for the action a tap will take (取消关注 while following) and re-enables it,
     * which undoes the lock set in onClick.
     */
    private void setFollowedStatus(boolean isFollow) {
        if (isFollow) {
            isFollowed.setText("取消关注");
            isFollowed.setBackgroundResource(R.drawable.common_disenable_btn_press_shape);
        } else {
            isFollowed.setText("关注");
            isFollowed.setBackgroundResource(R.drawable.common_button_selecter);
        }
        isFollowed.setClickable(true);
    }

    /**
     * Only flips the local state, relabels the button and re-enables it; for example, true becomes
     * false and the button reads 关注. Nothing here contacts the server, so the caller decides when
     * the change counts.
     */
    public void negation(){
        isFollowStatus = !isFollowStatus;
        setFollowedStatus(isFollowStatus);
    }


    /**
     * Shows a new head image straight from the given URI; a null URI is ignored.
     */
    public void updateImg(Uri uri) {
        if (null != uri) {
            utilsImageLoader.loadImage(uri.toString(), headImg, 0, 0, XUtilsImageLoader.PIC_TYPE_90x90, true);
        }
    }
    protected void load() {
        if (loadSuccess != null) {
            loadSuccess.load();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.member_info_isFollowed_btn_id:
                //点击关注
                MemberInformationActivity informationActivity = (MemberInformationActivity)getActivity();
                informationActivity.following(userInfo.userId,isFollowStatus);
                isFollowed.setClickable(false);
                break;
            case R.id.member_information_introduction_parent_id:
                // Opens the current profile text in ModifyInformationActivity as multi-line
                // content under the title 查看简介.
                Bundle bundle = new Bundle();
                if(proFileTV.getText()==null){
                    proFileTV.setText("");
                }
                bundle.putString(ModifyInformationActivity.CURRENT_TEXT,proFileTV.getText().toString());
                bundle.putString(ModifyInformationActivity.MODIFY_INFORMATION_TITLE, "查看简介");
                bundle.putInt(ModifyInformationActivity.MODIFY_INFORMATION_TYPE, ModifyInformationActivity.MULTI_LINE);
                bundle.putString(ModifyInformationActivity.EDIT_TEXT_ENABLED, ModifyInformationActivity.EDIT_TEXT_ENABLED);
                currentActivity.openActivity(ModifyInformationActivity.class,bundle);
            default:
                break;
        }
        // The base class also receives every click after the cases above.
        super.onClick(view);
    }
    @Override
    public void findView() {
        nickNameTV = (TextView) currentView.findViewById(R.id.member_information_nickName_id);
        hospitalTV = (TextView) currentView.findViewById(R.id.member_info_user_info_hospital_tv_id);
        headImg = (ImageView) currentView.findViewById(R.id.member_information_head_img);
        badgeImg = (ImageView) currentView.findViewById(R.id.member_information_badge_img);
        proFileTV = (TextView) currentView.findViewById(R.id.member_information_introduction);
        proFile = (LinearLayout) currentView.findViewById(R.id.member_information_introduction_parent_id);
        isFollowed = (Button) currentView.findViewById(R.id.member_info_isFollowed_btn_id);
        // unFollowTV is looked up in the activity's view tree rather than in this fragment's view.
        unFollowTV = (TextView) currentActivity.findViewById(R.id.member_info_isFollowed_tv_id);
        isAuthentication = (ImageView) currentView.findViewById(R.id.member_information_isAuthentication_iv_id);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loader and userInfo are set before delegating to the base class, so both are ready
        // for anything it triggers.
        utilsImageLoader = new XUtilsImageLoader(getActivity());
        if (getArguments() != null) {
            userInfo = (EUserInfo) getArguments().getSerializable("user_info");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
