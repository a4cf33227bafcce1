/*
 * Binds followed users or fans: the avatar, a display name picked by Utils.getName, a level badge,
 * the last post, fan and popularity counts, the hospital, and a certified mark.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.FollowedAndFansList;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

public class Adapter4MemberList extends CommonAdapter<FollowedAndFansList.FollowedAndFans> {

    public Adapter4MemberList(Context context, List<FollowedAndFansList.FollowedAndFans> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
    }


	@Override
    public void convert(ViewHolder helper, FollowedAndFansList.FollowedAndFans item) {
		helper.setImageByUrl(R.id.member_list_item_head_img, item.headImgURL);
		// The name choice depends on certificated. This list also passes userName as a fourth
		// candidate, which the level-ranked member list does not.
		helper.setText(R.id.member_list_item_nickName_id, Utils.getName(item.certificated, item.realName, item.nickName, item.userName));
		// With no level, the badge is cleared so a recycled row does not keep the previous
		// member's badge.
		if (!TextUtils.isEmpty(item.memberLevel)) {
            helper.setImageResource(R.id.member_list_badge_img, Utils.getBadgeImgResIdByLevel(Utils.keepNum(item.memberLevel)));
		} else {
			helper.setImageResource(R.id.member_list_badge_img, 0);
		}
		helper.setText(R.id.member_list_item_sign_id, item.lastPost);
		helper.setText(R.id.member_list_item_fans_num, item.fansNum);
		helper.setText(R.id.member_list_item_support_num, item.popularityNum);
		helper.setText(R.id.member_list_item_hospital_id, item.hospital);
		// The certified mark's visibility follows certificated on every bind, so it never carries
		// over between rows.
		helper.setVisibility(R.id.member_list_item_isAuthentication_id, item.certificated);
        // The marker view shows only for uid 154. It is set on every bind, so recycled rows stay
        // correct.
        helper.setVisibility(R.id.xiaodou_id, item.uid == 154);
	}
	
}
