/*
 * Groups the SDK's preference-backed settings (app id, disable flag, wall URL) with helpers that
 * work on the server's application list. The helpers find the current app's entry, keep only
 * installed apps, join their ids as CSV, and read asset files as text. It opens the same
 * preference file name as the time manager, so both classes use one file. Writes are committed
 * synchronously.
 */
package jp.co.obmelin.game.selection.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.obmelin.game.selection.constants.GameSelectionConstants;
import jp.co.obmelin.game.selection.entity.ApplicationListEntity;

/**
 * ゲームセレクションSDKのユーティリティ
 */
public class GameSelectionUtility {

	private static final String KEY_APPLICATION_ID = "applicationId";
	private static final String KEY_DISABLE_FLAG = "disableFlag";
	private static final String KEY_WALL_URL = "wallUrl";

	private Context mContext;

	private SharedPreferences mPreferences;

	public GameSelectionUtility(Context context) {
		mContext = context;
		mPreferences = context.getSharedPreferences(GameSelectionConstants.GAME_SELECTION_PREFERENCE, Context.MODE_PRIVATE);
	}

	/** @return アプリID 未保存はnull */
	public String getApplicationIdForPreference() {
		return mPreferences.getString(KEY_APPLICATION_ID, null);
	}

	public void savePreferenceApplicationId(String applicationId) {
		mPreferences.edit().putString(KEY_APPLICATION_ID, applicationId).commit();
	}

	public boolean getPreferenceDisableFlag() {
		// False when the flag was never saved.
		return mPreferences.getBoolean(KEY_DISABLE_FLAG, false);
	}

	public void savePreferenceDisableFlag(boolean disableFlag) {
		mPreferences.edit().putBoolean(KEY_DISABLE_FLAG, disableFlag).commit();
	}

	public String getWallUrlForPreference() {
		return mPreferences.getString(KEY_WALL_URL, null);
	}

	public void savePreferenceWallUrl(String wallUrl) {
		mPreferences.edit().putString(KEY_WALL_URL, wallUrl).commit();
	}

	/** @return アプリIDが保存済か */
	public boolean isApplicationID() {
		return getApplicationIdForPreference() != null;
	}

	/**
	 * @return 一覧のうちbundleIdがpackageNameのアプリ 無ければnull
	 */
	public ApplicationListEntity returnCPSDKAppliciatonInfo(ArrayList<ApplicationListEntity> applicationList, String packageName) {
		for (ApplicationListEntity entity : applicationList) {
			// Calling equals on packageName copes with entries whose bundle id is null, but a null
			// packageName throws.
			if (packageName.equals(entity.getBundleId())) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * @return 一覧のうち端末にインストール済のアプリ
	 */
	public ArrayList<ApplicationListEntity> returnInstallCPSDKApplicationList(ArrayList<ApplicationListEntity> applicationList) {
		ArrayList<ApplicationListEntity> installList = new ArrayList<ApplicationListEntity>();
		PackageManager packageManager = mContext.getPackageManager();
		for (ApplicationListEntity entity : applicationList) {
			try {
				// getPackageInfo throws NameNotFoundException for a package that is not on the
				// device, and that is how missing apps are left out.
				packageManager.getPackageInfo(entity.getBundleId(), 0);
				installList.add(entity);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		// Keeps the order of the input list; an empty input gives an empty list.
		return installList;
	}

	/**
	 * @return アプリIDのCSV
	 */
	public String returnApplicaitonIdCsv(ArrayList<ApplicationListEntity> applicationList) {
		StringBuilder csv = new StringBuilder();
		for (ApplicationListEntity entity : applicationList) {
			// A comma goes before every id except the first, so ids 3, 7 and 9 become "3,7,9".
			if (csv.length() > 0) {
				csv.append(",");
			}
			// A null id is appended as the text "null".
			csv.append(entity.getApplicationId());
		}
		return csv.toString();
	}

	/**
	 * assetsのファイルを文字列で読み込む
	 * @throws IOException ファイルが無い場合
	 */
	public String getAssetsStringValue(String fileName) throws IOException {
		InputStream inputStream = mContext.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 only at the end of the stream, so the loop copies every chunk.
			while ((len = inputStream.read(buffer)) > -1) {
				out.write(buffer, 0, len);
			}
			// The bytes are decoded once, after all of them are read, so multi-byte UTF-8
			// characters split across chunks stay intact.
			return out.toString("UTF-8");
		} finally {
			inputStream.close();
		}
	}
}
