/*
 * Builds an EChatList from a paged reply: count, page and perpage become the paging fields, and
 * each object in the dialog array becomes an EChat appended in order. Each element is read inside
 * its own try block. An element that cannot be read as an object is logged and skipped, while the
 * rest are still parsed.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EChatList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EChatParse implements ParseInfo {

    @Override
    public BaseEntity parseJSON(JSONObject obj) {
        EChatList chatList = new EChatList();
        chatList.count = obj.optInt("count");
        chatList.currentPage = obj.optInt("page");
        chatList.limit = obj.optInt("perpage");
        JSONArray message = obj.optJSONArray("dialog");
        if (message != null) {
            int size = message.length();
            for (int i = 0; i < size; i++) {
                try {
                    // getJSONObject throws JSONException when the element is not an object; that
                    // lands in the catch below and skips only this element.
                    JSONObject innerJSON = message.getJSONObject(i);
                    if (innerJSON != null) {
                        EChatList.EChat chat = new EChatList.EChat();
                        chat.content = innerJSON.optString("content");
                        chat.userName = innerJSON.optString("username");
                        chat.toUserName = innerJSON.optString("to_username");
                        chat.headImg = innerJSON.optString("icon");
                        chat.toHeadImg = innerJSON.optString("to_icon");
                        chat.userId = innerJSON.optString("uid");
                        chat.title = innerJSON.optString("title");
                        chat.fid = innerJSON.optString("tid");
                        chat.toUserId = innerJSON.optString("to_uid");
                        chat.messageId = innerJSON.optString("messageid");
                        chat.sessionId = innerJSON.optString("dialog_id");
                        chat.postDate = innerJSON.optLong("postdate");
                        // is_read is true only for the value 1 (a string "1" also coerces to 1);
                        // 0, 2 or a missing key all give false.
                        chat.isRead = innerJSON.optInt("is_read") == 1;
                        chatList.chatList.add(chat);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return chatList;
    }
}
