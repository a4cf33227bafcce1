/*
 * Upload attachment with local and thumbnail paths; attachId stays -1 until assigned.
 */
package com.talmevan.medicineforum.entity;

/**
 * 上传附件实体
 */
public class EUploadAttach extends BaseEntity {

	public int attachId = -1;
	public String path, thumbPath;

	/** 记录当前index */
	public int index;


}
