package jp.co.obmelin.game.selection.api;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.co.obmelin.game.selection.connect.ApiUtility;
import jp.co.obmelin.game.selection.connect.GetJson;
import jp.co.obmelin.game.selection.connect.exception.HttpException;
import jp.co.obmelin.game.selection.connect.exception.HttpUnExpectedStatusException;
import jp.co.obmelin.game.selection.entity.BootNotifyEntity;

import org.json.JSONObject;

public class BootNotify {
	/**
	 * 起動通知API
	 * @param applicationId
	 * @param requestHeaderContainer
	 * @return
	 * @throws HttpUnExpectedStatusException
	 * @throws HttpException
	 * @throws Exception 
	 */
	public static BootNotifyEntity bootNotifyFirstBoot(String applicationId, RequestHeaderContainer requestHeaderContainer) throws HttpUnExpectedStatusException,HttpException, Exception{
		// Only applicationId is sent, with no uiid key.
		Map<String , String > map = new HashMap<String, String>();
		map.put(ConnectConstants.J_APPLICATION_ID, applicationId);
		return getDataAndParse(map,requestHeaderContainer);
	}
	
	/**
	 * 起動通知API
	 * @param applicationId
	 * @param requestHeaderContainer
	 * @return
	 * @throws HttpUnExpectedStatusException
	 * @throws HttpException
	 * @throws Exception 
	 */
	public static BootNotifyEntity bootNotify(String applicationId , String uiid,RequestHeaderContainer requestHeaderContainer) throws HttpUnExpectedStatusException, HttpException, Exception{
		Map<String , String > map = new HashMap<String, String>();
		map.put(ConnectConstants.J_APPLICATION_ID, applicationId);
		// Unlike the first-boot call, the known uiid is sent along with the application id.
		map.put(ConnectConstants.J_UIID, uiid);
		return getDataAndParse(map , requestHeaderContainer);
	}

	private static BootNotifyEntity getDataAndParse(Map<String, String> map,RequestHeaderContainer requestHeaderContainer)
			throws HttpUnExpectedStatusException, HttpException, Exception {
		Uri.Builder builder=new Uri.Builder();
		builder.scheme(ConnectConstants.HTTPS_VAL);
		builder.encodedAuthority(ConnectConstants.DOMAIN);
		builder.path(ConnectConstants.API+"/"+ConnectConstants.BOOT_NOTIFY);

		JSONObject jObject = GetJson.getJson(builder, map,ConnectConstants.CONNECTTYPE_POST,requestHeaderContainer);
		// The status is checked before any field of the reply is read.
		ApiUtility.checkApiStatus(jObject);
		BootNotifyEntity bootNotifyEntity = new BootNotifyEntity();
		// org.json getString throws JSONException when the key is missing, so a reply without uiid
		// never yields an entity.
		String uiid = jObject.getString(ConnectConstants.J_UIID);
		bootNotifyEntity.setUiid(uiid);
		return bootNotifyEntity;
	}
		

}
