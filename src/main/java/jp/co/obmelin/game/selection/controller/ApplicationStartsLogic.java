/*
 * Starts the boot-time background work, outside any Activity. One method launches the
 * installed-app list task. The other decides which boot-notification or conversion task to launch.
 * bootApplicaition needs an application ID from preferences and then looks for a member ID, first
 * in this app's content provider and then in the providers of other installed SDK apps. With a
 * member ID it sends either a boot notification or a conversion request, depending on the time
 * check. Without one it may start the first-boot notification. Each task is started with
 * execute(), and nothing here waits on its result.
 */
package jp.co.obmelin.game.selection.controller;

import android.content.Context;

import java.util.ArrayList;

import jp.co.obmelin.game.selection.async.ApplicationListAsync;
import jp.co.obmelin.game.selection.async.BootNotifyAsync;
import jp.co.obmelin.game.selection.async.BootNotifyFirstBootAsync;
import jp.co.obmelin.game.selection.async.ConversionAsync;
import jp.co.obmelin.game.selection.constants.GameSelectionConstants;
import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.entity.ApplicationListEntity;
import jp.co.obmelin.game.selection.util.GameSelectionTimeManagerUtitlity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.game.selection.util.LogUtility;

/**
 * 非Activityから実行されるロジック実装クラス
 * 
 *
 */
public class ApplicationStartsLogic {
	
	/**
	 * サーバから端末にインストールされてるアプリを取得
	 * 
	 */
	public void initApplicaiton(Context context) {
		ApplicationListAsync applicationLoad = new ApplicationListAsync(context);			//Contextを渡してインスタンスを生成
		// This method returns without waiting for the task.
		applicationLoad.execute();																				//非同期処理開始
	}
	
	
	/**
	 * 会員(uniqeIDが存在する場合)/非会員IDの存在確認を行い、非会員の場合のBootNotifyのコンバージョン計測の非同期処理起動も行う
	 * 
	 */
	public void bootApplicaition(Context context, ArrayList<ApplicationListEntity> cpsdkApplicationInfoArray){
		GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(context);								//Utilityのインスタンス生成
		String applicaitonId = gameSelectionUtility.getApplicationIdForPreference();									//アプリID呼び出し
		// Without an application ID in preferences, no task is started, whatever member state
		// exists.
		if(applicaitonId != null){
			final ContentProviderWrapper contentProviderWrapper = new ContentProviderWrapper();
			String uiid = null;																						//会員IDを呼び出すので、null再定義(宣言時nullだけど)
			// Any exception from the lookup, for example when no provider is present, leaves uiid
			// null, so control goes on to search the other apps below.
			try {
				//会員IDをContentProovierから取得。ContentProovierがない場合は弾かれてcatch文へ
				uiid = contentProviderWrapper.loadUiid(context);
			} catch (Exception e) {
			}
			if(uiid != null){
			
				GameSelectionTimeManagerUtitlity gameSelectionTimeManagerUtitlity = new GameSelectionTimeManagerUtitlity(context);
				
				//BootNotifyのコンバージョンを送るかの判断
				boolean isBootNotify = gameSelectionTimeManagerUtitlity.isSendBootNotify();
								
				// The time check picks between a full boot notification and a conversion-only
				// request; both use the member ID found locally.
				if(isBootNotify){																								//	非同期処理にBootNotifyのコンバージョン計測を実施
					BootNotifyAsync bootNotifyAsync = new BootNotifyAsync(uiid, applicaitonId, context, cpsdkApplicationInfoArray);
					bootNotifyAsync.execute();
				}else{																														//	コンバージョンの非同期処理を実施する
					//非同期処理開始
					ArrayList<ApplicationListEntity> returnInstallCPSDKApplicationList = gameSelectionUtility.returnInstallCPSDKApplicationList(cpsdkApplicationInfoArray);
					// The CSV is built here, from the filtered list of installed SDK apps, before
					// the conversion task starts.
					String appList = gameSelectionUtility.returnApplicaitonIdCsv(returnInstallCPSDKApplicationList);	//非同期処理起動までにインストール済アプリ一覧を取得
					// Uses the first-request trigger (0), not the plain request trigger (1).
					ConversionAsync conversionAsync = new ConversionAsync(uiid, appList, context, GameSelectionConstants.GAME_SELECTION_FIRST_REQUEST_TRIGGER);				//非同期処理にコンテキストを渡す
					conversionAsync.execute();
				}
			}else{																					//ContentProovirerに会員IDが書き込まれていない場合新たに会員IDをContentProviderに書き込む
				
				//ContentProviderに接続している端末が端末にあるかチェック
				String getUiid = null;
				// Only SDK apps found installed are probed; an empty list skips the loop and
				// leaves getUiid null.
				ArrayList<ApplicationListEntity> installCPSDKApplicationList = gameSelectionUtility.returnInstallCPSDKApplicationList(cpsdkApplicationInfoArray);
				
				for( ApplicationListEntity applicationInfoEntity :installCPSDKApplicationList){
					// Each app is asked through its bundle ID; the first non-null ID is copied
					// into this app's provider and ends the search.
					try {
						
						//ContentProviderを使いループさせている為UIIDを一端保持させる
						getUiid = contentProviderWrapper.loadUiid(context, applicationInfoEntity.getBundleId());	
						
						//会員IDが存在したらループ終了
						if(getUiid != null){
							
							//ループ終了前に会員IDをCプロバで保存させる
							contentProviderWrapper.writeUiid(context, getUiid);												//会員IDをContentProviderに書き込み
							break;
						}
					} catch (Exception e) {
						// A failing provider resets the ID, and the loop moves on to the next app,
						// so one broken app does not stop the search.
						getUiid = null;
						LogUtility.error(e.toString());
					}
				}
				
				//Cproviderに会員IDが存在したら非同期処理起動にBootNotifyを送る
				if(getUiid != null){
					try {
						//会員IDをContentProviderに書き込み
						contentProviderWrapper.writeUiid(context, getUiid);
					} catch (Exception e) {
					}
					// The ID found in another app is paired with this app's application ID.
					BootNotifyAsync bootNotifyAsync = new BootNotifyAsync(getUiid, applicaitonId, context, cpsdkApplicationInfoArray);
					bootNotifyAsync.execute();
				}else{																																							//cProviderにも存在しない場合の処理
						//get非会員idでリクエストする(会員、非会員、未発行の判断をするのがif文)
						boolean isApplicationID = gameSelectionUtility.isApplicationID();
						// When this check is false, no task is started at all.
						if(isApplicationID){
							
							//自身のアプリがインストールされ非会員となるパターン
							BootNotifyFirstBootAsync bootNotifyFirstBootAsync = new BootNotifyFirstBootAsync(context, applicaitonId, cpsdkApplicationInfoArray);
							bootNotifyFirstBootAsync.execute();																																						
						}
				}
			}
		}
	}
}
