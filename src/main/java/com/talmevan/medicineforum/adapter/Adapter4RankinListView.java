/*
 * Binds one ranking row. Which counters it shows depends on the rankinType fixed at construction.
 * It also binds the name chosen by Utils.getName, the hospital, the avatar, the certified mark and
 * a marker view.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.ERankinList;
import com.talmevan.medicineforum.fragment.RankinBaseFragment;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

public class Adapter4RankinListView extends CommonAdapter<ERankinList.ERankin> {

    /**
     * One of RankinBaseFragment's POPULARITY_RANKIN, FANS_RANKIN or SPECIALIST_RANKIN. Any other
     * value skips the switch and leaves both counters untouched.
     */
    private int rankinType;

	public Adapter4RankinListView(Context context, List<ERankinList.ERankin> adapterData, int itemLayoutId,
                                  int rankinType) {
        super(context, adapterData, itemLayoutId);
        this.rankinType = rankinType;
    }

    @Override
    public void convert(ViewHolder helper, ERankinList.ERankin item) {
        // 1: popularity only, 2: fans only, 3: both
        switch (rankinType) {
            case RankinBaseFragment.POPULARITY_RANKIN:
                // Popularity rankings hide the fans block and fill only the popularity text.
                helper.setVisibility(R.id.rankin_other_fans_parent_id, false);
                helper.setText(R.id.rankin_other_popularity_tv_id, item.popularity);
                break;
            case RankinBaseFragment.FANS_RANKIN:
                // Fans rankings hide the popularity block and fill only the fans text.
                helper.setVisibility(R.id.rankin_other_popularity_parent_id, false);
                helper.setText(R.id.rankin_other_fans_tv_id, item.fans);
                break;
            case RankinBaseFragment.SPECIALIST_RANKIN:
                // Specialist rankings fill both counters and change no visibility.
                helper.setText(R.id.rankin_other_fans_tv_id, item.fans);
                helper.setText(R.id.rankin_other_popularity_tv_id, item.popularity);
                break;
        }
        helper.setText(R.id.rankin_list_fragment_item_userName_id,
                Utils.getName(item.certificated, item.realName, item.nickName));
        helper.setText(R.id.rankin_list_fragment_item_hospital_name_id, item.hospitalName);
        helper.setImageByUrl(R.id.rankin_list_head_img_iv_id, item.headPic);
        helper.setVisibility(R.id.member_info_auth_iv_id, item.certificated);
        // The marker view shows only for userId 154.
        helper.setVisibility(R.id.xiaodou_id, item.userId == 154);
    }

}
