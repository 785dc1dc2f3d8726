/*
 * Maps rows of the xp_app table to ApplicationListEntity objects and back, on a database handed in
 * by the caller, which stays responsible for opening and closing it. Reads query with the shared
 * column list and rely on its positions: 0 is bundleId, 1 applicationId, 2 disableFlag and 3
 * urlScheme. The disable flag is stored as the text "true" or "false" and parsed back when read.
 */
package jp.co.obmelin.game.selection.conserved.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.obmelin.game.selection.entity.ApplicationListEntity;
import jp.co.obmelin.game.selection.util.LogUtility;

/**
 * appList DAO
 *
 */
public class ApplicaitonListDao{
	private SQLiteDatabase db;

	/**
	 * Constructor.
	 * 
	 * @param db
	 *            SQLiteDatabase.
	 */
	public ApplicaitonListDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * SELECT ALL
	 * @return appList
	 */
	public ArrayList<ApplicationListEntity> findAll() {
		ArrayList<ApplicationListEntity> entityList = new ArrayList<ApplicationListEntity>();
		// Rows come back sorted by bundleId.
		Cursor cursor = db.query("xp_app",
				AplicaitonListDBConstants.COLUMNS, null, null, null, null,
				"bundleId");
		try {

			while (cursor.moveToNext()) {
				ApplicationListEntity entity = new ApplicationListEntity();
				entity.setBundleId(cursor.getString(0));
				try {
					// Boolean.valueOf gives true only for "true" in any letter case; any other
					// text, or null, gives false.
					entity.setDisableFlag(Boolean.valueOf(cursor.getString(2)));
				} catch (Exception e) {
					entity.setDisableFlag(false);
				}
				entity.setApplicationId(cursor.getString(1));
				try {
					entity.setUrlScheme(cursor.getString(3));
				} catch (Exception e) {
					entity.setUrlScheme("");
				}
				entityList.add(entity);
			}
			return entityList;
		} catch (Exception e) {
			LogUtility.error("findAll error" + e.toString());
			return entityList;
		} finally {
			 LogUtility.debug("findAll cursor.close();");
			cursor.close();
		}
	}

	/**
	 * Select by applicationid
	 * @param applicationId
	 * @return appList
	 */
	public ApplicationListEntity findByApplicaitonId(int applicationId) {
		// The id is joined in as a bare number, so 42 gives the clause applicationId=42.
		String selection = "applicationId" + "="
				+ applicationId;
		Cursor cursor = db.query("xp_app",
				AplicaitonListDBConstants.COLUMNS, selection, null, null, null, null);
		// Only the first matching row is read.
		cursor.moveToNext();
		ApplicationListEntity entity = new ApplicationListEntity();
		entity.setApplicationId(cursor.getString(1));
		entity.setBundleId(cursor.getString(0));
		try {
			entity.setDisableFlag(Boolean.valueOf(cursor.getString(2)));
		} catch (Exception e) {
			entity.setDisableFlag(false);
		}
		entity.setUrlScheme(cursor.getString(3));
		cursor.close();
		return entity;
	}
	
	public ApplicationListEntity findById(String packageName) {
		// The package name is bound as an argument rather than joined into the clause.
		String selection = "bundleId" + "=?";
		Cursor cursor = db.query("xp_app",
				AplicaitonListDBConstants.COLUMNS, selection, new String[] { packageName }, null, null, null);
		cursor.moveToNext();
		ApplicationListEntity entity = new ApplicationListEntity();
		entity.setApplicationId(cursor.getString(1));
		entity.setBundleId(cursor.getString(0));
		try {
			entity.setDisableFlag(Boolean.valueOf(cursor.getString(2)));
		} catch (Exception e) {
			entity.setDisableFlag(false);
		}
		entity.setUrlScheme(cursor.getString(3));
		cursor.close();
		return entity;
	}

	/**
	 * Insert
	 * 
	 * @param appList
	 * @return Inserted row ID.
	 */
	public long insert(ApplicationListEntity appList) {
		ContentValues values = new ContentValues();
		values.put("applicationId", appList.getApplicationId());
		values.put("bundleId", appList.getBundleId());
		values.put("disableFlag", String.valueOf(appList.isDisableFlag()));
		values.put("urlScheme", appList.getUrlScheme());
		// SQLiteDatabase.insert returns -1 when the row cannot be written, such as a second row
		// with the same bundleId.
		return db.insert("xp_app", null,
				values);
	}

	/**
	 * Update
	 * 
	 * @param appList
	 * @return Updated Row count.
	 */
	public int update(ApplicationListEntity appList,int pkgName) {
		ContentValues values = new ContentValues();
		values.put("applicationId", appList.getApplicationId());
		values.put("bundleId", appList.getBundleId());
		values.put("disableFlag", String.valueOf(appList.isDisableFlag()));
		values.put("urlScheme", appList.getUrlScheme());
		// The row is found by the entity's own bundleId, so an entity whose bundleId is not yet
		// stored updates nothing and returns 0.
		String whereClause = "bundleId" + "=?";
		return db.update("xp_app", values,
				whereClause, new String[] { appList.getBundleId() });
	}
	
	/**
	 * Delete
	 * 
	 * @return deleted Row count.
	 */
	public int delete() {
		LogUtility.debug("★★★★delete()");
		// With no where clause, every row of xp_app is removed.
		return db.delete("xp_app",
				null, null);
	}

}
