/*
 * Converts a paged threads reply into an EMyZoneCreateAndFavList; ChooseParse routes both the
 * personal thread list and the favourites list here. Each thread object gives its ids as ints,
 * title, content, forum name, log id, date and counts. Each parsed thread is appended in array
 * order.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EMyZoneCreateAndFavList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyZoneCreateAndFavParse implements ParseInfo {

	@Override
	public BaseEntity parseJSON(JSONObject obj) {
		EMyZoneCreateAndFavList objList = new EMyZoneCreateAndFavList();
		objList.count = obj.optInt("count");
		objList.page = obj.optInt("page");
		objList.perPage = obj.optInt("perpage");
		JSONArray array = obj.optJSONArray("threads");
		if (array != null) {
			JSONObject innerJson;
			int size = array.length();
			EMyZoneCreateAndFavList.MyZoneCreateAndFav valueObj;
			for (int i = 0; i < size; i++) {
				try {
					// getJSONObject throws JSONException on a non-object element, so that element
					// is logged and skipped while later ones still parse.
					innerJson = array.getJSONObject(i);
					valueObj = new EMyZoneCreateAndFavList.MyZoneCreateAndFav();
					valueObj.tId = innerJson.optInt("tid");
					valueObj.forumId = innerJson.optInt("fid");
					valueObj.postTitle = innerJson.optString("subject");
					valueObj.content = innerJson.optString("content");
					valueObj.createTime = innerJson.optLong("postdate");
					// Reads fname for the forum name, whereas MainPostListParse reads tname for
					// the same field.
					valueObj.forumName = innerJson.optString("fname");
					valueObj.logId = innerJson.optString("logid");
					valueObj.messageNum = innerJson.optInt("replies");
					valueObj.browseNum = innerJson.optInt("hits");
					valueObj.browseNum = innerJson.optInt("hits");
					valueObj.supportNum = innerJson.optInt("like_count");
					objList.list.add(valueObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return objList;
	}
}
