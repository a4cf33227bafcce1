/*
 * Shared base holding a status code, -1 until set, and a message.
 */
package com.talmevan.medicineforum.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

	public int code = -1;
	public String message;

}
