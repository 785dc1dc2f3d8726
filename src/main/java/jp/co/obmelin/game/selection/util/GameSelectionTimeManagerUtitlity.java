/*
 * Keeps timestamps in the SDK's private preferences and answers whether a day has passed since
 * each one, so HTML fetches and the boot notification run at most once a day. A stored 0, which is
 * also the default for a missing key, counts as never done. Each write is committed synchronously.
 */
package jp.co.obmelin.game.selection.util;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.obmelin.game.selection.constants.GameSelectionConstants;

/**
 * 日時の管理 日時はすべてUnix時間(秒)
 */
public class GameSelectionTimeManagerUtitlity {

	/**
	 * 86400, because every time here is in seconds, not milliseconds.
	 */
	private static final long ONE_DAY = 24L * 60L * 60L;

	/** ボタン画像の再取得までの分数 */
	private static final long IMAGE_REACQUISITION_MINUTES = 30L;

	private static final String KEY_APP_BOOT_TIME = "appBootUnixTime";
	private static final String KEY_IMAGE_GET_TIME = "imageGetUnixTime";
	private static final String KEY_LOAD_HTML_TIME = "loadHTMLUnixTime";
	private static final String KEY_ERROR_HTML_TIME = "errorHTMLUnixTime";
	private static final String KEY_BOOT_NOTIFY_TIME = "bootNotifyUnixTime";

	private SharedPreferences mPreferences;

	public GameSelectionTimeManagerUtitlity(Context context) {
		mPreferences = context.getSharedPreferences(GameSelectionConstants.GAME_SELECTION_PREFERENCE, Context.MODE_PRIVATE);
	}

	private long now() {
		// Milliseconds divided down to whole seconds, dropping any remainder.
		return System.currentTimeMillis() / 1000L;
	}

	public long getUnixTimeAdd1Day() {
		return now() + ONE_DAY;
	}

	public long getUnixTimeAddMinits() {
		// Thirty minutes ahead, so a now of 1000 gives 1000 + 1800 = 2800.
		return now() + IMAGE_REACQUISITION_MINUTES * 60L;
	}

	public void setAppBootUnixTimeToPreference(long unixTime) {
		mPreferences.edit().putLong(KEY_APP_BOOT_TIME, unixTime).commit();
	}

	public long getAppBootUnixTimeForPreference() {
		return mPreferences.getLong(KEY_APP_BOOT_TIME, 0);
	}

	public void setImageGetUnixTimeToPreference(long unixTime) {
		mPreferences.edit().putLong(KEY_IMAGE_GET_TIME, unixTime).commit();
	}

	public long getImageGetUnixTimeForPreference() {
		return mPreferences.getLong(KEY_IMAGE_GET_TIME, 0);
	}

	public void setLoadHTMLTimeToPreference() {
		mPreferences.edit().putLong(KEY_LOAD_HTML_TIME, now()).commit();
	}

	public void setErrorHTMLTimeToPreference() {
		mPreferences.edit().putLong(KEY_ERROR_HTML_TIME, now()).commit();
	}

	/** @return ローディング画面を未取得、または取得から1日経っていればtrue */
	public boolean isGetLoadinHTML() {
		return isOlderThanOneDay(KEY_LOAD_HTML_TIME);
	}

	/** @return エラー画面を未取得、または取得から1日経っていればtrue */
	public boolean isGetErrorHTML() {
		return isOlderThanOneDay(KEY_ERROR_HTML_TIME);
	}

	/**
	 * BootNotifyを送るか 未送信、または前回から1日経っていれば送信日時を記録してtrue
	 */
	public boolean isSendBootNotify() {
		// Checking and recording happen in one call, so a second call on the same day returns
		// false even if the first notification never got through.
		if (!isOlderThanOneDay(KEY_BOOT_NOTIFY_TIME)) {
			return false;
		}
		mPreferences.edit().putLong(KEY_BOOT_NOTIFY_TIME, now()).commit();
		return true;
	}

	private boolean isOlderThanOneDay(String key) {
		long time = mPreferences.getLong(key, 0);
		// Strictly more than a full day: a stored 1000 gives true only once now reaches 87401.
		return time == 0 || time + ONE_DAY < now();
	}
}
