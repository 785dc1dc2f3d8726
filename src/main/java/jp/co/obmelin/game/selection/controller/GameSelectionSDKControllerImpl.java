/*
 * Implements the adapter-facing controller by turning each SDK call into background tasks or
 * Activity starts, using the host app's Context. gameSelectionInitialize stores a boot time and
 * starts the installed-app fetch. When the time checks allow, it also prefetches the loading and
 * error pages. If a prefetch cannot start, the matching page from assets is written into the
 * content provider instead. The button methods choose between downloading an image and reading a
 * stored one, based on two preference timestamps compared with the current time in seconds. The
 * wall methods launch the WebView Activity unless a disable flag is set in preferences. Every
 * other method reads mContext, so it is set first, through the constructor or setContext.
 */
package jp.co.obmelin.game.selection.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.obmelin.game.selection.async.GetErrorHTMLAsyncTask;
import jp.co.obmelin.game.selection.async.GetImageAsyncTask;
import jp.co.obmelin.game.selection.async.GetImageDatabaseAsyncTask;
import jp.co.obmelin.game.selection.async.GetLoadingHTMLAsyncTask;
import jp.co.obmelin.game.selection.constants.GameSelectionConstants;
import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.util.GameSelectionTimeManagerUtitlity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.gameselection.adapter.GameSelectionSDKController;
import jp.co.obmelin.gameselection.adapter.GameSelectionWebViewActivityAdapter;

/**
 * アダプタークラスとプロジェクトクラスの間のクラス
 * ここにゲームセレクションSDKをコールするメソッドを書き込む
 * 
 *
 */
public class GameSelectionSDKControllerImpl implements GameSelectionSDKController{
	
	/** アダプタークラスから加工されたプロジェクトアプリクラスのインスタンス変数 */
	Context mContext;
	
	/**
	 * After the no-argument constructor, mContext stays null until this is called.
	 */
	public void setContext(Context context){
		this.mContext = context;
	}

	public void gameSelectionInitialize(){
		//大項目:アプリ起動日時の取得及びPreferenceに保存
		saveAppBootTime();
		
		//大項目:サーバから端末にインストールされてるアプリを取得
		ApplicationStartsLogic applicationStartsLogic = new ApplicationStartsLogic();
		// Only the launch of the installed-app fetch happens here, not its result.
		applicationStartsLogic.initApplicaiton(mContext);
		
		//ローディング画面とエラー画面を先読みする
		GameSelectionTimeManagerUtitlity gameSelectionTimeManagerUtitlity = new GameSelectionTimeManagerUtitlity(mContext);
		// Each prefetch runs only when the time manager allows it, so a start can skip the
		// download.
		boolean getLoadinHTML = gameSelectionTimeManagerUtitlity.isGetLoadinHTML();
		// Holds the calling thread's looper, null when the thread has none. Only the error-page
		// prefetch checks it, and it uses the asset copy when the looper is null.
		Looper looper = Looper.myLooper();
		if(getLoadinHTML){
			// The catch covers creating and starting the task. When it fires, the asset copy of
			// the loading page is stored instead.
			try {
				GetLoadingHTMLAsyncTask getLoadingHTMLAsyncTask = new GetLoadingHTMLAsyncTask(mContext);
				getLoadingHTMLAsyncTask.execute(GameSelectionConstants.LOADING_HTML_URL);
			} catch (Exception e) {
				getLoadinHTMLErrorHandling();
			}
		}
		boolean getErrorHTML = gameSelectionTimeManagerUtitlity.isGetErrorHTML();
		if(getErrorHTML){
			// With no looper on this thread the task is not started, and the asset copy is stored
			// at once.
			if(looper !=null){
				try{
					GetErrorHTMLAsyncTask getErrorHTMLAsyncTask = new GetErrorHTMLAsyncTask(mContext);
					getErrorHTMLAsyncTask.execute(GameSelectionConstants.ERROR_HTML_URL);
				}catch(Exception e){
					getErrorHTMLErrorHandling();
				}
			}else{
				getErrorHTMLErrorHandling();
			}
		}
	}
	
	/**
	 * ロード表示用の先読みに失敗した場合
	 * @return void
	 */
	private void getLoadinHTMLErrorHandling(){
		// This placeholder text is kept when the asset cannot be read, so the provider write still
		// has something to store.
		String loadingAssetsHTML = "読み込み失敗";
		try {
			GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mContext);
			loadingAssetsHTML = gameSelectionUtility.getAssetsStringValue(GameSelectionConstants.LOADING_ASSETS_HTML_URL);
		} catch (Exception e) {

		}
		// Write errors are swallowed, so this fallback does not pass exceptions back into
		// initialization.
		ContentProviderWrapper contentProviderWrapper = new ContentProviderWrapper();
		try {
			contentProviderWrapper.writeLoadingHTML(mContext, loadingAssetsHTML);
		} catch (Exception e) {

		}
    	return;
	}
	
	/**
	 * エラー表示用の先読みに失敗した場合
	 * @return void
	 */
	private void getErrorHTMLErrorHandling(){
		// Same fallback as the loading page, but using the error asset file and the provider's
		// error-page write.
		String errorAssetsHTML = "読み込み失敗";
		try {
			GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mContext);
			errorAssetsHTML = gameSelectionUtility.getAssetsStringValue(GameSelectionConstants.ERROR_ASSETS_HTML_URL);
		} catch (Exception e) {

		}
		ContentProviderWrapper contentProviderWrapper = new ContentProviderWrapper();
		try {
			contentProviderWrapper.writeErrorHTML(mContext, errorAssetsHTML);
		} catch (Exception e) {

		}
    	return;
	}
	
	/**
	 * GameSelecitonボタンがnewBadgeか否かを判定し、Viewにsetimageする
	 * @param gameSelectionButtonView
	 * @param buttonImageUrl
	 * @param newbuttonImageUrl
	 * @return void
	 */
	public void setGameSelectionButtonNewBadge(LinearLayout gameSelectionButtonView, String buttonImageUrl, String newbuttonImageUrl){
		// Four cases apply. Download due with a new badge fetches the new-badge image. Download
		// due without a badge fetches the normal image. Not due but with a badge still downloads
		// the normal image. Neither reads the stored image with an empty tracking name.
		GetImageAsyncTask getGameSelectionButton = new GetImageAsyncTask(mContext, gameSelectionButtonView);
		if(isReacquisition()){
			if(isNewBadge()){
				getGameSelectionButton.execute(newbuttonImageUrl);
			}else{
				getGameSelectionButton.execute(buttonImageUrl);
			}
		}else{
			if(isNewBadge()){
				getGameSelectionButton.execute(buttonImageUrl);
			}else{
				GetImageDatabaseAsyncTask getImageDatabaseAsyncTask = new GetImageDatabaseAsyncTask(mContext, gameSelectionButtonView, buttonImageUrl, "");
				getImageDatabaseAsyncTask.execute();
			}
		}
	}
	
	
	/**
	 * GameSelecitonボタンの画像を取得し、Viewにsetimageする
	 * @param gamesSelectionButtonView
	 * @param buttonImageUrl
	 * @return void
	 */
	public void setGameSelectionButton(LinearLayout gamesSelectionButtonView, String buttonImageUrl){
		// Downloads when the stored refresh time has passed or was never set; otherwise it reads
		// the saved image with an empty tracking name.
		if(isReacquisition()){
			GetImageAsyncTask getGameSelectionButton = new GetImageAsyncTask(mContext, gamesSelectionButtonView);
			getGameSelectionButton.execute(buttonImageUrl);
		}else{
			GetImageDatabaseAsyncTask getImageDatabaseAsyncTask = new GetImageDatabaseAsyncTask(mContext, gamesSelectionButtonView, buttonImageUrl, "");
			getImageDatabaseAsyncTask.execute();
		}
	} 
	
	
	private void saveAppBootTime(){
		GameSelectionTimeManagerUtitlity gameSelectionTimeManagerUtitlity = new GameSelectionTimeManagerUtitlity(mContext);
		// Stores the value from getUnixTimeAdd1Day(), which isNewBadge later compares with the
		// current time in seconds.
		long utc = gameSelectionTimeManagerUtitlity.getUnixTimeAdd1Day();
		gameSelectionTimeManagerUtitlity.setAppBootUnixTimeToPreference(utc);
	}
	
	
	private boolean isReacquisition(){
		GameSelectionTimeManagerUtitlity gameSelectionTimeManagerUtitlity = new GameSelectionTimeManagerUtitlity(mContext);
		long reacquisitionTime = gameSelectionTimeManagerUtitlity.getImageGetUnixTimeForPreference();
		// Compared in seconds. For example, stored 1000 and now 1001 means the image is fetched
		// again; a stored 0 counts as never set and is fetched too.
		long nowTime = System.currentTimeMillis() / 1000L;
		return reacquisitionTime==0 || reacquisitionTime < nowTime;
	}
	
	private boolean isNewBadge(){
		GameSelectionTimeManagerUtitlity gameSelectionTimeManagerUtitlity = new GameSelectionTimeManagerUtitlity(mContext);
		long appBootUnixTime = gameSelectionTimeManagerUtitlity.getAppBootUnixTimeForPreference();
		long nowTime = System.currentTimeMillis() / 1000L;
		// Same test on the boot time. For example, stored 5000 and now 4000 gives false, so no new
		// badge is chosen; a stored 0 gives true.
		return appBootUnixTime==0 || appBootUnixTime < nowTime;
	}
	
	/**
	 * Leaves mContext null until setContext is called.
	 */
	public GameSelectionSDKControllerImpl(){
	}
	
	/**
	 * コンストラクタ
	 */
	public GameSelectionSDKControllerImpl(Context context) {
		mContext = context;
	}
	
	@Override
	public void setGameSelectionButton(LinearLayout gamesSelectionButtonView, String buttonImageUrl, String trackingName) {
		// Same as the two-argument version, except that trackingName is passed to the stored-image
		// task.
		if(isReacquisition()){
			GetImageAsyncTask getGameSelectionButton = new GetImageAsyncTask(mContext, gamesSelectionButtonView);
			getGameSelectionButton.execute(buttonImageUrl);
		}else{
			GetImageDatabaseAsyncTask getImageDatabaseAsyncTask = new GetImageDatabaseAsyncTask(mContext, gamesSelectionButtonView, buttonImageUrl, trackingName);
			getImageDatabaseAsyncTask.execute();
		}
	}

	@Override
	public void setGameSelectionButtonNewBadge(LinearLayout gameSelectionButtonView, String buttonImageUrl, String newbuttonImageUrl, String trackingName) {
		// Same four cases as the three-argument version; only the stored-image branch receives
		// trackingName.
		GetImageAsyncTask getGameSelectionButton = new GetImageAsyncTask(mContext, gameSelectionButtonView);
		if(isReacquisition()){
			if(isNewBadge()){
				getGameSelectionButton.execute(newbuttonImageUrl);
			}else{
				getGameSelectionButton.execute(buttonImageUrl);
			}
		}else{
			if(isNewBadge()){
				getGameSelectionButton.execute(buttonImageUrl);
			}else{
				GetImageDatabaseAsyncTask getImageDatabaseAsyncTask = new GetImageDatabaseAsyncTask(mContext, gameSelectionButtonView, buttonImageUrl, trackingName);
				getImageDatabaseAsyncTask.execute();
			}
		}
	}
	
	
	@Override
	public void callGameSelectionWall(final String trackingName){
		GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mContext);
		// When the disable flag is set, the call does nothing and no Activity starts.
		boolean isAppDisable = gameSelectionUtility.getPreferenceDisableFlag();
		if(!isAppDisable){
			Intent intent = new Intent(mContext,GameSelectionWebViewActivityAdapter.class);			//Wall起動
			// The tracking name goes to the WebView Activity under the key trackingName.
			intent.putExtra("trackingName", trackingName);
			mContext.startActivity(intent);
		}
	}
	
	@Override
	public void callGameSelectionWallTouchView(View touchView, final String trackingName){
		// The disable flag is read at click time, not when the listener is set, so a later change
		// to the flag still takes effect.
		touchView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mContext);
				boolean isAppDisable = gameSelectionUtility.getPreferenceDisableFlag();
				if(!isAppDisable){
					Intent intent = new Intent(mContext , GameSelectionWebViewActivityAdapter.class);			//Activityのインテント
					intent.putExtra("trackingName", trackingName);
					mContext.startActivity(intent);
				}
			}
		});
		
	}
	/**
	 * ゲームセレクションSDKをコールするViewを受け取りSDK側のプログラムでClickリスナーを作成する
	 */
	
	@Override
	public void callGameSelectionWallTouchView(View touchView){
		// Same as the tracking version, but the intent carries no trackingName extra.
		touchView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mContext);
				boolean isAppDisable = gameSelectionUtility.getPreferenceDisableFlag();
				if(!isAppDisable){
					Intent intent = new Intent(mContext , GameSelectionWebViewActivityAdapter.class);			//Activityのインテント
					mContext.startActivity(intent);
				}
			}
		});
		
	}
}
