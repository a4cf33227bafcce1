/*
 * Reads the forums reply into an EAllForum. count is copied first. Each object in the forums array
 * then fills a parentForum with its type, int fid and name, and its child array fills a
 * SparseArray of child EAllForum objects.
 */
package com.talmevan.medicineforum.net.parse;

import android.util.SparseArray;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EAllForum;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumParse implements ParseInfo {

    @Override
    public BaseEntity parseJSON(JSONObject obj) {
        EAllForum eAllForum = new EAllForum();
        eAllForum.count = obj.optInt("count");
        JSONArray forumArray = obj.optJSONArray("forums");
        int size = forumArray.length();
        for (int i = 0; i < size; i++) {
            EAllForum parentForum = new EAllForum();
            JSONObject parentObj = forumArray.optJSONObject(i);
            if (parentObj != null) {
                parentForum.type = parentObj.optString("type");
                parentForum.forumID = parentObj.optInt("fid");
                parentForum.forumName = parentObj.optString("forumname");
                eAllForum.parentForum = parentForum;
                JSONArray childArray = parentObj.optJSONArray("child");
                int childSize = childArray.length();
                // The SparseArray is only created when the child array has at least one element,
                // so a forum without children does not assign childForum here.
                if (childSize > 0) {
                    eAllForum.childForum = new SparseArray<EAllForum>();
                }
                for (int j = 0; j < childSize; j++) {

                    EAllForum childForum = new EAllForum();
                    JSONObject forum = childArray.optJSONObject(j);
                    childForum.type = forum.optString("type");
                    childForum.forumID = forum.optInt("fid");
                    childForum.forumName = forum.optString("forumname");
                    // Children are keyed by their position j in the child array, so the keys run
                    // 0, 1, 2 in array order.
                    eAllForum.childForum.put(j, childForum);
                }
            }
        }
        return eAllForum;
    }
}
