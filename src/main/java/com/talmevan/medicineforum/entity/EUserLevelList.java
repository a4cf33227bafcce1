/*
 * List of user levels, each with level name, counts, ids and an isShowTitle flag; the list starts
 * empty.
 */
package com.talmevan.medicineforum.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户等级列表实体
 */
public class EUserLevelList extends BaseEntity {

	public List<EUserLevel> list = new ArrayList<>();

	public static class EUserLevel extends BaseEntity {
		public String supportNum, fansNum, levelName;
		public int currentNum, memberId, titleLevel;
		public boolean isShowTitle;
	}
}
