package jp.co.obmelin.game.selection.api;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.co.obmelin.game.selection.connect.ApiUtility;
import jp.co.obmelin.game.selection.connect.GetJson;
import jp.co.obmelin.game.selection.connect.exception.HttpException;
import jp.co.obmelin.game.selection.connect.exception.HttpUnExpectedStatusException;
import jp.co.obmelin.game.selection.entity.WallUrlEntity;

import org.json.JSONObject;

/**
 * WallURL取得API
 *
 */
public class GetWallUrl {
	
	
	/**
	 * getWallUrl取得API
	 * @param requestHeaderContainer
	 * @return
	 * @throws HttpUnExpectedStatusException
	 * @throws HttpException
	 * @throws Exception 
	 */
	public static WallUrlEntity getWallUrl(RequestHeaderContainer requestHeaderContainer) throws HttpUnExpectedStatusException,HttpException, Exception{
		Map<String , String > map = new HashMap<String, String>();
		// The OS type is the only parameter sent.
		map.put(ConnectConstants.OS_TYPE, ConnectConstants.OS_TYPE_ANDROID);
		return getDataAndParse(map,requestHeaderContainer);
	}
	
	private static WallUrlEntity getDataAndParse(Map<String, String> map,
			RequestHeaderContainer requestHeaderContainer) throws HttpUnExpectedStatusException, HttpException,
			Exception {
		Uri.Builder builder=new Uri.Builder();
		builder.scheme(ConnectConstants.HTTPS_VAL);
		builder.encodedAuthority(ConnectConstants.DOMAIN);
		builder.path(ConnectConstants.API+"/"+ConnectConstants.GET_WALL_URL);
		// GET type (1), unlike the POST that BootNotify uses.
		JSONObject jObject = GetJson.getJson(builder, map,ConnectConstants.CONNECTTYPE_GET,requestHeaderContainer);
		
		ApiUtility.checkApiStatus(jObject);
		// getString throws JSONException if wallUrl is absent, so no entity is built from a reply
		// without it.
		String wallUrl = jObject.getString(ConnectConstants.J_WALL_URL);
		WallUrlEntity wallUrlEntity = new WallUrlEntity();
		wallUrlEntity.setWallUrl(wallUrl);
		return wallUrlEntity;
	}
	

}
