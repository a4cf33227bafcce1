/*
 * Post kinds, each with a server value set per constant, independent of declaration order.
 */
package com.talmevan.medicineforum.entity;

/**
 * 帖子类型：集赞、悬赏、金币、精华
 * <p>
 * 默认为集赞。朋友圈里集赞对应朋友圈，悬赏对应听大家说，金币和精华对应会诊(见GetFriendThread)，声明顺序与此一致。
 * getValue()作为posttype参数发给服务器，取值与服务器的帖子图标标记(iconflag，见IconType)相同：
 * 1精华，2集赞("good")，3悬赏("reward")，4金币("gold")。
 */
public enum PostType {
	/** 集赞帖，special为"good" */
	PRAISE(2),
	/** 悬赏帖，special为"reward" */
	REWARD(3),
	/** 金币帖，special为"gold" */
	NUGGETS(4),
	/** 精华帖 */
	ESSENCE(1);

	/**
	 * Not the ordinal: ESSENCE is declared last but sends 1.
	 */
	private int value;

	private PostType(int value) {
		this.value = value;
	}

	/**
	 * 发给服务器的类型值
	 */
	public int getValue() {
		return value;
	}
}
