/*
 * Sends a conversion request for a uiid and a list of application ids off the UI thread, retrying
 * up to NUMBER_OF_RETRIES times. It then logs on the UI thread whether the SDK's connection check
 * passed. The check fails when the saved application id or the returned uiid is null or empty.
 * Otherwise it logs the current time and package name.
 */
package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.obmelin.game.selection.api.Conversion;
import jp.co.obmelin.game.selection.api.RequestHeaderContainer;
import jp.co.obmelin.game.selection.connect.exception.HttpException;
import jp.co.obmelin.game.selection.constants.GameSelectionConstants;
import jp.co.obmelin.game.selection.entity.ConversionEntity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.game.selection.util.LogUtility;

import org.json.JSONException;

public class ConversionAsync extends AsyncTask<Object, Integer,ConversionEntity>{
	
	/**
	 * UIID
	 */
	private String mUiid;
	/**
	 * Applicaiton ID List
	 */
	private String mApplicaitonIdList;
	/**
	 * Context
	 */
	private Context mContext;
	/**
	 * リクエストヘッダーコンテナ
	 */
	private RequestHeaderContainer mRequestHeaderContainer;
	
	public ConversionAsync(String uiid,String applicationIdList,Context context,int gameSelectionRequestTrigger) {
		mUiid = uiid;
		mApplicaitonIdList = applicationIdList;
		mContext = context;
		mRequestHeaderContainer = new RequestHeaderContainer(context);
		mRequestHeaderContainer.setRequestTrigger(gameSelectionRequestTrigger);
		// Unlike ApplicationListAsync, this request carries the caller's trigger and turns on the
		// flag for attaching it.
		mRequestHeaderContainer.setXrequestTrigger(true);
		
	}
	@Override
	protected void onPreExecute() {
	}
	@Override
	protected ConversionEntity doInBackground(Object... params) {
		ConversionEntity conversion = null;
		int index = 0;
		for(; index < GameSelectionConstants.NUMBER_OF_RETRIES; index++) {
			// Each attempt sends its zero-based index as the request count.
			mRequestHeaderContainer.setRequestCnt(index);
			try {
				conversion = Conversion.conversion(mUiid, mApplicaitonIdList,mRequestHeaderContainer);
				return conversion;
			} catch (UnsupportedEncodingException e) {
				continue;
			} catch (JSONException e) {
				continue;
			}catch (HttpException e) {
				continue;
			} catch(Exception e) {
				// Every exception type is handled the same way: move on to the next attempt.
				continue;
			}
		}
		// After the loop index equals NUMBER_OF_RETRIES, so null is returned; a result only comes
		// back through the early return.
		conversion =  index <= GameSelectionConstants.NUMBER_OF_RETRIES ? null :conversion;
		return conversion;
	}
	
	@Override
	protected void onPostExecute(ConversionEntity result) {
		if(result ==null) {
			return;
		}
		try {
			String nowDate = getNowDate();
			GameSelectionUtility gameSelectionUtility =  new GameSelectionUtility(mContext);
			String applicaitonID = gameSelectionUtility.getApplicationIdForPreference();

			// Calling equals on the literal first keeps a null id from throwing before the null
			// check.
			if(("").equals(applicaitonID) || applicaitonID==null) {
				LogUtility.applicaitonDebug("GameSelectionSDKの疎通に失敗しました ApplicaitonIDがありません アプリが承認されていない可能性があります", mContext);
				return;
			}
			if(("").equals(result.getUiid()) || result.getUiid()==null) {
				LogUtility.applicaitonDebug("GameSelectionSDKの疎通に失敗しました UserIDがありません ", mContext);
				return;
			}
			LogUtility.applicaitonDebug("GameSelectionSDK疎通確認完了 起動時間 = " +nowDate + " packageName = " + mContext.getPackageName(), mContext);
		} catch (Exception e) {
			// Any failure while checking is logged as a plain connection failure.
			LogUtility.applicaitonDebug("GameSelectionSDK疎通に失敗しました", mContext);
		}
	}

	
	private String getNowDate(){
		Date date1 = new Date();
		// Formats as year.month.day, the word at, 24-hour time and a zone name, in the default
		// locale and time zone.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss z");
		return sdf1.format(date1);

	}

}
