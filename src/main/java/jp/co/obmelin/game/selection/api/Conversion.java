/*
 * Sends the conversion report: the member id and a comma-separated list of installed app ids go as
 * a POST form to the conversion API path over HTTPS. The uiid that the server echoes back is
 * returned in a ConversionEntity.
 */
package jp.co.obmelin.game.selection.api;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.co.obmelin.game.selection.connect.ApiUtility;
import jp.co.obmelin.game.selection.connect.GetJson;
import jp.co.obmelin.game.selection.connect.exception.HttpException;
import jp.co.obmelin.game.selection.connect.exception.HttpUnExpectedStatusException;
import jp.co.obmelin.game.selection.entity.ConversionEntity;

import org.json.JSONObject;

/**
 * コンバージョンAPI
 *
 */
public class Conversion {

	/**
	 * conversion送信API
	 * @param uiid 会員ID
	 * @param applicationIdCsv 端末にインストール済のアプリIDのCSV
	 * @param requestHeaderContainer
	 * @return
	 * @throws HttpUnExpectedStatusException
	 * @throws HttpException
	 * @throws Exception
	 */
	public static ConversionEntity conversion(String uiid, String applicationIdCsv, RequestHeaderContainer requestHeaderContainer) throws HttpUnExpectedStatusException, HttpException, Exception{
		Map<String , String > map = new HashMap<String, String>();
		map.put(ConnectConstants.J_UIID, uiid);
		map.put(ConnectConstants.J_APPLICATIONID_ARRAY, applicationIdCsv);
		Uri.Builder builder=new Uri.Builder();
		builder.scheme(ConnectConstants.HTTPS_VAL);
		builder.encodedAuthority(ConnectConstants.DOMAIN);
		builder.path(ConnectConstants.API+"/"+ConnectConstants.CONVERSION);
		// GetJson throws on connection failure or on any status other than 200, so the next line
		// runs only with a parsed JSON body.
		JSONObject jObject = GetJson.getJson(builder, map,ConnectConstants.CONNECTTYPE_POST,requestHeaderContainer);
		// A 200 body can still carry an error key, and this turns it into an exception before any
		// field is read.
		ApiUtility.checkApiStatus(jObject);
		ConversionEntity conversionEntity = new ConversionEntity();
		// getString throws JSONException when the uiid key is absent, so the call fails instead of
		// returning a null uiid.
		conversionEntity.setUiid(jObject.getString(ConnectConstants.J_UIID));
		return conversionEntity;
	}
}
