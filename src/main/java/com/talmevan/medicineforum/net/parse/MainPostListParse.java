/*
 * Parses a paged list of threads into an EPostDescription. Its top level holds the count, page and
 * perpage values, and its SparseArray holds one EPostDescription per thread. Each thread object
 * supplies ids, title, forum name, author details, date, reward fields, counts and an optional
 * iconflag int array. ChooseParse sends the replies of three list APIs here, so all three must
 * share this layout.
 */
package com.talmevan.medicineforum.net.parse;

import android.util.SparseArray;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EPostDescription;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取帖子列表解析类
 */
public class MainPostListParse implements ParseInfo {
	@Override
	public BaseEntity parseJSON(JSONObject obj) {
		EPostDescription postDescription = new EPostDescription();
		// 帖子总数
		postDescription.itemCount = obj.optInt("count");
		// 当前页
		postDescription.currentPage = obj.optInt("page");
		// 每页显示数量
		postDescription.perPageNum = obj.optInt("perpage");
		JSONObject perPost;
		EPostDescription realPostInformation;
		JSONArray threads = obj.optJSONArray("threads");
		// Without a threads array the SparseArray is never created, so callers find it unset
		// rather than empty.
		if (threads != null) {
			int size = threads.length();
			postDescription.postDescriptionSparseArray = new SparseArray<EPostDescription>();
			for (int i = 0; i < size; i++) {
				realPostInformation = new EPostDescription();
				perPost = threads.optJSONObject(i);
				// A non-object element is skipped, but its index i is still used as the key, so
				// keys can have gaps: for the elements object, number, object, the keys are 0 and
				// 2.
				if (perPost != null) {
					JSONArray iconFlagArray = perPost.optJSONArray("iconflag");
					if (iconFlagArray != null) {
						int iconSize = iconFlagArray.length();
						// iconFlag is only assigned when the array has elements; an empty iconflag
						// array leaves the field untouched here.
						if (iconSize > 0) {
							int[] iconFlag = new int[iconSize];
							for (int j = 0; j < iconSize; j++) {
								iconFlag[j] = iconFlagArray.optInt(j);
							}
							realPostInformation.iconFlag = iconFlag;// 题目上的图标标志
						}
					}
					realPostInformation.tId = perPost.optInt("tid");// 主贴的id
					realPostInformation.forumId = perPost.optInt("fid");// 版块id
					realPostInformation.postTitle = perPost.optString("subject");// 帖子标题
					realPostInformation.forumName = perPost.optString("tname");// 版块名
					realPostInformation.author = perPost.optString("author");// 作者名
					realPostInformation.digest = perPost.optString("digest");// 是否是精华帖
					realPostInformation.hospital = perPost.optString("hospital");// 医院
					realPostInformation.createTime = perPost.optLong("postdate");// 发帖时间
					realPostInformation.postDescription = perPost.optString("content");// 帖子内容
					realPostInformation.headPicUrl = perPost.optString("icon");// 帖子作者头像
					realPostInformation.userId = perPost.optString("authorid");// 帖子作者id
					realPostInformation.iconDate = perPost.optString("iconDate");
					realPostInformation.special = perPost.optString("special");// 是否是悬赏贴
					realPostInformation.cost = perPost.optString("cost");// 悬赏金额
					realPostInformation.costED = perPost.optString("costed");
					realPostInformation.messageNum = perPost.optInt("replies");// 回复数量
					realPostInformation.browseNum = perPost.optInt("hits");// 点击数量（浏览数量）
					realPostInformation.supportNum = perPost.optInt("like_count");// 喜欢数量（点赞数量）
					realPostInformation.certificated = perPost.optInt("certificated") == 1;// 是否是认证用户
					postDescription.postDescriptionSparseArray.put(i, realPostInformation);
				}
			}
		}
		return postDescription;
	}
}
