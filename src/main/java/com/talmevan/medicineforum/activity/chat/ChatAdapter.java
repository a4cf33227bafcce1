/*
 * Adapts the chat's Message list for a ListView. For every row it builds a new MessageItem from
 * the message and context, fills it, and returns its root view.
 */
package com.talmevan.medicineforum.activity.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.util.LogUtils;
import com.talmevan.medicineforum.SunnyApplication;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.Message;

import java.util.List;

public class ChatAdapter extends BaseObjectListAdapter {
    /**
     * The same list the activity owns, so additions there show up after notifyDataSetChanged.
     */
    private List<? extends BaseEntity> data;

    public ChatAdapter(SunnyApplication application, Context context,
                       List<? extends BaseEntity> data) {
        super(application, context, data);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Message msg = (Message) getItem(position);
        LogUtils.e("===========" + getCount() + "=================");
        if (TextUtils.isEmpty(msg.getContent())) {
            LogUtils.e("Contente is null");
        }
        // convertView is ignored, so every call builds a new row view instead of recycling one.
        MessageItem messageItem = MessageItem.getInstance(msg, mContext);
        messageItem.fillContent();
        return messageItem.getRootView();
    }

}
