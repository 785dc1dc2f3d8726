package jp.co.obmelin.game.selection.api;

public class ConnectConstants {
	//リクエストタイプ
	public static final int CONNECTTYPE_GET = 1;
	/**
	 * Request types are passed as ints to GetJson.getJson; GetWallUrl uses GET (1) and BootNotify
	 * uses POST (2).
	 */
	public static final int CONNECTTYPE_POST =2;
	public static final int CONNECTTYPE_MULTIPART = 3;
	
	//HTTPタイプ
	public static final String HTTP_VAL= "http";
	public static final String HTTPS_VAL = "https";
	
	//パッケージドメイン
	public static final String DOMAIN = "sdk-api.example";
	//API
	public static final String API = "api";
	
	//GET API パス名
	public static final String GET_WALL_URL = "getWallUrl";
	public static final String GET_APPLICATION_LIST = "getApplicationList";

	//POST API パス名
	public static final String CONVERSION="conversion";
	/**
	 * Path names are appended after API and a slash to form the request path.
	 */
	public static final String BOOT_NOTIFY = "bootNotify";
	// OSタイプ以下に依存
	public static final String OS_TYPE_ANDROID = "ANDROID";
	
	//共通ヘッダー項目名
	public static final String OS_TYPE = "osType";
	
	//内部クラス用定数

	//getApplicationList body パラメータ用
	public static final String J_RESPONSE = "response";
	/**
	 * Key names used in request maps and replies; BootNotify sends applicationId and reads uiid
	 * back.
	 */
	public static final String J_APPLICATION_ID = "applicationId";
	public static final String J_URL_SCHEME = "urlScheme";
	public static final String J_BUNDLE_ID = "bundleId";
	public static final String J_APPLICATIONID_ARRAY = "applicationIdArray";

	//共通
	public static final String J_DISABLE_FLAG = "disableFlag";
	/**
	 * WAII_UIID holds the same string, so both constants name one key.
	 */
	public static final String J_UIID = "uiid";
	//getWallUrl body パラメータ用
	public static final String J_WALL_URL = "wallUrl";
	//wallUrl body パラメータ用
	public static final String WAII_UIID = "uiid";
	public static final String WAII_MEDI_AAPP_ID = "mediaAppId";
	public static final String WAII_BUTTON_IMAGE_URL = "buttonImageUrl";
	public static final String WAII_BUTTON_NAME = "buttonName";
	//conversion body パラメータ用
	public static final String J_CONVERSION = "conversion";

	public static final String J_IS_CONVERSION = "isConversion";


}
