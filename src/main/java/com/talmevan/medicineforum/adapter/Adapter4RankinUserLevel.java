/*
 * Binds one row per member level: an optional section title with a fan threshold, a badge image,
 * the level label, a popularity count, and the number of members at that level. Rows with memberId
 * 30 show the label "顾问专家" instead of a numeric level, and they hide the popularity count and its
 * icon.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.EUserLevelList;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

public class Adapter4RankinUserLevel extends CommonAdapter<EUserLevelList.EUserLevel> {


    public Adapter4RankinUserLevel(Context context, List<EUserLevelList.EUserLevel> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, EUserLevelList.EUserLevel item) {
        // A row flagged isShowTitle opens a section titled ">" plus getMustFan(titleLevel). For
        // example, titleLevel 2 gives ">300".
        if (item.isShowTitle) {
            helper.setText(R.id.rankin_list_list_title_tv_id, ">" + getMustFan(item.titleLevel));
            helper.setVisibility(R.id.rankin_list_list_title_parent_id, true);
        } else {
            helper.setVisibility(R.id.rankin_list_list_title_parent_id, false);
        }
        ImageView im = helper.getView(R.id.rankin_user_level_badge_img);
        try {
            // levelName is overwritten on the item itself, so later binds see "21级". A null
            // levelName throws here and falls through to the default image.
            if (item.levelName.equals("顾问专家")) {
                item.levelName = "21级";
            }
            im.setImageResource(Utils.getBadgeImgResIdByLevel(Utils.keepNum(item.levelName)));
        } catch (Exception e) {
            e.printStackTrace();
            im.setImageResource(R.drawable.default_photo);
        }
        helper.setText(R.id.rankin_user_level_name_level, item.memberId == 30 ? "顾问专家" : (Utils.keepNum(item.levelName) + "级"));
        if (item.memberId == 30) {
            helper.setVisibility(R.id.rankin_user_level_pop_num, false);
            helper.setVisibility(R.id.rankin_user_level_pop_num_icon, false);
        } else {
            helper.setVisibility(R.id.rankin_user_level_pop_num_icon, true);
            helper.setVisibility(R.id.rankin_user_level_pop_num, true);
            helper.setText(R.id.rankin_user_level_pop_num, String.valueOf(item.supportNum));
        }
        helper.setText(R.id.rankin_user_level_people_num, String.valueOf(item.currentNum));
    }

    /**
     * Maps section levels 1 to 4 to the strings "10", "300", "2000" and "10000". Any other level
     * gives an empty string, so the title reads just ">".
     */
    private String getMustFan(int level) {
        String mustFans = "";
        switch (level) {
            case 1:
                mustFans = "10";
			break;
            case 2:
                mustFans = "300";
    			break;
            case 3:
                mustFans = "2000";
    			break;
            case 4:
                mustFans = "10000";
                break;
        }
        return mustFans;
    }

}
