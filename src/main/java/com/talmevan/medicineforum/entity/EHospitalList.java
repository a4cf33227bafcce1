/*
 * List of hospitals, each with a name and an hId, in a list that starts empty.
 */
package com.talmevan.medicineforum.entity;

import java.util.ArrayList;
import java.util.List;

public class EHospitalList extends BaseEntity {
    public List<EHospital> hospitalList = new ArrayList<>();

    public static class EHospital extends BaseEntity{

        public String name;
        public String hId;
    }
}
