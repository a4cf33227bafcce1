/*
 * Binds one credit record per list row: its createdTime formatted by Utils.formatDateAtMMDD, the
 * fromUserName, and the change in credit over the new total.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.EUserCreditList;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

public class Adapter4AchievementGold extends CommonAdapter<EUserCreditList.EUserCredit> {

    public Adapter4AchievementGold(Context context, List<EUserCreditList.EUserCredit> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, EUserCreditList.EUserCredit userCredit) {
        helper.setText(R.id.achievement_gold_createdTime, Utils.formatDateAtMMDD(userCredit.createdTime));
        helper.setText(R.id.achievement_gold_post_content, userCredit.fromUserName);
        // Only a positive change gets the "+ " prefix: credit 5 with creditNow 120 shows "+
        // 5/120", credit -5 shows "-5/120", and 0 shows "0/120".
        helper.setText(R.id.achievement_gold_desc, (userCredit.credit > 0 ? "+ " + userCredit.credit : userCredit.credit) + "/" + userCredit.creditNow	);
    }
}
