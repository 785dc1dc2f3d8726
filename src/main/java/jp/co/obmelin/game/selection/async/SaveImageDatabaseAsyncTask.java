/*
 * Writes button image bytes into the image database off the UI thread, replacing any earlier row
 * with the same id. A failure is logged, not rethrown.
 */
package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.obmelin.game.selection.conserved.database.ImageButtonDao;
import jp.co.obmelin.game.selection.util.LogUtility;

/**
 * 取得したボタン画像をデータベースにid "1"で保存する
 */
public class SaveImageDatabaseAsyncTask extends AsyncTask<Object, Void, Void> {

	/** コンテキスト */
	private Context mContext;

	/** 画像バイナリ */
	private byte[] mImage;

	public SaveImageDatabaseAsyncTask(Context context, byte[] image) {
		mContext = context;
		mImage = image;
	}

	@Override
	protected Void doInBackground(Object... params) {
		try {
			// Because the id is fixed, each save overwrites the one stored image.
			ImageButtonDao.saveBlob(mContext, "1", mImage);
		} catch (Exception e) {
			LogUtility.error("SaveImageDatabaseAsyncTask " + e.toString());
		}
		return null;
	}
}
