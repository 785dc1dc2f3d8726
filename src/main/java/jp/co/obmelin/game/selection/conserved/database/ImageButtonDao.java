/*
 * Keeps button images as blobs keyed by a text id in a separate SQLite database. Each read or
 * write opens a new helper and closes it afterwards. The table is created the first time the
 * database is opened, at schema version 1.
 */
package jp.co.obmelin.game.selection.conserved.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ゲームセレクションボタン画像のDAO
 */
public class ImageButtonDao {

	private static final String DB_NAME = "GAMESELECTION_IMAGE";
	private static final String DB_TABLE = "image_button";

	/**
	 * @return idの画像 無ければnull
	 */
	public static byte[] getBlob(Context context, String id) {
		ImageDBHelper helper = new ImageDBHelper(context);
		try {
			Cursor cursor = helper.getReadableDatabase().query(DB_TABLE, new String[] { "image" }, "id=?",
					new String[] { id }, null, null, null);
			try {
				// Returns null when no row has this id; the primary key allows at most one match.
				return cursor.moveToFirst() ? cursor.getBlob(0) : null;
			} finally {
				cursor.close();
			}
		} finally {
			helper.close();
		}
	}

	/**
	 * idの画像を保存する 既にあれば置き換える
	 */
	public static void saveBlob(Context context, String id, byte[] image) {
		ImageDBHelper helper = new ImageDBHelper(context);
		try {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("image", image);
			// replace inserts a new row or, on a primary-key clash, swaps out the existing one, so
			// saving the same id twice keeps only the latest image.
			helper.getWritableDatabase().replace(DB_TABLE, null, values);
		} finally {
			helper.close();
		}
	}

	private static class ImageDBHelper extends SQLiteOpenHelper {

		public ImageDBHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + DB_TABLE + " (id text primary key, image blob)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
