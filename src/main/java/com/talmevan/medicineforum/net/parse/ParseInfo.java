package com.talmevan.medicineforum.net.parse;

import com.talmevan.medicineforum.entity.BaseEntity;

import org.json.JSONObject;

/*
 * 解析器接口
 */
public interface ParseInfo {
	/**
	 * Each implementation maps one reply object to an entity.
	 */
	public BaseEntity parseJSON(JSONObject obj);
}
