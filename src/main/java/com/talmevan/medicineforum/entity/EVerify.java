/*
 * Verification code with its expiry time held as a long.
 */
package com.talmevan.medicineforum.entity;

public class EVerify extends BaseEntity {

	public String verifyCode;
	public long expiredTime;

}
