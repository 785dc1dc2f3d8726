/*
 * Writes SDK log lines under one fixed tag. debug and error always print, while applicaitonDebug
 * prints only when the host app is marked debuggable.
 */
package jp.co.obmelin.game.selection.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * ログ出力
 */
public class LogUtility {

	private static final String TAG = "GameSelectionSDK";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * ホストアプリがデバッグ可能な場合のみ出力する
	 */
	public static void applicaitonDebug(String msg, Context context) {
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Log.d(TAG, msg);
		}
	}
}
