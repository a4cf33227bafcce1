/*
 * Binds private conversations: an unread badge, the other user's name, the last message's content,
 * the formatted lastTime, and the avatar.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.EChatMessageList;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

public class Adapter4PrivateMessage extends CommonAdapter<EChatMessageList.EChatMessage> {

	public Adapter4PrivateMessage(Context context, List<EChatMessageList.EChatMessage> adapterData, int itemLayoutId) {
		super(context, adapterData, itemLayoutId);
	}

    @Override
    public void convert(ViewHolder helper, EChatMessageList.EChatMessage chatMessage) {
        // Only the badge's visibility is set, and it appears for any non-zero unreadCount. The
        // count itself is not written to the badge here.
        if (chatMessage.unreadCount != 0) {
			helper.setVisibility(R.id.private_badge_text_num, true);
        } else {
			helper.setVisibility(R.id.private_badge_text_num, false);
		}
		helper.setText(R.id.private_message_nickName_id, chatMessage.userName);
        // Without a last message the row shows no message text.
        helper.setText(R.id.private_message_user_info_hospital_tv_id, chatMessage.lastMessage == null ? "" : chatMessage.lastMessage.content);
        // Both the time and the avatar are set on every bind, so a recycled row shows this
        // conversation's values.
        helper.setText(R.id.private_message_send_time, Utils.formatDate(chatMessage.lastTime));
        helper.setImageByUrl(R.id.private_message_head_img, chatMessage.headImg);
    }

}
