/*
 * Puts the about string of a reply into a new EAbout's content field; a missing key gives the
 * optString default instead of an exception.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EAbout;

import org.json.JSONObject;

public class AboutParse implements ParseInfo {
	@Override
	public BaseEntity parseJSON(JSONObject obj) {
		EAbout about = new EAbout();
		about.content = obj.optString("about");
		return about;
	}
}
