/*
 * Binds a user's replies into the shared post-row layout: the thread subject as the heading, the
 * reply text as the body, tName as the section, and the formatted reply time. The support and
 * reply counts go through String.valueOf. The browse-count view is not set here.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.EZoneReplyList;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

public class Adapter4ZoneReply extends CommonAdapter<EZoneReplyList.EZoneReply> {

    public Adapter4ZoneReply(Context context, List<EZoneReplyList.EZoneReply> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, EZoneReplyList.EZoneReply item) {

        helper.setText(R.id.common_post_head_tv_id, item.subject);
        helper.setText(R.id.common_post_content_tv_id, item.replyContent);
        helper.setText(R.id.main_fragment_mode_name, item.tName);
        helper.setText(R.id.main_fragment_submit_time, Utils.formatDate(item.replyTime));
        helper.setText(R.id.main_fragment_support_num,String.valueOf(item.support));
        helper.setText(R.id.main_fragment_message_num,String.valueOf(item.replies));

    }
}
