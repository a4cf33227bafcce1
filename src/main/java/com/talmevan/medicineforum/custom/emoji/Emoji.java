/*
 * Plain holder for one emoticon's drawable resource id and resource name.
 */
package com.talmevan.medicineforum.custom.emoji;

class Emoji {
	/** 图片的本地资源Id */
	public int resId;
	/** 图片的本地资源Name */
	String resName;

}
