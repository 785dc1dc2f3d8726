/*
 * Fetches the loading HTML from the URL given to execute with an Apache HTTP GET. On a 200
 * response it writes the body through ContentProviderWrapper and then records the load time in
 * preferences. A non-200 status is posted from a separate thread to this task's AsyncErrorHandler,
 * and the task cancels itself. The handler then starts a fresh task for LOADING_HTML_URL, counting
 * attempts in the shared static retryCnt. Once the retry limit is reached, the handler writes the
 * HTML read from the bundled assets instead, or a fixed failure text if that read fails.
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

/**
 * webView表示用HTMLを取得する
 */
public class GetLoadingHTMLAsyncTask extends AsyncTask<String, Void, String> {

	/** コンテキスト:デフォルトnull */
	Context mContext = null;

	private Handler mHandler;
	/**
	 * Static, so the count is shared across the tasks of one fetch; a success or the fallback to
	 * assets resets it.
	 */
	private static int retryCnt = 0;

	/**
	 * The handler created here binds to the looper of the thread constructing the task, which is
	 * where handleMessage and any retries run.
	 */
	public GetLoadingHTMLAsyncTask(Context context) {
		this.mContext = context;
		//ハンドラを設定
		this.mHandler = new AsyncErrorHandler(context);
	}

	@Override
	protected String doInBackground(String... arg) {
		synchronized (this) {

			HttpGet request = new HttpGet(arg[0]);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				// response bodyを得るためにResponseHandlerを実装
				ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

					public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
						switch (response.getStatusLine().getStatusCode()) {
						case HttpStatus.SC_OK:
							// response bodyの文字列を取得
							return EntityUtils.toString(response.getEntity(), "UTF-8");
						default:

							// レスポンスコードが200以外の場合はエラーを通知してキャンセルする
							sendExceptionError(response.getStatusLine().getStatusCode());
							// Cancelling means onPostExecute is not called for this task;
							// onCancelled runs instead and does nothing, so a retry comes only
							// from the handler message.
							GetLoadingHTMLAsyncTask.this.cancel(true);
							return null;

						}
					}
				};
				// Responseを得る
				return httpClient.execute(request, responseHandler);

			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			// Reached when the connection or protocol fails; no message is sent in that case, so
			// only a non-200 status leads to a retry.
			return null;
		}

	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			retryCnt = 0;
			// ロード時間をSharedPrefarenseに書き込む
			GameSelectionTimeManagerUtitlity gameSelectionTimeManagerUtitlity = new GameSelectionTimeManagerUtitlity(mContext);
			// The load time is written after the HTML, so a failed HTML write leaves it as it was.
			ContentProviderWrapper contentProviderWrapper = new ContentProviderWrapper();
			try {
				contentProviderWrapper.writeLoadingHTML(mContext, result);
				gameSelectionTimeManagerUtitlity.setLoadHTMLTimeToPreference();
			} catch (Exception e) {

			}

		}

	}

	@Override
	protected void onCancelled() {

	}

	/**
	 * Activity上のハンドラからUIスレッドの通知を受け取るためのHandler
	 */
	public class AsyncErrorHandler extends Handler {

		// コンテキスト
		private final Context mActivity;
		// このハンドラを設定したASyncTask
		private GetLoadingHTMLAsyncTask mTask;
		AsyncErrorHandler handler;

		/**
		 * 通常コンストラクタ.
		 *
		 * @param activity
		 *            Activity
		 */
		public AsyncErrorHandler(Context activity) {
			this.mActivity = activity;
		}

		/**
		 * ASyncTaskのsetter
		 *
		 * @param task
		 */
		public void setTask(GetLoadingHTMLAsyncTask task) {
			mTask = task;
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the boxed status code set by sendExceptionError; a status of 200 needs
			// no action.
			int gotHttpStatus = (Integer) msg.obj;
			switch (gotHttpStatus) {
			case HttpStatus.SC_OK:
				break;
			default:
				retry();
				break;
			}
		}

		private void retry() {
			// Allows five retries, with retryCnt from 0 to 4. After that, the HTML bundled in
			// assets is written instead and the count starts again.
			if (retryCnt < GameSelectionConstants.NUMBER_OF_RETRIES) {
				// Each retry replaces mTask with the task it starts; a null mTask skips the
				// cancel.
				if (mTask != null) {
					mTask.cancel(true);
				}
				startGetLoadingHTMLAsyncTask();
				retryCnt = retryCnt + 1;
			} else {
				retryCnt = 0;
				String loadingAssetsHTML = "読み込み失敗";
				try {
					GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mContext);
					loadingAssetsHTML = gameSelectionUtility.getAssetsStringValue(GameSelectionConstants.LOADING_ASSETS_HTML_URL);
				} catch (Exception e) {

				}
				ContentProviderWrapper contentProviderWrapper = new ContentProviderWrapper();
				try {
					contentProviderWrapper.writeLoadingHTML(mContext, loadingAssetsHTML);
				} catch (Exception e) {

				}
			}

		}

		/**
		 * The new task builds its own AsyncErrorHandler, so a later failure is handled there,
		 * while retryCnt, being static, keeps counting.
		 */
		private void startGetLoadingHTMLAsyncTask() {
			mTask = new GetLoadingHTMLAsyncTask(mActivity);
			mTask.execute(GameSelectionConstants.LOADING_HTML_URL);
		}

	}

	/**
	 * Activity上のハンドラへerrorを通知する
	 *
	 * @param status
	 */
	private void sendExceptionError(int status) {
		Message msg = new Message();
		msg.obj = status;
		// The message is sent from a new thread, but handleMessage still runs on the handler's
		// looper thread.
		new Thread(new Runnable() {
			public void run() {
				mHandler.sendMessage(msg);
			}
		}).start();
	}

}
