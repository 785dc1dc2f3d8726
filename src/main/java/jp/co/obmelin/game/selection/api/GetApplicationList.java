/*
 * Fetches the list of apps registered with the SDK by a parameterless GET to the application list
 * API. It checks the body for an error key and maps each element of the response array into an
 * ApplicationListEntity, wrapped in an ApplicationListDto. Network, status and error-key failures
 * reach the caller as exceptions from GetJson and ApiUtility.
 */
package jp.co.obmelin.game.selection.api;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.obmelin.game.selection.api.dto.ApplicationListDto;
import jp.co.obmelin.game.selection.connect.ApiUtility;
import jp.co.obmelin.game.selection.connect.GetJson;
import jp.co.obmelin.game.selection.connect.exception.HttpException;
import jp.co.obmelin.game.selection.connect.exception.HttpUnExpectedStatusException;
import jp.co.obmelin.game.selection.entity.ApplicationListEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ゲームセレクションSDKを組み込んだアプリ一覧取得API
 *
 */
public class GetApplicationList {

	/**
	 * getApplicationList取得API
	 * @param requestHeaderContainer
	 * @return
	 * @throws HttpUnExpectedStatusException
	 * @throws HttpException
	 * @throws Exception
	 */
	public static ApplicationListDto getApplicationList(RequestHeaderContainer requestHeaderContainer) throws HttpUnExpectedStatusException, HttpException, Exception{
		// Left empty so no query parameters are appended, but GetJson still iterates it, so it
		// must not be null.
		Map<String , String > map = new HashMap<String, String>();
		Uri.Builder builder=new Uri.Builder();
		builder.scheme(ConnectConstants.HTTPS_VAL);
		builder.encodedAuthority(ConnectConstants.DOMAIN);
		builder.path(ConnectConstants.API+"/"+ConnectConstants.GET_APPLICATION_LIST);
		JSONObject jObject = GetJson.getJson(builder, map,ConnectConstants.CONNECTTYPE_GET,requestHeaderContainer);
		ApiUtility.checkApiStatus(jObject);

		// getJSONArray throws when the response key is missing or is not an array; an empty array
		// gives an empty, non-null list.
		JSONArray response = jObject.getJSONArray(ConnectConstants.J_RESPONSE);
		ArrayList<ApplicationListEntity> applicationList = new ArrayList<ApplicationListEntity>();
		for (int i = 0; i < response.length(); i++) {
			JSONObject application = response.getJSONObject(i);
			ApplicationListEntity entity = new ApplicationListEntity();
			// Application id and bundle id are required: getString throws if either is missing in
			// any element, and the whole list is lost.
			entity.setApplicationId(application.getString(ConnectConstants.J_APPLICATION_ID));
			entity.setBundleId(application.getString(ConnectConstants.J_BUNDLE_ID));
			// The URL scheme and disable flag are optional: optString gives an empty string and
			// optBoolean gives false when they are missing.
			entity.setUrlScheme(application.optString(ConnectConstants.J_URL_SCHEME));
			entity.setDisableFlag(application.optBoolean(ConnectConstants.J_DISABLE_FLAG));
			applicationList.add(entity);
		}
		ApplicationListDto applicationListDto = new ApplicationListDto();
		applicationListDto.setApplicationList(applicationList);
		return applicationListDto;
	}
}
