/*
 * Builds an EZoneReplyList from one page of replies. The paging numbers come from the top-level
 * object, and each object in the posts array becomes one EZoneReply, appended in array order.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EZoneReplyList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneReplyParse implements ParseInfo {

    @Override
    public BaseEntity parseJSON(JSONObject json) {
        EZoneReplyList result = new EZoneReplyList();

        result.currentPage = json.optInt("page");
        result.countPage = json.optInt("count");
        result.limitItem = json.optInt("perpage");

        JSONArray jsonArray = json.optJSONArray("posts");
        // A missing posts key, or one that is not an array, leaves replyList with no items added.
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                EZoneReplyList.EZoneReply item = new EZoneReplyList.EZoneReply();
                JSONObject object = jsonArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so a list index can be lower
                // than the matching array index.
                if (object != null) {
                    item.fId = object.optInt("fid");
                    item.pId = object.optInt("pid");
                    item.tId = object.optInt("tid");
                    // hits is kept as a string, while the other counters are read as ints.
                    item.hits = object.optString("hits");
                    item.support = object.optInt("like_count");
                    item.tName = object.optString("tname");
                    item.replies = object.optInt("replies");
                    item.replyContent = object.optString("replycontent");
                    item.subject = object.optString("subject");
                    item.replyTime = object.optLong("postdate");
                    result.replyList.add(item);
                }
            }
        }

        return result;
    }
}
