/*
 * Keeps only the tid of a reply, read as a string, in a new ESendPost; every other key is ignored.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.ESendPost;

import org.json.JSONObject;

public class EditParse implements ParseInfo {

	@Override
	public BaseEntity parseJSON(JSONObject obj) {
		ESendPost postThread = new ESendPost();
		postThread.tId = obj.optString("tid");
		return postThread;
	}
}
