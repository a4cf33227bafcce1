/*
 * Binds one credit record per row of the popularity layout: the date from Utils.formatDateAtMMDD,
 * the fromUserName, and the change over the running total.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.EUserCreditList;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

public class Adapter4AchievementPopularity extends CommonAdapter<EUserCreditList.EUserCredit> {

    public Adapter4AchievementPopularity(Context context, List<EUserCreditList.EUserCredit> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, EUserCreditList.EUserCredit userCredit) {
        helper.setText(R.id.achievement_popularity_time, Utils.formatDateAtMMDD(userCredit.createdTime));
        helper.setText(R.id.achievement_popularity_post_content, userCredit.fromUserName);
        // A positive credit is prefixed with "+ ", but zero and negatives are not: credit 3 with
        // creditNow 40 gives "+ 3/40", and credit -2 gives "-2/40".
        helper.setText(R.id.achievement_popularity_value, (userCredit.credit > 0 ? "+ " + userCredit.credit : userCredit.credit) + "/" + userCredit.creditNow);
    }
}
