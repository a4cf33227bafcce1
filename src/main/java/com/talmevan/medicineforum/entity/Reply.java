/*
 * Serializable reply or edit data: thread, user and floor ids, title, content and nickname.
 * interfaceName defaults to sendpost and lineType to the multi-line mode.
 */
package com.talmevan.medicineforum.entity;

import com.talmevan.medicineforum.activity.ModifyInformationActivity;

import java.io.Serializable;

public class Reply implements Serializable {

	public String interfaceName = "sendpost";

	/** 帖子ID */
	public String tid, uid,title;
	/** 楼层ID * */
	public String pid, floor;
	/** 当前的部分内容 */
	public String content;

	public String nickName;
	/**
	 * 当回复时，还是编辑时行的数据
	 */
	public int lineType = ModifyInformationActivity.MULTI_LINE;
}
