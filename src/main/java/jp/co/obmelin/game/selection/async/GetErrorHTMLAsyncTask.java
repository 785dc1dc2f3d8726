/*
 * Downloads an error HTML page, stores it through ContentProviderWrapper and records the time in
 * preferences. A 200 reply's body becomes the result. Any other status is posted to an
 * AsyncErrorHandler from a new thread, and the task cancels itself. The handler starts a fresh
 * task on a fixed URL until the static retryCnt reaches NUMBER_OF_RETRIES, then writes an HTML
 * file from the app's assets instead. retryCnt is shared by every instance and goes back to 0 on
 * success or when giving up.
 */
package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.constants.GameSelectionConstants;
import jp.co.obmelin.game.selection.util.GameSelectionTimeManagerUtitlity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetErrorHTMLAsyncTask extends AsyncTask<String, Void, String> {
	/**
	 * Context
	 */
	Context mContext;

	/**
	 * 失敗数
	 */
	private static int retryCnt = 0;

	/**
	 * ハンドラ
	 */
	private Handler mHandler;
	
	/**
	 * コンストラク
	 * @param context
	 */
	public GetErrorHTMLAsyncTask(Context context) {
		mContext = context;
		// The handler binds to the constructing thread's Looper, so the task must be created on a
		// thread that has one, such as the main thread.
		mHandler = new AsyncErrorHandler(context);
	}

	// 非同期でエラーHTMLを取得する
	@Override
	protected String doInBackground(String... params) {
		
		synchronized (this) {
			// execute must be given at least one URL; only the first is used.
			HttpGet request = new HttpGet(params[0]);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				return httpClient.execute(request, new ResponseHandler<String>() {
					public String handleResponse(HttpResponse res)
							throws ClientProtocolException, IOException {
						String str = null;
						switch (res.getStatusLine().getStatusCode()) {
						case HttpStatus.SC_OK:
							str = EntityUtils.toString(res.getEntity(), "UTF-8");
							break;
						default:
							sendExceptionError(res.getStatusLine().getStatusCode());
							// A cancelled task skips onPostExecute, so a failed download writes
							// nothing here.
							cancel(true);
						}
						return str;
					}
				});
			} catch (ClientProtocolException e) {
				return null;
			} catch (IOException e) {
				// Network errors return null without a retry; only a non-200 status leads to one.
				return null;
			} finally {
				httpClient.getConnectionManager().shutdown();
			} 
		}
	}

	// doInBackgroundの戻り値がこっちへ引き渡され、こっちはUIスレッドで動くので直接UIをいじれる
	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			retryCnt = 0;
			GameSelectionTimeManagerUtitlity gameSelectionTimeManagerUtitlity = new GameSelectionTimeManagerUtitlity(
					mContext);
			ContentProviderWrapper contentProviderWrapper = new ContentProviderWrapper();
			try {
				contentProviderWrapper.writeErrorHTML(mContext, result);
				// Reached only if the write did not throw, so the time is never recorded for a
				// failed write.
				gameSelectionTimeManagerUtitlity.setErrorHTMLTimeToPreference();
			} catch (Exception e) {
			}
		}
	}

	// キャンセルされたらこっちが呼ばれる
	@Override
	protected void onCancelled() {
	}
	
	/**
	 * エラー送信
	 * @param errStatus
	 */
	private void sendExceptionError(int errStatus) {
		final Message msg = new Message();
		// The status is boxed into obj and unboxed again in handleMessage.
		msg.obj = errStatus;
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				mHandler.sendMessage(msg);
			}
		});
		thread.start();
	}
	
	/**
	 * エラーハンドラ
	 *
	 */
	public class AsyncErrorHandler extends Handler {
		AsyncErrorHandler handler;
		private GetErrorHTMLAsyncTask mTask;
		private final Context mActivity;
		
		/**
		 * コンストラク
		 * 
		 * @param activity
		 */
		public AsyncErrorHandler(Context activity) {
			mActivity = activity;
		}
		
		/**
		 * タスクセット
		 * @param task
		 */
		public void setTask(GetErrorHTMLAsyncTask task) {
			mTask = task;
		}
		@Override
		public void handleMessage(Message msg) {
			int statusCode = (Integer) msg.obj;
			switch (statusCode) {
			case HttpStatus.SC_OK:
				break;
			default:
				retry();
				break;
			}
		}
		
		/**
		 * リトライ
		 */
		private void retry() {
			// With 3 retries, failures at counts 0, 1 and 2 start new tasks, and the fourth
			// failure in a row writes the fallback.
			if (retryCnt < GameSelectionConstants.NUMBER_OF_RETRIES) {
				if (mTask != null) {
					mTask.cancel(true);
				}
				startGetErrorHTMLAsyncTask();
				retryCnt++;
			} else {
				retryCnt = 0;
				// This text is what gets stored if the asset cannot be read.
				String errorAssetsHTML = "読み込み失敗";
				try {
					GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mContext);
					errorAssetsHTML = gameSelectionUtility.getAssetsStringValue(GameSelectionConstants.ERROR_ASSETS_HTML_URL);
				} catch (Exception e) {
				}
				ContentProviderWrapper contentProviderWrapper = new ContentProviderWrapper();
				try {
					// Unlike the success path, no time is recorded for the fallback.
					contentProviderWrapper.writeErrorHTML(mContext, errorAssetsHTML);
				} catch (Exception e) {
				}
			}
		}

		/**
		 * ロードタスク開始
		 */
		private void startGetErrorHTMLAsyncTask() {
			mTask = new GetErrorHTMLAsyncTask(mActivity);
			// Retries always use this fixed URL, not the one first passed to execute.
			mTask.execute("https://sdk-api.example/html/error/wall_error01_and.html");
		}
	}
}
