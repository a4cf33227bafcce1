/*
 * Shows the logged-in user's avatar, nickname, real name, profile text and bound phone, and opens
 * the screens that change them. userInfo is taken once in onCreate, and the views are refilled
 * from it on every onResume, so changes written into that object appear on return. The nickname
 * and profile rows open ModifyInformationActivity with extras that select its call and its editor
 * mode. The avatar row opens the inherited action sheet, and a successful crop result uploads the
 * file under request code 39185. obtainMsg handles that code by showing the local image and
 * setting a result.
 */
package com.talmevan.medicineforum.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.custom.crop.Crop;
import com.talmevan.medicineforum.custom.crop.CropUtil;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.view.XUtilsImageLoader;

import java.io.File;

/**
 * 个人信息设置界面
 */
public class PersonalInformationSetupActivity extends PhotoActivity {

    private ImageView headView;
    private TextView nickName, realName, bindMobPhone, proFileTV;
    private XUtilsImageLoader imageLoader;
    private EUserInfo userInfo;
    private File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.personal_information_setup_layout);
        super.onCreate(savedInstanceState);
        initTitle("个人信息设置");
        imageLoader = new XUtilsImageLoader(this);
        isEdit = true;
        userInfo = getCurrentLoginUserInfo();
    }

    private void setDataToView() {
        // setDataToView runs from onResume, so it also repaints the views after returning from the
        // edit screens.
        imageLoader.loadImage(userInfo.icon, headView, 0, 0, XUtilsImageLoader.PIC_TYPE_90x90, true);
        nickName.setText(userInfo.nickName);
        // An empty realName leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(userInfo.realName)) {
            realName.setText(userInfo.realName);
        }
        if (!TextUtils.isEmpty(userInfo.profile)) {
            // A profile equal to the string "null" is treated as no profile: the text is cleared
            // and the hint shown. An empty or null profile only sets the hint.
            if (userInfo.profile.equals("null")) {
                proFileTV.setText(null);
                proFileTV.setHint("尚未输入个人简介");
            } else {
                proFileTV.setText(userInfo.profile);
            }
        } else {
            proFileTV.setHint("尚未输入个人简介");
        }
        bindMobPhone.setText(userInfo.bindMobile);
    }

    @Override
    protected void onRestart() {
        // onRestart is followed by onStart and onResume, so setDataToView runs after this and
        // applies the "null" profile handling that this direct setText does not.
        imageLoader.loadImage(userInfo.icon, headView, 0, 0, XUtilsImageLoader.PIC_TYPE_90x90, true);
        proFileTV.setText(userInfo.profile);
        nickName.setText(userInfo.nickName);
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        setDataToView();
    }

    @Override
    protected void findViewId() {
        headView = (ImageView) findViewById(R.id.person_information_head_img_iv_id);
        nickName = (TextView) findViewById(R.id.person_information_nick_name_tv_id);
        realName = (TextView) findViewById(R.id.person_information_real_name_tv_id);
        proFileTV = (TextView) findViewById(R.id.personal_information_proFile);
        bindMobPhone = (TextView) findViewById(R.id.personal_information_bind_mob_phone);
        // Row clicks are wired here because findEvent is empty; all of them go to onClick below.
        findViewById(R.id.person_information_modify_pwd_ll_id).setOnClickListener(this);
        findViewById(R.id.person_information_proFile_ll_id).setOnClickListener(this);
        findViewById(R.id.person_information_bind_mobile_ll_id).setOnClickListener(this);
        findViewById(R.id.person_information_nick_name_parent_id).setOnClickListener(this);
        findViewById(R.id.person_information_head_img_parent_id).setOnClickListener(this);

    }

    @Override
    protected void findEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_information_head_img_parent_id:
                showActionSheet();
                break;
            case R.id.person_information_nick_name_parent_id:
                Bundle bundle = new Bundle();
                // Guards the toString call below. The current text is passed as CURRENT_TEXT,
                // which ModifyInformationActivity loads into its editor.
                if (nickName.getText() == null) {
                    nickName.setText("");
                }
                bundle.putString(ModifyInformationActivity.CURRENT_TEXT, nickName.getText().toString());
                bundle.putString(ModifyInformationActivity.MODIFY_INFORMATION_TITLE, "修改昵称");
                // SINGLE_LINE with "setNickName" makes ModifyInformationActivity send a nickname
                // update; on code 0 it writes the new value into the login user's nickName.
                bundle.putInt(ModifyInformationActivity.MODIFY_INFORMATION_TYPE, ModifyInformationActivity.SINGLE_LINE);
                bundle.putString(ModifyInformationActivity.CURRENT_INTERFACE, "setNickName");
                bundle.putString("user_id", userInfo.userId);
                openActivity(ModifyInformationActivity.class, bundle);
                break;

            case R.id.person_information_modify_pwd_ll_id:
                openActivity(ModifyPassword.class);
                break;

            case R.id.person_information_bind_mobile_ll_id:
                Bundle bundleBind = new Bundle();
                // NEXT_PATH carries this class's simple name, "PersonalInformationSetupActivity".
                bundleBind.putString(VerifyActivity.NEXT_PATH, PersonalInformationSetupActivity.class.getSimpleName());
                bundleBind.putString(VerifyActivity.VERIFY_TITLE, "绑定手机号码");
                openActivity(VerifyActivity.class, bundleBind);
                break;

            case R.id.person_information_proFile_ll_id:
                Bundle profileBundle = new Bundle();
                if (proFileTV.getText() == null) {
                    proFileTV.setText("");
                }
                profileBundle.putString(ModifyInformationActivity.CURRENT_TEXT, proFileTV.getText().toString());
                profileBundle.putString(ModifyInformationActivity.MODIFY_INFORMATION_TITLE, "简介修改");
                // MULTI_LINE with "setprofile" selects the multi-line editor and the profile
                // update call; on code 0 the new text is written into the login user's profile.
                profileBundle.putInt(ModifyInformationActivity.MODIFY_INFORMATION_TYPE, ModifyInformationActivity.MULTI_LINE);
                profileBundle.putString(ModifyInformationActivity.CURRENT_INTERFACE, "setprofile");
                profileBundle.putString("user_id", userInfo.userId);
                openActivity(ModifyInformationActivity.class, profileBundle);
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with Crop.REQUEST_CROP is handled here; other results go only to the base
        // handler above.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case Crop.REQUEST_CROP:
                        if (data != null) {
                            Uri cropFinishURI = Crop.getOutput(data);
                            // file is kept in a field because obtainMsg needs it to show the
                            // uploaded image when the 39185 reply arrives.
                            file = CropUtil.getFromMediaUri(
                                    getContentResolver(), cropFinishURI);
                            changeHeaderImg(file, 39185);
                        } else {
                            toast("图片上传失败");
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case 39185:
                BaseEntity entity = (BaseEntity) msg.obj;
                // The local file is shown, not a server URL, and only while the file still exists;
                // otherwise no image, result or toast follows.
                if (file != null && file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    imageLoader.loadImage(uri.toString(), headView, 0, 0, XUtilsImageLoader.PIC_TYPE_90x90, true);
                    Intent intent = new Intent();
                    intent.setAction("com.talmevan.medicineforum.update_img");
                    intent.setData(uri);
                    // The "update_img" action with the file URI is set as this screen's result,
                    // for a caller that started it for a result.
                    setResult(RESULT_OK, intent);
                    toast(entity.message);
                }
                break;
        }
    }

}
