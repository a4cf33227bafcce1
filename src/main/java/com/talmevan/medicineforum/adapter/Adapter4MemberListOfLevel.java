/*
 * Binds ranked members into the same member-row layout used for followers. It fills the avatar,
 * name, badge, fans, popularity, hospital and certified mark from an ERankin.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.ERankinList;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

public class Adapter4MemberListOfLevel extends CommonAdapter<ERankinList.ERankin> {

    public Adapter4MemberListOfLevel(Context context, List<ERankinList.ERankin> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, ERankinList.ERankin item) {
        helper.setImageByUrl(R.id.member_list_item_head_img, item.headPic);
        // Only three names reach Utils.getName here, with no userName fallback as in the follower
        // list.
        helper.setText(R.id.member_list_item_nickName_id, Utils.getName(item.certificated, item.realName, item.nickName));
        // An empty level clears the badge, so recycled rows don't keep the previous one.
        if (!TextUtils.isEmpty(item.memberLevel)) {
            helper.setImageResource(R.id.member_list_badge_img, Utils.getBadgeImgResIdByLevel(Utils.keepNum(item.memberLevel)));
        } else {
            helper.setImageResource(R.id.member_list_badge_img, 0);
        }
        // The sign line is hidden on every bind because this list puts no text in it. This keeps
        // shared row layouts from showing leftover text.
        helper.setVisibility(R.id.member_list_item_sign_id, false);
        helper.setText(R.id.member_list_item_fans_num, item.fans);
        helper.setText(R.id.member_list_item_support_num, item.popularity);
        helper.setText(R.id.member_list_item_hospital_id, item.hospitalName);
        // The certified mark and the marker view are both set on every bind. The marker shows only
        // for userId 154.
        helper.setVisibility(R.id.member_list_item_isAuthentication_id, item.certificated);
        helper.setVisibility(R.id.xiaodou_id, item.userId == 154);
    }

}
