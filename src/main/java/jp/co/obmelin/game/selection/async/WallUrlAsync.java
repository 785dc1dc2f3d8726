/*
 * Polls once a second, up to 100 times, until both a UIID from ContentProviderWrapper and an
 * application id from preferences are present. It then calls GetWallUrl.getWallUrl, making up to
 * NUMBER_OF_RETRIES attempts. The first result returned by the API is saved as the wall URL in
 * preferences in onPostExecute. If the ids never appear or every attempt throws, the task returns
 * null and nothing is saved.
 */
package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;

import jp.co.obmelin.game.selection.api.GetWallUrl;
import jp.co.obmelin.game.selection.api.RequestHeaderContainer;
import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.constants.GameSelectionConstants;
import jp.co.obmelin.game.selection.entity.WallUrlEntity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;

import org.json.JSONException;

/**
 * ゲーム選択用WallUrlの取得非同期クラス
 *
 *
 */
public class WallUrlAsync extends AsyncTask<Object, Integer, WallUrlEntity> {

	public WallUrlAsync(Context context) {
		// ヘッダオブジェクトを生成
		mRequestHeaderContainer = new RequestHeaderContainer(context);
		// コンテキストを取得
		mContext = context;
	}

	/** ヘッダオブジェクト */
	private RequestHeaderContainer mRequestHeaderContainer;

	/** コンテキストの設定 */
	private Context mContext = null;

	// 開始前のタスク
	@Override
	protected void onPreExecute() {

	}

	@Override
	protected WallUrlEntity doInBackground(Object... arg) {

		// 1秒間隔で最大100回待機する
		int timers = 0;
		while (timers < 100) {

			if (isRunGetWallUrl()) {

				// APIを5回リトライする
				WallUrlEntity wallUrlEntity = null;
				int reetryCnt = 0;
				while (reetryCnt < GameSelectionConstants.NUMBER_OF_RETRIES) {
					// The attempt index (0 for the first) is put in the request header container
					// before each call.
					mRequestHeaderContainer.setRequestCnt(reetryCnt);
					try {

						wallUrlEntity = GetWallUrl.getWallUrl(mRequestHeaderContainer);
						return wallUrlEntity;
					} catch (UnsupportedEncodingException e) {
						reetryCnt = reetryCnt + 1;
					} catch (JSONException e) {
						reetryCnt = reetryCnt + 1;
					} catch (Exception e) {
						reetryCnt = reetryCnt + 1;
					}
				}
				// Once the ids are present, polling does not resume, even when every attempt
				// failed.
				return wallUrlEntity;

			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			timers = timers + 1;

		}

		// Reached after about 100 seconds without both ids.
		return null;
	}

	/**
	 * RunGetWallUrl判定
	 *
	 * @return true:WallUrl取得実行可能
	 */
	private boolean isRunGetWallUrl() {

		// UIID取得処理
		String uiid = getUiid();

		// ApplicationId取得処理
		String applicaitonId = getApplicaitonId();

		// RunGetWallUrl判定の処理
		boolean runGetWallUrl = false;
		// An empty string counts as present; only null blocks the call.
		if (uiid != null && applicaitonId != null) {
			runGetWallUrl = true;
		}

		return runGetWallUrl;
	}

	/**
	 * Uiid取得
	 *
	 * @return Uiid
	 */
	private String getUiid() {

		String uiid = null;
		ContentProviderWrapper contentProviderWrapper = new ContentProviderWrapper();
		try {
			// Any exception from the load leaves uiid null, which only delays the call until the
			// next poll.
			uiid = contentProviderWrapper.loadUiid(mContext);
		} catch (Exception e) {

		}

		return uiid;
	}

	/**
	 * ApplicationId取得
	 *
	 * @return applicationId
	 */
	private String getApplicaitonId() {

		GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mContext);
		return gameSelectionUtility.getApplicationIdForPreference();
	}

	// 処理終了後のタスク
	@Override
	protected void onPostExecute(WallUrlEntity wallUrlEntity) {

		// WallUrlの取得判定処理
		if (wallUrlEntity != null) {
			GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mContext);
			gameSelectionUtility.savePreferenceWallUrl(wallUrlEntity.getWallUrl());

		}

	}

}
