/*
 * ContentProvider registered with Android that forwards every call unchanged to one
 * GameSelectionProviderImpl and returns its result.
 */
package jp.co.obmelin.gameselection.adapter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import jp.co.obmelin.game.selection.conserved.provider.GameSelectionProviderImpl;

/**
 * マニフェストに登録するContentProvider 処理はGameSelectionProviderImplに渡す
 */
public class GameSelectionProviderAdapter extends ContentProvider {

	/**
	 * Created along with the adapter, before onCreate, so it has no context until onCreate passes
	 * one in.
	 */
	private final GameSelectionProvider provider = new GameSelectionProviderImpl();

	@Override
	public boolean onCreate() {
		// The context is handed over first so the implementation can already use it inside its own
		// onCreate.
		provider.setContext(getContext());
		return provider.onCreate();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return provider.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return provider.insert(uri, values);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return provider.update(uri, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return provider.delete(uri, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return provider.getType(uri);
	}
}
