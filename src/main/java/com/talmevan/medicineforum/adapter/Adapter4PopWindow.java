/*
 * Lists pop-up options as plain text rows, one per EPop, each showing only the item's title.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.EPop;

import java.util.List;

public class Adapter4PopWindow extends CommonAdapter<EPop> {


    public Adapter4PopWindow(Context context, List<EPop> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, EPop item) {
        helper.setText(R.id.service_fee_popWindows_list_item, item.title);
    }
}
