/*
 * Reads the coin key of a reply as an int into a new Gold; a missing or non-numeric value gives 0.
 */
package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.Gold;

import org.json.JSONObject;

public class GoldParse implements ParseInfo {

    @Override
    public BaseEntity parseJSON(JSONObject obj) {
        Gold gold = new Gold();
        gold.gold = obj.optInt("coin");
        return gold;
    }
}
