/*
 * Carries per-request header values: package name, SDK version, trigger, whether the trigger is
 * attached, and the attempt count. The constructor fills defaults from the Context and
 * GameSelectionConstants. Each async task passes one instance to every request it makes and
 * updates the attempt count before each request. ConversionAsync also replaces the trigger and
 * switches isXrequestTrigger on.
 */
package jp.co.obmelin.game.selection.api;

import android.content.Context;

import jp.co.obmelin.game.selection.constants.GameSelectionConstants;

public class RequestHeaderContainer {
	/**
	 * Xリクエストトリガーを付けるかどうか
	 */
	private  boolean isXrequestTrigger;
	/**
	 * TRIGGER
	 * ラッパーから渡されたTRIGGER
	 */
	private  int requestTrigger;
	/**
	 * リクエスト回数
	 */
	private int requestCnt;
	
	/**
	 * SDKのバージョン
	 */
	private String sdkVersion;
	
	/**
	 * アプリPackage名
	 */
	private String appPackageName;
	
	/**
	 * contex must not be null, since its package name is read at once; requestCnt keeps its
	 * default of 0.
	 */
	public RequestHeaderContainer(Context contex){
		setAppPackageName(contex.getPackageName());
		setSdkVersion(GameSelectionConstants.GAME_SELECTION_SDK_VERSION_NAME);
		setRequestTrigger(GameSelectionConstants.GAME_SELECTION_REQUEST_TRIGGER);
		// Off by default; ApplicationListAsync leaves it off.
		setXrequestTrigger(false);
	}
	
	/**
	 * @return isXrequestTrigger
	 */
	public boolean isXrequestTrigger() {
	    return isXrequestTrigger;
	}
	
	/**
	 * @param isXrequestTrigger セットする isXrequestTrigger
	 */
	public void setXrequestTrigger(boolean isXrequestTrigger) {
	    this.isXrequestTrigger = isXrequestTrigger;
	}
	
	
	/**
	 * @return requestTrigger
	 */
	public int getRequestTrigger() {
	    return requestTrigger;
	}
	
	/**
	 * @param requestTrigger セットする requestTrigger
	 */
	public void setRequestTrigger(int requestTrigger) {
	    this.requestTrigger = requestTrigger;
	}
	
	/**
	 * @return requestCnt
	 */
	public int getRequestCnt() {
	    return requestCnt;
	}
	
	/**
	 * @param requestCnt セットする requestCnt
	 */
	public void setRequestCnt(int requestCnt) {
	    // The async tasks set this to the zero-based attempt index, so a first try sends 0 and a
	    // third sends 2.
	    this.requestCnt = requestCnt;
	}
	
	/**
	 * @return sdkVersion
	 */
	public String getSdkVersion() {
	    return sdkVersion;
	}
	
	/**
	 * @param sdkVersion セットする sdkVersion
	 */
	public void setSdkVersion(String sdkVersion) {
	    this.sdkVersion = sdkVersion;
	}
	
	/**
	 * @return appPackageName
	 */
	public String getAppPackageName() {
	    return appPackageName;
	}
	
	/**
	 * @param appPackageName セットする appPackageName
	 */
	public void setAppPackageName(String appPackageName) {
	    this.appPackageName = appPackageName;
	}
	

}
