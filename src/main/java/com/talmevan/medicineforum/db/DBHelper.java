/*
 * Process-wide singleton around an xUtils DbUtils that stores Message, draft SendPostThreadParam,
 * EUserInfo and EAllForum entities. Each method catches DbException, prints it, and falls back to
 * false, null or no change. A message is saved only when none exists for its user and session;
 * user info and the forum table are cleared before each save, and saveDraft deletes the first
 * stored draft before saving.
 */
package com.talmevan.medicineforum.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.talmevan.medicineforum.entity.EAllForum;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.entity.Message;
import com.talmevan.medicineforum.entity.SendPostThreadParam;

import java.util.List;

/** 保存用户信息的数据库 */
public class DBHelper {
	private static DBHelper dbHelper;
	public DbUtils dbUtils;

	private DBHelper(Context context) {
		dbUtils = DbUtils.create(context);
		dbUtils.getDaoConfig().setDbName("upload_cache");
	}

	/**
	 * Synchronized lazy creation; the context of the first call is kept and later contexts are
	 * ignored.
	 */
	public static synchronized DBHelper getDbHelperInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}

	/** 保存信息,同一用户同一会话只保存一条 */
	public boolean saveMessage(String uid, Message message) {
		// Returns true only when a save happened; a duplicate gives false, while a failed lookup
		// returns null and still lets the save run.
		boolean result = false;
		try {
			List<Message> entity = queryMessageByUid(uid, message.sessionId);
			if (entity == null || entity.size() == 0) {
				dbUtils.save(message);
				result = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 保存草稿,只保存一份草稿 */
	public boolean saveDraft(SendPostThreadParam createPost) {
		boolean result = false;
		try {
			SendPostThreadParam entity = getDraft();
			if (entity != null) {
				// If deleting the old draft throws, the new one is not saved and false is
				// returned.
				dbUtils.delete(entity);
			}
			dbUtils.save(createPost);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	public SendPostThreadParam getDraft() {
		SendPostThreadParam entity = null;
		try {
			entity = dbUtils.findFirst(SendPostThreadParam.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entity;
	}

	public List<Message> queryMessageByUid(String uid, String sessionId) {
		List<Message> entity = null;
		try {
			// userId and sessionId must both match; null is returned on DbException.
			WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", uid);
			whereBuilder.and("sessionId", "=", sessionId);
			entity = dbUtils.findAll(Selector.from(Message.class).where(
					whereBuilder));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entity;
	}

	public void saveUserInfo(EUserInfo eUserInfo) {
		try {
			// Clearing the table first keeps at most one row; if the save then fails the table
			// stays empty.
			dbUtils.deleteAll(EUserInfo.class);
			dbUtils.save(eUserInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public EUserInfo obtainUserInfo() {
		EUserInfo eUserInfo = null;
		try {
			eUserInfo = dbUtils.findFirst(EUserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return eUserInfo;
	}

	public void saveForum(EAllForum forum) {
		try {
			// Dropping the table removes all previous forum rows; the parent is saved, then each
			// child in list order, none when childForum is null.
			dbUtils.dropTable(EAllForum.class);
			dbUtils.save(forum.parentForum);
			if (forum.childForum != null) {
				int size = forum.childForum.size();
				for (int i = 0; i < size; i++) {
					EAllForum chileForum = forum.childForum.get(i);
					dbUtils.save(chileForum);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新实体
	 * 
	 * @param eUserInfo
	 */
	public void update(EUserInfo eUserInfo) {
		try {
			dbUtils.update(eUserInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
