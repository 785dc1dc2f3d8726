/*
 * Serves a GameSelectionProvider over a local SQLite file, CPSDK_DATABASE, with one table, cpsdk,
 * whose columns match those ContentProviderWrapper reads and writes. setContext must run before
 * onCreate, which opens the database. Every later call uses that handle and ignores the uri.
 */
package jp.co.obmelin.game.selection.conserved.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import jp.co.obmelin.gameselection.adapter.GameSelectionProvider;

public class GameSelectionProviderImpl implements GameSelectionProvider {

	private static final String DB_NAME = "CPSDK_DATABASE";
	private static final String DB_TABLE = "cpsdk";
	private static final int DB_VERSION = 1;

	// テーブル作成用SQL
	private static final String CREATE_TABLE_SQL = "create table if not exists "
			+ DB_TABLE
			+ "(id txt primary key,"
			+ "uiid text ,"
			+ "registerDate text,"
			+ "appVersion text,"
			+ "appVersionName text,"
			+ "insertAppName text,"
			+ "updateAppName text,"
			+ "updateDate text,"
			+ "errorHTML text,"
			+ "loadHTML text)";

	private Context context = null;

	private SQLiteDatabase db;

	private GameSelectionProviderImpl provider = null;

	@Override
	public void setContext(Context context) {
		this.context = context;

	}

	
	
	@Override
    public boolean onCreate() {
        DBHelper dbHelper = new DBHelper(context);
        db = dbHelper.getWritableDatabase();
        
        return db != null;
    }

    @Override
    public Cursor query(
        Uri uri,
        String[] projection,
        String selection,
        String[] selectionArgs,
        String sortOrder) {
        // The uri and sortOrder are not used; projection, selection and its arguments pass
        // straight to SQLite.
        return db.query(DB_TABLE, projection, selection, selectionArgs, null, null, null ) ;
    }

    @Override
    public int update(
        Uri uri,
        ContentValues values,
        String selection,
        String[] selectionArgs) {
        // The selection is ignored, so every row of cpsdk gets the new values.
        return db.update(DB_TABLE, values, null, null) ;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is dropped, and the incoming uri is returned as is.
        db.insert( DB_TABLE, "", values ) ;
        return uri ;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is ever deleted; the reported count is always 0.
        return 0 ;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }


    /**
     * DBHelperクラス
     *
     */


    private static class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context)
        {
        	super(context, DB_NAME, null, DB_VERSION );
        }


        @Override
        public void onCreate(SQLiteDatabase db)
        {
        	 db.execSQL(CREATE_TABLE_SQL);
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
			// Any version change drops the table and its data before recreating it.
			db.execSQL("drop table if exists cpsdk");
			onCreate(db);
        }
    }



}
