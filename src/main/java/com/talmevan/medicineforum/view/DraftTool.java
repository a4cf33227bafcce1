/*
 * Fills a post editor from the stored draft and saves drafts, both through the DBHelper given at
 * construction.
 */
package com.talmevan.medicineforum.view;

import android.view.View;
import android.widget.EditText;

import com.talmevan.medicineforum.db.DBHelper;
import com.talmevan.medicineforum.entity.SendPostThreadParam;

public class DraftTool
{
	private DBHelper	dbHelper;

	public DraftTool(DBHelper dbHelper)
	{
		this.dbHelper = dbHelper;
	}

	/**
	 * views[0] must be the subject EditText and views[1] the content EditText. With no draft the
	 * views are left as they are and null is returned.
	 */
	public SendPostThreadParam createPostViewByDraft(View... views)
	{
		SendPostThreadParam sendPostParams = dbHelper.getDraft();

		if (sendPostParams != null)
		{
			((EditText) views[0]).setText(sendPostParams.subject);
			((EditText) views[1]).setText(sendPostParams.content);
		}

		return sendPostParams;
	}

	/**
	 * 保存草稿
	 * 
	 */
	public boolean saveCreatePost(SendPostThreadParam createPostParams)
	{
		return dbHelper.saveDraft(createPostParams);
	}

}
