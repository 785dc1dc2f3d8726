package jp.co.obmelin.game.selection.constants;

/**
 * ゲームセレクションSDKの定数クラス
 * 
 *
 */
public class GameSelectionConstants {

	/** Preference名 */
	public final static String GAME_SELECTION_PREFERENCE = "GSPreference";
	
	/** 初回リクエストのトリガ*/
	public final static int GAME_SELECTION_FIRST_REQUEST_TRIGGER = 0;
	
	/** リクエストのトリガ */
	public final static int GAME_SELECTION_REQUEST_TRIGGER = 1;

	/** ゲームセレクション SDKのバージョン番号 */
	public final static String GAME_SELECTION_SDK_VERSION = "1";
	
	/** ゲームセレクション SDKのバージョン文字列 */
	public static final String GAME_SELECTION_SDK_VERSION_NAME = "1.0.0";  							//VersionName!!!!!!!!
	
	/** エラー時のHTMLファイルのパス */
	public static final String ERROR_HTML_URL = "https://sdk-host.example/html/error/wall_error01_and.html";  	//Error画面のURL設定
	
	/** ローディング時のHTMLファイルのパス */
	public static final String LOADING_HTML_URL = "https://sdk-host.example/html/wall/loading_and.html";		//Loading画面のURL
	
	/** エラー時のHTMLをローカルから表示する際のファイル名 */
	public final static String ERROR_ASSETS_HTML_URL = "GameSelection_wall_error01.html";							//Errorファイル名
	
	/** ローディング時のHTMLをローカルから表示する際のファイル名 */
	public final static String LOADING_ASSETS_HTML_URL = "GameSelection_loading.html";								//Loadingファイル名
	
	/** 通信処理時の再送回数 */
	public final static int NUMBER_OF_RETRIES = 5;																	//リクエスト再送回数
	
}
