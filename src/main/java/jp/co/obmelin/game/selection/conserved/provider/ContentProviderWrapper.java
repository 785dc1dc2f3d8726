/*
 * Reads and writes a single record, keyed by id "1", through a content provider whose authority is
 * a package name: either one passed in, which reaches another app's provider, or the caller's own.
 * Each write first tries an update and inserts only when no row changed, so repeated writes keep
 * one record. Each read takes the first row of the result and throws a plain Exception when the
 * result is empty, so callers must catch it to detect a missing record. The record carries a uiid,
 * registration and version details, and loading and error HTML.
 */
package jp.co.obmelin.game.selection.conserved.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentProviderWrapper {

	public void writeDB(Context context, String strPackage,
			CpsdkDatabaseEntity cde) throws Exception {

		Uri contentProvider = Uri.parse("content://" + strPackage + "/");

		ContentValues values = new ContentValues();
		values.put("id", "1");
		values.put("uiid", cde.getUiid());
		values.put("registerDate", cde.getRegisterDate());
		values.put("appVersion", cde.getAppVersion());
		values.put("appVersionName", cde.getAppVersionName());
		values.put("insertAppName", cde.getInsertAppName());
		values.put("updateAppName", cde.getUpdateAppName());
		values.put("updateDate", cde.getUpdateDate());

		// The update passes no selection; a count of 0 is taken to mean no record exists yet, and
		// the same values are inserted instead.
		int num = context.getContentResolver().update(contentProvider, values,
				null, null);
		if (num == 0) {
			context.getContentResolver().insert(contentProvider, values);
		}

	}

	public String readDB(Context context, String strPackage) throws Exception {

		Uri contentProvider = Uri.parse("content://" + strPackage + "/");

		Cursor cursor = context.getContentResolver().query(contentProvider,
				new String[] { "*" }, null, null, null);

		if (cursor.getCount() == 0) {
			cursor.close();
			throw new Exception();
		}

		cursor.moveToFirst();
		// Index 1 is the second column of the "*" projection; in the cpsdk table built by
		// GameSelectionProviderImpl, that column is uiid.
		String strReturn = cursor.getString(1);
		cursor.close();

		return strReturn;

	}

	public String getUIID(Context context, String strPackage) throws Exception {

		Uri contentProvider = Uri.parse("content://" + strPackage + "/");

		Cursor cursor = context.getContentResolver().query(
				contentProvider, new String[] { "uiid" }, null, null, null);

		if (cursor.getCount() == 0) {
			cursor.close();
			throw new Exception();
		}

		cursor.moveToFirst();
		String strReturn = cursor.getString(0);
		cursor.close();

		return strReturn;
	}

	/**
	 * Writes into the caller's own provider; only id and uiid are set, so an update leaves the
	 * other columns as they were.
	 */
	public void writeUiid(Context context, String strUuid) throws Exception {

		Uri contentProvider = Uri.parse("content://"
				+ context.getPackageName() + "/");

		ContentValues values = new ContentValues();
		values.put("id", "1");
		values.put("uiid", strUuid);

		int num = context.getContentResolver().update(contentProvider, values,
				null, null);
		if (num == 0) {
			context.getContentResolver().insert(contentProvider, values);
		}

	}

	public String loadUiid(Context context) throws Exception {

		Uri contentProvider = Uri.parse("content://"
				+ context.getPackageName() + "/");

		// The selection limits the read to the record the write methods keep under id "1".
		Cursor cursor = context.getContentResolver().query(contentProvider,
				new String[] { "uiid" }, "id='1'", null, null);

		if (cursor.getCount() == 0) {

			cursor.moveToFirst();
			cursor.close();
			throw new Exception();
		}

		cursor.moveToFirst();
		String strUUID = cursor.getString(0);
		cursor.close();
		return strUUID;
	}

	/**
	 * Same read as the one-argument form, but against another package's provider.
	 */
	public String loadUiid(Context context, String strPackage) throws Exception {

		Uri contentProvider = Uri.parse("content://" + strPackage + "/");

		Cursor cursor = context.getContentResolver().query(contentProvider,
				new String[] { "uiid" }, "id='1'", null, null);

		if (cursor.getCount() == 0) {

			cursor.moveToFirst();
			cursor.close();
			throw new Exception();
		}

		cursor.moveToFirst();
		String strUUID = cursor.getString(0);
		cursor.close();
		return strUUID;
	}

	/**
	 * Stores loading HTML in the loadHTML column of the caller's own record, following the same
	 * update-then-insert pattern as writeUiid.
	 */
	public void writeLoadingHTML(Context context, String strHTML)
			throws Exception {

		Uri contentProvider = Uri.parse("content://"
				+ context.getPackageName() + "/");

		ContentValues values = new ContentValues();
		values.put("id", "1");
		values.put("loadHTML", strHTML);

		int num = context.getContentResolver().update(contentProvider, values,
				null, null);
		if (num == 0) {
			context.getContentResolver().insert(contentProvider, values);
		}

	}

	public String loadLoadingHTML(Context context) throws Exception {

		Uri contentProvider = Uri.parse("content://"
				+ context.getPackageName() + "/");

		Cursor cursor = context.getContentResolver().query(contentProvider,
				new String[] { "loadHTML" }, "id='1'", null, null);

		if (cursor.getCount() == 0) {

			cursor.moveToFirst();
			cursor.close();
			throw new Exception();
		}
		cursor.moveToFirst();
		String loadHtml = cursor.getString(0);
		cursor.close();
		return loadHtml;
	}

	public void writeErrorHTML(Context context, String strHTML)
			throws Exception {

		Uri contentProvider = Uri.parse("content://"
				+ context.getPackageName() + "/");

		ContentValues values = new ContentValues();
		values.put("id", "1");
		values.put("errorHTML", strHTML);

		int num = context.getContentResolver().update(contentProvider, values,
				null, null);
		if (num == 0) {
			context.getContentResolver().insert(contentProvider, values);
		}

	}

	/**
	 * Returns the errorHTML column of record "1"; unlike the other reads, it closes an empty
	 * cursor without moving it first.
	 */
	public String loadErrorHTML(Context context) throws Exception {

		Uri contentProvider = Uri.parse("content://"
				+ context.getPackageName() + "/");

		Cursor cursor = context.getContentResolver().query(contentProvider,
				new String[] { "errorHTML" }, "id='1'", null, null);

		if (cursor.getCount() == 0) {

			cursor.close();
			throw new Exception();
		}
		cursor.moveToFirst();
		String errorHtml = cursor.getString(0);
		cursor.close();
		return errorHtml;
	}

}
