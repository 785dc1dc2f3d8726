/*
 * Separates the request from what happens after it: subclasses override only requestBootNotify and
 * keep the retry loop and the follow-up steps. The follow-up conversion lists only those apps from
 * the server list given to the constructor that are installed on this device.
 */
package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import jp.co.obmelin.game.selection.api.BootNotify;
import jp.co.obmelin.game.selection.api.RequestHeaderContainer;
import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.constants.GameSelectionConstants;
import jp.co.obmelin.game.selection.entity.ApplicationListEntity;
import jp.co.obmelin.game.selection.entity.BootNotifyEntity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.game.selection.util.LogUtility;

/**
 * Sends the boot notify with up to 5 attempts. On success the returned uiid is written to the
 * content provider and the conversion is sent.
 */
public class BootNotifyAsync extends AsyncTask<Object, Integer, BootNotifyEntity> {

	/** UIID */
	private String mUiid;
	/** Applicaiton ID */
	protected String mApplicationId;
	/** Context */
	private Context mContext;
	/** サーバから取得したアプリ一覧 */
	private ArrayList<ApplicationListEntity> mApplicationList;
	/** リクエストヘッダーコンテナ */
	protected RequestHeaderContainer mRequestHeaderContainer;

	public BootNotifyAsync(String uiid, String applicationId, Context context, ArrayList<ApplicationListEntity> applicationList) {
		mUiid = uiid;
		mApplicationId = applicationId;
		mContext = context;
		mApplicationList = applicationList;
		// One header container serves every attempt; doInBackground overwrites its request count
		// before each one.
		mRequestHeaderContainer = new RequestHeaderContainer(context);
	}

	/**
	 * 起動通知APIを呼び出す
	 */
	protected BootNotifyEntity requestBootNotify() throws Exception {
		// Overridable hook; the loop in doInBackground calls it once per attempt.
		return BootNotify.bootNotify(mApplicationId, mUiid, mRequestHeaderContainer);
	}

	@Override
	protected BootNotifyEntity doInBackground(Object... params) {
		for (int index = 0; index < GameSelectionConstants.NUMBER_OF_RETRIES; index++) {
			// The zero-based attempt index goes into the requestCnt header, so the first try sends
			// 0 and the second sends 1.
			mRequestHeaderContainer.setRequestCnt(index);
			try {
				return requestBootNotify();
			} catch (Exception e) {
				// Any exception, including a JSON error or an error key from the server, just
				// moves on to the next attempt without logging.
				continue;
			}
		}
		// Reached when no attempt succeeded; onPostExecute treats null as nothing to do.
		return null;
	}

	@Override
	protected void onPostExecute(BootNotifyEntity result) {
		if (result == null) {
			return;
		}
		try {
			// The uiid is written before the conversion starts, and if the write fails the
			// conversion is skipped.
			new ContentProviderWrapper().writeUiid(mContext, result.getUiid());
		} catch (Exception e) {
			LogUtility.error(e.toString());
			return;
		}
		GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mContext);
		ArrayList<ApplicationListEntity> installList = gameSelectionUtility.returnInstallCPSDKApplicationList(mApplicationList);
		String appList = gameSelectionUtility.returnApplicaitonIdCsv(installList);
		// Carries the returned uiid and the installed ids as CSV, for example "10,12" when two
		// listed apps are installed.
		ConversionAsync conversionAsync = new ConversionAsync(result.getUiid(), appList, mContext, GameSelectionConstants.GAME_SELECTION_REQUEST_TRIGGER);
		conversionAsync.execute();
	}
}
