/*
 * Mirrors the ContentProvider callbacks so the provider logic can live in a separate class; the
 * adapter calls setContext before onCreate.
 */
package jp.co.obmelin.gameselection.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 会員情報ContentProviderの実装クラスのインターフェース
 */
public interface GameSelectionProvider {

	void setContext(Context context);

	boolean onCreate();

	Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

	Uri insert(Uri uri, ContentValues values);

	int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

	int delete(Uri uri, String selection, String[] selectionArgs);

	String getType(Uri uri);
}
