/*
 * Fills an EHospitalList from the city array of a reply. Each element's id and name strings become
 * an EHospital, appended in array order.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EHospitalList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalParse implements ParseInfo {

	@Override
	public BaseEntity parseJSON(JSONObject obj) {
		EHospitalList eHospitalList = new EHospitalList();
		JSONArray array = obj.optJSONArray("city");
		// When there is no city array, or the value is not an array, the list comes back without
		// entries.
		if (array != null) {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject innerJSON = array.optJSONObject(i);
				EHospitalList.EHospital hospital = new EHospitalList.EHospital();
				hospital.hId = innerJSON.optString("id");
				hospital.name = innerJSON.optString("name");
				eHospitalList.hospitalList.add(hospital);
			}
		}
		return eHospitalList;
	}
}
