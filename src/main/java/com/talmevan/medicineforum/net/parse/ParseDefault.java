/*
 * Ignores the reply and returns a bare BaseEntity; ChooseParse uses it for any unlisted API name.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;

import org.json.JSONObject;

public class ParseDefault implements ParseInfo {
	@Override
	public BaseEntity parseJSON(JSONObject obj) {
		return new BaseEntity();
	}
}
