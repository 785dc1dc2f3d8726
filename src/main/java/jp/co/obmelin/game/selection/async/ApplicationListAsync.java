/*
 * Fetches the application list off the UI thread, retrying up to NUMBER_OF_RETRIES times, then
 * acts on the list on the UI thread. A null list stops all follow-up work. Otherwise this app's id
 * and disable flag are saved when none is saved yet, and the database table is rewritten. Then
 * ApplicationStartsLogic runs its boot step, GameSelectionContainer gets the list, and a
 * WallUrlAsync is started last.
 */
package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obmelin.game.selection.api.GetApplicationList;
import jp.co.obmelin.game.selection.api.RequestHeaderContainer;
import jp.co.obmelin.game.selection.api.dto.ApplicationListDto;
import jp.co.obmelin.game.selection.conserved.database.ApplicaionListDBHelper;
import jp.co.obmelin.game.selection.conserved.database.ApplicaitonListDao;
import jp.co.obmelin.game.selection.conserved.database.DbaccessController;
import jp.co.obmelin.game.selection.constants.GameSelectionConstants;
import jp.co.obmelin.game.selection.controller.ApplicationStartsLogic;
import jp.co.obmelin.game.selection.controller.GameSelectionContainer;
import jp.co.obmelin.game.selection.entity.ApplicationListEntity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;

import org.json.JSONException;

public class ApplicationListAsync extends AsyncTask<Object, Integer,ArrayList<ApplicationListEntity>>{
	
	/**
	 * リクエストヘッダー用コンテナ
	 */
	private RequestHeaderContainer mRequestHeaderContainer;
	
	/**
	 * Context
	 */
	private Context mContext;
	
	public ApplicationListAsync(Context context) {
		// One container is reused across all attempts; only its request count changes.
		mRequestHeaderContainer = new RequestHeaderContainer(context);
		mContext = context;
	}
	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected ArrayList<ApplicationListEntity> doInBackground(Object... params) {
		ApplicationListDto applicationList = null;
		int index = 0;
		for(; index < GameSelectionConstants.NUMBER_OF_RETRIES; index++){
			// The header reports the zero-based attempt number.
			mRequestHeaderContainer.setRequestCnt(index);
			try {
				applicationList = GetApplicationList.getApplicationList(mRequestHeaderContainer);
				// The first successful call ends the task with its list.
				return applicationList.getapplicationList();
			} catch (UnsupportedEncodingException e) {
				continue;
			} catch (JSONException e) {
				continue;
			} catch(Exception e) {
				// Any exception moves on to the next attempt, with nothing logged.
				continue;
			}
		}
		// The loop only ends without returning once index reaches NUMBER_OF_RETRIES, so this
		// comparison holds and null is returned: with 3 retries, index is 3 and 3 <= 3.
		return index <= GameSelectionConstants.NUMBER_OF_RETRIES ? null :applicationList.getapplicationList();
	}
	
	@Override
	protected void onPostExecute(ArrayList<ApplicationListEntity> result) {
		if(result == null) {
			return;
		}
		
		GameSelectionUtility gameSelectionUtility =  new GameSelectionUtility(mContext);
		String applicaitonId = gameSelectionUtility.getApplicationIdForPreference();
		// Preferences are only filled when no id is saved yet; a saved id is never overwritten
		// here.
		if (applicaitonId == null) {
			
		    // Looks up the list entry for this app's own package name; when the lookup returns
		    // null, nothing is saved.
		    ApplicationListEntity calledApp = gameSelectionUtility.returnCPSDKAppliciatonInfo(result,mContext.getPackageName());
		    if (calledApp != null) {
		        gameSelectionUtility.savePreferenceApplicationId(calledApp.getApplicationId());
		        gameSelectionUtility.savePreferenceDisableFlag(calledApp.isDisableFlag());
		    }
		}
		registrationDatabase(result);
		ApplicationStartsLogic appStartLogic = new ApplicationStartsLogic();
		appStartLogic.bootApplicaition(mContext,result);
		GameSelectionContainer gameSelectionContainer = new GameSelectionContainer();
		gameSelectionContainer.setGameSelectionApplicaitoinList(result);
		// Started after the boot notify tasks are queued: it waits for the uiid that they write.
		new WallUrlAsync(mContext).execute();
	}
	
	/**
	 * Replaces the stored list with result: an empty table is just filled, otherwise existing rows
	 * are deleted first. Any exception is swallowed, so a failed write does not reach the caller.
	 */
	private void registrationDatabase(ArrayList<ApplicationListEntity> result){
		ApplicaionListDBHelper helper = null;
		try {
			helper = new ApplicaionListDBHelper(mContext, null, 1);
			SQLiteDatabase db = helper.getReadableDatabase();
			ApplicaitonListDao dao = new ApplicaitonListDao(db);
			DbaccessController dba = new DbaccessController();
			List<ApplicationListEntity> findAll = dao.findAll();
			if(findAll.size()==0) {
				dba.addData(result,db);
			} else {
				dao.delete();
				dba.addData(result,db); 
			}
			
		} catch (Exception e) {
		} finally{
			helper.close();
		}
	}

}
