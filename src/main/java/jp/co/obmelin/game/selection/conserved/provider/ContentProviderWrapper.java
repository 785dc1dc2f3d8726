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

		int num = context.getContentResolver().update(contentProvider, values,
				null, null);
		if (num == 0) {
			context.getContentResolver().insert(contentProvider, values);
		}

	}

	public String readDB(Context context, String strPackage) throws Exception {

		Uri contentProvider = Uri.parse("content://" + strPackage + "/");

		Cursor strDBData = context.getContentResolver().query(contentProvider,
				new String[] { "*" }, null, null, null);

		if (strDBData.getCount() == 0) {
			strDBData.close();
			throw new Exception();
		}

		strDBData.moveToFirst();
		String strReturn = strDBData.getString(1);
		strDBData.close();

		return strReturn;

	}

	public String getUIID(Context context, String strPackage) throws Exception {

		Uri contentProvider = Uri.parse("content://" + strPackage + "/");

		Cursor strUUID = context.getContentResolver().query(
				contentProvider, new String[] { "uiid" }, null, null, null);

		if (strUUID.getCount() == 0) {
			strUUID.close();
			throw new Exception();
		}

		strUUID.moveToFirst();
		String strReturn = strUUID.getString(0);
		strUUID.close();

		return strReturn;
	}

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

		Cursor strUuid = context.getContentResolver().query(contentProvider,
				new String[] { "uiid" }, "id='1'", null, null);

		if (strUuid.getCount() == 0) {

			strUuid.moveToFirst();
			strUuid.close();
			throw new Exception();
		}

		strUuid.moveToFirst();
		String strUUID = strUuid.getString(0);
		strUuid.close();
		return strUUID;
	}

	public String loadUiid(Context context, String strPackage) throws Exception {

		Uri contentProvider = Uri.parse("content://" + strPackage + "/");

		Cursor strUuid = context.getContentResolver().query(contentProvider,
				new String[] { "uiid" }, "id='1'", null, null);

		if (strUuid.getCount() == 0) {

			strUuid.moveToFirst();
			strUuid.close();
			throw new Exception();
		}

		strUuid.moveToFirst();
		String strUUID = strUuid.getString(0);
		strUuid.close();
		return strUUID;
	}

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

		Cursor strHtml = context.getContentResolver().query(contentProvider,
				new String[] { "loadHTML" }, "id='1'", null, null);

		if (strHtml.getCount() == 0) {

			strHtml.moveToFirst();
			strHtml.close();
			throw new Exception();
		}
		strHtml.moveToFirst();
		String loadHtml = strHtml.getString(0);
		strHtml.close();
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

	public String loadErrorHTML(Context context) throws Exception {

		Uri contentProvider = Uri.parse("content://"
				+ context.getPackageName() + "/");

		Cursor strHtml = context.getContentResolver().query(contentProvider,
				new String[] { "errorHTML" }, "id='1'", null, null);

		if (strHtml.getCount() == 0) {

			strHtml.close();
			throw new Exception();
		}
		strHtml.moveToFirst();
		String errorHtml = strHtml.getString(0);
		strHtml.close();
		return errorHtml;
	}

}
