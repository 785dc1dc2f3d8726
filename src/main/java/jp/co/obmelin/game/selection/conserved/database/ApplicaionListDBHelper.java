/*
 * Opens the SQLite file XPSDK_APP_LIST, which holds the xp_app table with one row per app keyed by
 * bundleId. The caller supplies the schema version, and moving to a new version rebuilds the table
 * empty.
 */
package jp.co.obmelin.game.selection.conserved.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ApplicaionListDBHelper extends SQLiteOpenHelper {

	private static final String DROP_TABLE_SQL = "drop table if exists xp_app";

	private static final String CREATE_TABLE_SQL = "create table xp_app (applicationId text not null, bundleId text not null, disableFlag text not null, urlScheme text,  primary key(bundleId))";

	public ApplicaionListDBHelper(Context context, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, "XPSDK_APP_LIST", factory,
				version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Stored rows are lost on upgrade: the table is dropped, then recreated with the same
		// statement.
		db.execSQL(DROP_TABLE_SQL);
		db.execSQL(CREATE_TABLE_SQL);
	}
}
