/*
 * Maps an update-check JSON reply onto an EUpdate: the target version, the forced-upgrade version,
 * a description, the download URL and the package size. Any absent key becomes 0 or an empty
 * string.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EUpdate;

import org.json.JSONObject;

public class VersionUpDateParse implements ParseInfo {

	@Override
	public BaseEntity parseJSON(JSONObject json) {
		EUpdate result = new EUpdate();
		result.upgradeVersion = json.optInt("upgradeVersion");
		result.constraintUpgradeVersion = json.optInt("constraintUpgradeVersion");
		result.desc = json.optString("desc");
		result.downloadURL = json.optString("downloadURL");
		result.packageSize = json.optLong("packageSize");
		return result;
	}

}
