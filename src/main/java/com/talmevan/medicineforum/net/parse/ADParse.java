/*
 * Copies three string keys of a reply into a new EAD; the image key fills url, while linktype and
 * the url key fill linkType and linkId.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EAD;

import org.json.JSONObject;

public class ADParse implements ParseInfo {
	@Override
	public BaseEntity parseJSON(JSONObject obj) {
		EAD ad = new EAD();
		ad.url = obj.optString("image");
		ad.linkType = obj.optString("linktype");
		ad.linkId = obj.optString("url");
		return ad;
	}
}
