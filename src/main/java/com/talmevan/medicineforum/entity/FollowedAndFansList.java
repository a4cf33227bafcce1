/*
 * One page of followed users or fans. Each FollowedAndFans entry holds profile fields, mostly as
 * strings, a numeric uid, and certified and followed flags.
 */
package com.talmevan.medicineforum.entity;

import java.util.ArrayList;
import java.util.List;

public class FollowedAndFansList extends BaseEntity {

	public int count, page, perPage;
	public List<FollowedAndFans> list = new ArrayList<>();

	public static class FollowedAndFans {

		public String fansId, nickName, headImgURL, memberLevel, memberLevelID, iconDate, hospital,
				lastPost, realName, fansNum, popularityNum;
		public int uid;
		public String userName;
		public boolean certificated, isFollowed;
		public String followUid;
	}
}
