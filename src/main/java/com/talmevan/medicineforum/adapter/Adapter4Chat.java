/*
 * Holds a list of Message items, but its convert sets nothing on the row views. Each row shows
 * only what its item layout contains.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;

import com.talmevan.medicineforum.entity.Message;

import java.util.List;

public class Adapter4Chat extends CommonAdapter<Message> {


    public Adapter4Chat(Context context, List<Message> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Message item) {

    }
}
