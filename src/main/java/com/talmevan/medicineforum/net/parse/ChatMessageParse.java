/*
 * Turns a paged reply into an EChatMessageList: count, page and perpage fill the paging fields,
 * and each element of the messages array becomes an EChatMessage appended in array order. Each
 * entry carries both sides' icons and names, the dialog id, unread and message counts, the last
 * time, and an optional nested last_message object. Missing keys fall back to the optString and
 * optInt defaults rather than throwing.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EChatMessageList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessageParse implements ParseInfo {

    @Override
    public BaseEntity parseJSON(JSONObject obj) {
        EChatMessageList listChat = new EChatMessageList();
        listChat.count = obj.optInt("count");
        listChat.currentPage = obj.optInt("page");
        listChat.limit = obj.optInt("perpage");
        // optJSONArray yields null when messages is absent or not an array; the list is then
        // returned with its paging fields set and no entries.
        JSONArray message = obj.optJSONArray("messages");
        if (message != null) {
            int size = message.length();
            for (int i = 0; i < size; i++) {
                JSONObject innerJSON = message.optJSONObject(i);
                EChatMessageList.EChatMessage chat = new EChatMessageList.EChatMessage();
                chat.headImg = innerJSON.optString("icon");
                chat.toHeadImg = innerJSON.optString("to_icon");
                chat.sessionId = innerJSON.optString("dialog_id");
                chat.userId = innerJSON.optString("uid");
                chat.userName = innerJSON.optString("username");
                chat.toUserName = innerJSON.optString("to_username");
                chat.unreadCount = innerJSON.optInt("unread_count");
                chat.messageCount = innerJSON.optInt("message_count");
                chat.lastTime = innerJSON.optInt("last_time");
                JSONObject lastJSON = innerJSON.optJSONObject("last_message");
                // last_message is optional; when it is missing or not an object, chat.lastMessage
                // is not assigned here.
                if (lastJSON != null) {
                    EChatMessageList.LastMessage lastMessage = new EChatMessageList.LastMessage();
                    lastMessage.content = lastJSON.optString("content");
                    lastMessage.toUserName = lastJSON.optString("to_username");
                    lastMessage.toUserId = lastJSON.optString("to_uid");
                    lastMessage.fromUserId = lastJSON.optString("from_uid");
                    lastMessage.fromUserName = lastJSON.optString("from_username");
                    chat.lastMessage = lastMessage;
                }
                listChat.messageList.add(chat);
            }
        }
        return listChat;
    }
}
