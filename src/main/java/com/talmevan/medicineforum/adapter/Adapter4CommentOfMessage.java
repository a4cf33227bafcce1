/*
 * Binds comment notices. One TextView shows the commenter's name in grey followed by the replied
 * text in blue, styled through Html.fromHtml. Two plain fields show the content and the formatted
 * createTime.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.ENoticesList;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

public class Adapter4CommentOfMessage extends CommonAdapter<ENoticesList.ENotices> {

    public Adapter4CommentOfMessage(Context context, List<ENoticesList.ENotices> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, ENoticesList.ENotices item) {

        TextView name = helper.getView(R.id.comment_of_message_userName);
        // Both parts share one TextView, so each bind replaces the whole line: a name "A" and a
        // reply "ok" render as grey "A: " followed by blue "ok".
        name.setText(Html.fromHtml("<font color= '#999999'>" + item.formUserName + ": </font>" + "<font color='#0d80b5'>" + item.replyContent + "</font>"));

        helper.setText(R.id.comment_of_message_content, item.content);
        helper.setText(R.id.comment_of_message_date, Utils.formatDate(item.createTime));
    }


}
