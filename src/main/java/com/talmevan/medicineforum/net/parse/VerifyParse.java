/*
 * Turns a verification JSON reply into an EVerify holding the code and its expiry time; a missing
 * key gives an empty string or 0.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EVerify;

import org.json.JSONObject;

public class VerifyParse implements ParseInfo {

	@Override
	public BaseEntity parseJSON(JSONObject json) {
		EVerify result = new EVerify();
		result.verifyCode = json.optString("identifyCode");
		result.expiredTime = json.optLong("expired_time");
		return result;
	}
}
