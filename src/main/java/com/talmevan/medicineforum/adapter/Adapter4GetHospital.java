/*
 * Shows each hospital as a single text line holding its name. That is the only EHospital field
 * this adapter reads.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.EHospitalList;

import java.util.List;

public class Adapter4GetHospital extends CommonAdapter<EHospitalList.EHospital> {

    public Adapter4GetHospital(Context context, List<EHospitalList.EHospital> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, EHospitalList.EHospital eHospital) {
        helper.setText(R.id.get_hospital_item_id, eHospital.name);
    }
}
