/*
 * Carries a single integer gold amount on top of the base fields.
 */
package com.talmevan.medicineforum.entity;

/**
 * 金币 积分实体
 */
public class Gold extends BaseEntity {

	public int gold;
}
