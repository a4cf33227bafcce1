/*
 * Advertisement entity holding an image URL, a link id and a link type.
 */
package com.talmevan.medicineforum.entity;

import android.text.TextUtils;

public class EAD extends BaseEntity {
	/**
	 * 广告图片Url
	 */
	public String url;
	/**
	 * 广告链接
	 */
	public String linkId;
	/**
	 * 广告链接类型
	 */
	public String linkType;

	/**
	 * 有数据包括类型
	 */
	public boolean hasAD() {
		// True only when all three fields are non-null and non-empty.
		return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(linkId) && !TextUtils.isEmpty(linkType);
	}


}
