/*
 * Builds an ENoticesList from a paged reply: count, page and perpage become the paging fields.
 * Each element of the notices array becomes an ENotices, appended in order, which carries its text
 * parts, sender, thread and post ids, and creation time.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.ENoticesList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的消息提醒
 * 
 */
public class MessageParse implements ParseInfo {
	@Override
	public BaseEntity parseJSON(JSONObject obj) {
		ENoticesList list = new ENoticesList();
		list.count = obj.optInt("count");
		list.page = obj.optInt("page");
		list.perPage = obj.optInt("perpage");
		JSONObject inner;
		ENoticesList.ENotices notice;
		JSONArray array = obj.optJSONArray("notices");
		// A missing notices key leaves noticesList without entries, while the paging fields are
		// still set.
		if (array != null) {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				notice = new ENoticesList.ENotices();
				inner = array.optJSONObject(i);
				notice.content = inner.optString("content");
				notice.likeContent = inner.optString("likecontent");
				notice.nid = inner.optString("nid");
				// is_read stays a raw int here rather than a boolean, and created_time below is
				// read as a long.
				notice.isRead = inner.optInt("is_read");
				notice.floor = inner.optString("floor");
				notice.typeName = inner.optString("tpname");
				notice.replyContent = inner.optString("replycontent");
				notice.rewardTitle = inner.optString("rewardtitle");
				notice.rewardContent = inner.optString("rewardcontent");
				notice.formUid = inner.optString("from_uid");
				notice.formUserName = inner.optString("from_username");
				notice.tId = inner.optString("tid");
				notice.pId = inner.optString("pid");
				notice.createTime = inner.optLong("created_time");
				list.noticesList.add(notice);
			}
		}
		return list;
	}
}
