/*
 * Binds each notice row with just two fields: its createTime formatted by Utils.formatDate, and
 * formUserName. No other field of the notice is written to the row.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.ENoticesList;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

public class Adapter4AttentionOfMessage extends CommonAdapter<ENoticesList.ENotices> {

    public Adapter4AttentionOfMessage(Context context, List<ENoticesList.ENotices> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, ENoticesList.ENotices item) {

        helper.setText(R.id.attention_date_tv_id, Utils.formatDate(item.createTime));
        helper.setText(R.id.attention_userName_tv_id, item.formUserName);

    }


}
