/*
 * Reuses the member header for the personal center. It inflates its own layout and looks up only
 * the name, hospital, head, badge, profile and certification views, and the whole top area opens
 * PersonalInformationSetupActivity. Its fill step uses userInfo exactly as passed, with no
 * fallback to the logged-in user, and shows a toast when it is missing. No follow controls are
 * handled.
 */
package com.talmevan.medicineforum.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.PersonalInformationSetupActivity;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.utils.Utils;
import com.talmevan.medicineforum.view.XUtilsImageLoader;

/**
 * Desc:个人中心头部
 */
public class MemberTopMergeFragment extends MemberTopFragment {
    protected RelativeLayout personCenter;

    public MemberTopMergeFragment(EUserInfo userInfo) {
        super(userInfo);
    }
    public MemberTopMergeFragment() {
        super();
    }
    @Override
    protected int onCreateViewByLayoutId() {
        return R.layout.member_information_head;
    }
    @Override
    public void findView() {
        personCenter = (RelativeLayout) currentView.findViewById(R.id.member_information_top);
        nickNameTV = (TextView) currentView.findViewById(R.id.member_information_nickName_id);
        hospitalTV = (TextView) currentView.findViewById(R.id.member_info_user_info_hospital_tv_id);
        headImg = (ImageView) currentView.findViewById(R.id.member_information_head_img);
        badgeImg = (ImageView) currentView.findViewById(R.id.member_information_badge_img);
        proFileTV = (TextView) currentView.findViewById(R.id.member_information_introduction);
        isAuthentication = (ImageView) currentView.findViewById(R.id.member_information_isAuthentication_iv_id);
    }

    @Override
    protected void setViewEvent() {
        personCenter.setOnClickListener(this);
    }
    @Override
    protected void setViewByUserInfo() {
        // Unlike the parent, a null userInfo is not replaced by the logged-in user; an error toast
        // is shown and load() is skipped.
        if (null != userInfo) {
            //刷新是否显示认证标识
            if(userInfo.certificated == 1){
                isAuthentication.setVisibility(View.VISIBLE);
            }else{
                isAuthentication.setVisibility(View.GONE);
            }
            if (userInfo.groupLevel.equals("5")) {
                currentView.findViewById(R.id.forum_moderator_id).setVisibility(View.VISIBLE);
            }
            if (userInfo.userId.equals("154")) {
                currentView.findViewById(R.id.xiaodou_id).setVisibility(View.VISIBLE);
            }
            nickNameTV.setText(Utils.getName(userInfo.certificated==1,userInfo.realName, userInfo.nickName));
            hospitalTV.setText(userInfo.hospital);
           // The badge is set even when the level name is empty, and whatever
           // Utils.getBadgeByLevelName returns then decides the image.
           badgeImg.setImageResource(Utils.getBadgeByLevelName(userInfo.memberLevelName));
            // An empty profile and the literal text "null" both show the hint.
            if (TextUtils.isEmpty(userInfo.profile)) {
                proFileTV.setHint("尚未输入个人简介");
            } else {
                if(userInfo.profile.equals("null")){
                    proFileTV.setHint("尚未输入个人简介");
                }else{
                    proFileTV.setText(userInfo.profile);
                }
                
            }
            if(!TextUtils.isEmpty(userInfo.icon)){
                utilsImageLoader.loadImage(userInfo.icon, headImg, 0, 0, XUtilsImageLoader.PIC_TYPE_90x90, true);
            }
            load();
        } else {
            Toast.makeText(getActivity(), "数据异常，请返回上一界面后重试", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void updateImg(Uri uri) {
        if (null != uri) {
            utilsImageLoader.loadImage(uri.toString(), headImg, 0, 0, XUtilsImageLoader.PIC_TYPE_90x90, true);
        }
    }
    /**
     * Only the top area is handled, and unlike the parent, the base class's onClick is not called.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.member_information_top:
                currentActivity.openActivity(PersonalInformationSetupActivity.class);
                break;
            default:
                break;
        }
    }
}
