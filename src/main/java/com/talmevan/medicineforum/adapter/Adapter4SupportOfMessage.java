/*
 * Shows message-notice rows for one notice kind, which is fixed when the adapter is built. The
 * constructor turns that kind into a localized suffix once. convert then shows the sender's name
 * followed by that suffix. It fills the content and the floor number from the field that matches
 * the kind, or hides the content block for ATTENTION. It always sets the formatted creation time.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.ENoticesList;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

public class Adapter4SupportOfMessage extends CommonAdapter<ENoticesList.ENotices> {

    private String flag;
    private MessageType messageType;

    public Adapter4SupportOfMessage(Context context, List<ENoticesList.ENotices> adapterData, int itemLayoutId, MessageType type) {
        super(context, adapterData, itemLayoutId);
        flag = getFlayByMessageType(type);
        messageType = type;
    }

    /**
     * Maps each enum value to its string resource. All four values have a case, so the
     * empty-string default is reached by none of them, and a null type throws NullPointerException
     * at the switch.
     */
    private String getFlayByMessageType(MessageType type) {
        String string;
        switch (type) {
            case COMMENT:
                string = mContext.getString(R.string.message_flag_comment);
                break;
            case SUPPORT:
                string = mContext.getString(R.string.message_flag_support);
                break;
            case ATTENTION:
                string = mContext.getString(R.string.message_flag_attention);
                break;
            case AWARD:
                string = mContext.getString(R.string.message_flag_award);
                break;
            default:
                string = "";
                break;
        }

        return string;
    }

    @Override
    public void convert(ViewHolder helper, ENoticesList.ENotices item) {

        TextView tv = helper.getView(R.id.support_of_message_nickName_id);

        // Builds one styled line: the user name in dark grey, then the kind suffix in lighter
        // grey, for example the name followed directly by the comment suffix.
        tv.setText(Html.fromHtml("<font color= '#333333'>" + item.formUserName + "</font>" + "<font color='#999999'>" + flag + "</font>"));

        // The kind is the same for every row of this adapter, so all rows take the same branch and
        // the show or hide calls stay consistent across reused rows.
        switch (messageType) {
            case COMMENT:
                helper.setText(R.id.support_of_message_content, item.replyContent);
                helper.setVisibility(R.id.support_of_message_floor, true);
                // The floor number is shown with the character 楼 appended, so floor 3 reads "3楼".
                helper.setText(R.id.support_of_message_floor, item.floor + "楼");
                break;

            case SUPPORT:
                helper.setText(R.id.support_of_message_content, item.likeContent);
                helper.setVisibility(R.id.support_of_message_floor, true);
                helper.setText(R.id.support_of_message_floor, item.floor + "楼");
                break;
            case AWARD:
                helper.setText(R.id.support_of_message_content, item.rewardContent);
                helper.setVisibility(R.id.support_of_message_floor, true);
                helper.setText(R.id.support_of_message_floor, item.floor + "楼");
                break;
            case ATTENTION:
                // Attention notices carry no content text, so the whole content container is
                // hidden rather than left blank.
                helper.setVisibility(R.id.support_of_message_content_parent, false);
                break;
        }
        helper.setText(R.id.support_of_message_send_time, Utils.formatDate(item.createTime));
    }


    public enum MessageType {
        COMMENT,
        SUPPORT,
        AWARD,
        ATTENTION
    }
}
