/*
 * Treats any response object that has an error key as a failed call, whatever its HTTP status was,
 * by throwing HttpUnExpectedStatusException.
 */
package jp.co.obmelin.game.selection.connect;

import jp.co.obmelin.game.selection.connect.exception.HttpUnExpectedStatusException;

import org.json.JSONObject;

/**
 * API共通処理
 */
public class ApiUtility {

	/** エラー時のレスポンス項目名 */
	public static final String J_ERROR = "error";

	/**
	 * レスポンスがエラーを返していれば例外を投げる
	 * @param jObject レスポンス
	 * @throws HttpUnExpectedStatusException
	 */
	public static void checkApiStatus(JSONObject jObject) throws HttpUnExpectedStatusException {
		if (jObject.has(J_ERROR)) {
			// A non-string error value is turned into its text form for the message.
			throw new HttpUnExpectedStatusException(jObject.optString(J_ERROR));
		}
	}
}
