/*
 * Downloads an image from the URL given to execute, copies the whole body into memory, hands the
 * bytes to SaveImageDatabaseAsyncTask, and on the UI thread adds either an animated GifDecoderView
 * or a plain ImageView to the supplied layout. doInBackground prepares two independent streams
 * over the same bytes and stores them in fields that onPostExecute reads after the download. A
 * successful download also records a time value through GameSelectionTimeManagerUtitlity. The
 * layout gets a click listener that opens GameSelectionWebViewActivityAdapter unless the disable
 * flag in preferences is set.
 */
package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.obmelin.game.selection.util.GameSelectionTimeManagerUtitlity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.game.selection.util.LogUtility;
import jp.co.obmelin.game.selection.view.GifDecoderView;
import jp.co.obmelin.gameselection.adapter.GameSelectionWebViewActivityAdapter;

/**
 * 画像取得処理を非同期で行う 取得した画像をViewに設定しクリック時のwebViewを呼び出すリスナー
 */
public class GetImageAsyncTask extends AsyncTask<String, Void, InputStream> {

	/** コンテキスト:デフォルトnull */
	Context mContext = null;

	/** レイアウトビュー:デフォルトnull */
	LinearLayout mViewLayout = null;

	/** 取得した画像URL */
	String mLoadImageUrl = null;

	public GetImageAsyncTask(Context context, LinearLayout linearLayout) {
		// コンストラクタで利用者側から渡されたコンテキスト、リニアレイアウトを設定
		this.mContext = context;
		this.mViewLayout = linearLayout;
	}

	/**
	 * バックグラウンド処理
	 */
	@Override
	protected InputStream doInBackground(String... arg) {
		synchronized (this) {

			// Returned as the result only to signal success: it stays null when the URL is
			// malformed or cannot be opened, and onPostExecute then shows nothing.
			InputStream imageIs = null;
			try {
				// 引数で渡されたURLでStreamを取得
				URL imageUrl = new URL(arg[0]);
				imageIs = imageUrl.openStream();
				mLoadImageUrl = String.valueOf(imageUrl);

			} catch (MalformedURLException e) {
				LogUtility.debug("GetImageAsyncTask MalformedURLException");

				return imageIs;
			} catch (IOException e) {
				LogUtility.debug("GetImageAsyncTask IOException");
				return imageIs;
			}

			byte[] buffer = new byte[1024];

			// byte配列のサイズを設定
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = 0;
			try {
				// read returns -1 at the end of the stream; a read error drops to the catch below
				// and keeps whatever bytes were copied so far.
				while ((len = imageIs.read(buffer)) > -1) {
					baos.write(buffer, 0, len);
				}
				baos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					imageIs.close();
				} catch (IOException e) {
				}
			}
			byte[] byteArray = baos.toByteArray();

			// 画像バイナリをデータベースに保存
			SaveImageDatabaseAsyncTask asyncTask = new SaveImageDatabaseAsyncTask(mContext, byteArray);
			asyncTask.execute();

			// Two streams are needed because each keeps its own read position: GifDecoderView
			// consumes one, and BitmapFactory needs the other still unread.
			gifDecoderViewStream = new ByteArrayInputStream(byteArray);
			bitmapFactoryStream = new ByteArrayInputStream(byteArray);

			// This stream is already closed; onPostExecute only checks whether it is null.
			return imageIs;
		}

	}

	InputStream gifDecoderViewStream;
	InputStream bitmapFactoryStream;

	/**
	 * レイアウトに取得した画像を表示する
	 */
	@Override
	protected void onPostExecute(InputStream result) {
		if (result != null) {
			saveReacquisitionImageTime();
			GifDecoderView gifdecorderView = new GifDecoderView(mContext, gifDecoderViewStream);
			// 動くか動かないかを判定するメソッドを呼び出して分岐
			int returnflameCount = gifdecorderView.returnflameCount();
			// A frame count of zero is taken as a still image and decoded with BitmapFactory
			// instead.
			if (returnflameCount != 0) {
				ViewGroup.LayoutParams param = createParam(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				mViewLayout.addView(gifdecorderView, param);
			} else {
				// 通常の画像の場合の処理
				ImageView imgView = new ImageView(mContext);
				Bitmap bitmap = BitmapFactory.decodeStream(bitmapFactoryStream);
				imgView.setImageBitmap(bitmap);
				ViewGroup.LayoutParams param = createParam(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				mViewLayout.addView(imgView, param);
			}

			// レイアウトにクリックされた時のイベントをシセット
			mViewLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 停止ステータス調査の処理
					GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mContext);
					// The flag is read at each click, not when the listener is set, so a change in
					// preferences takes effect on the next tap.
					boolean isAppDisable = gameSelectionUtility.getPreferenceDisableFlag();
					// WebViewActivityを起動
					if (!isAppDisable) {
						Intent intent = new Intent(mContext, GameSelectionWebViewActivityAdapter.class);
						mContext.startActivity(intent);

					}
				}
			});
		}

	}

	/**
	 * Called only after a successful download; stores the value from getUnixTimeAddMinits as the
	 * image fetch time in preferences.
	 */
	private void saveReacquisitionImageTime() {
		GameSelectionTimeManagerUtitlity gameSelectionTimeManagerUtitlity = new GameSelectionTimeManagerUtitlity(mContext);
		long unixTimeAddMinits = gameSelectionTimeManagerUtitlity.getUnixTimeAddMinits();
		gameSelectionTimeManagerUtitlity.setImageGetUnixTimeToPreference(unixTimeAddMinits);
	}

	/**
	 * layoutParams作成
	 * 
	 * @param width
	 *            ビュー幅
	 * @param height
	 *            ビュー高
	 * @return layoutParam
	 */
	private ViewGroup.LayoutParams createParam(int width, int height) {
		return new ViewGroup.LayoutParams(width, height);
	}
}
