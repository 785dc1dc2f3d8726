/*
 * Waits for image bytes stored in the database under key "1", reading up to eleven times. When
 * none appear, it starts GetImageAsyncTask to download the image from the URL given to the
 * constructor. When bytes are found, onPostExecute shows them in the supplied layout as an
 * animated GifDecoderView or a plain ImageView, using the two streams doInBackground prepared over
 * the same array. A click on the layout opens GameSelectionWebViewActivityAdapter with the
 * tracking name and image URL as extras, unless the disable flag in preferences is set.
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
import java.io.InputStream;

import jp.co.obmelin.game.selection.conserved.database.ImageButtonDao;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.game.selection.view.GifDecoderView;
import jp.co.obmelin.gameselection.adapter.GameSelectionWebViewActivityAdapter;

/**
 * データベースから画像を取得しに行き
 * 画像が存在しなければ画像取得を行う
 *
 */
public class GetImageDatabaseAsyncTask extends AsyncTask<String, Void, byte[]> {

	/** コンテキスト:デフォルトnull */
	Context mContext = null;

	/** レイアウトビュー:デフォルトnull */
	LinearLayout mViewLayout = null;

	/** 画像URL */
	private String mImageUrl = "";

	/** トラッキング名 */
	String mTrackingName = null;


	public GetImageDatabaseAsyncTask(Context context,LinearLayout linearLayout,String ImageUrl,String trackingName){
		this.mContext = context;
		this.mViewLayout = linearLayout;
		this.mImageUrl = ImageUrl;
		this.mTrackingName = trackingName;
	}
	@Override
	protected byte[] doInBackground(String... arg) {
		synchronized (this) {
			byte[] blob=null;

			//リトライ回数
			int retryCnt = 10;
			//ロード回数
			int loadCnt = 0;

			//ロードを回す
			while(retryCnt>=loadCnt){
				
				try{
				blob = ImageButtonDao.getBlob(mContext, "1");
				
				// If blob is null, this constructor throws; the last failed attempt starts a download.
				gifDecoderViewStream = new ByteArrayInputStream(blob);
				bitmapFactoryStream = new ByteArrayInputStream(blob);
				}catch(Exception e){
					//取得できなければGetImageAsyncTaskを実行する
					if (loadCnt == retryCnt) {
						GetImageAsyncTask getImageAsyncTask = new GetImageAsyncTask(mContext, mViewLayout);
						getImageAsyncTask.execute(mImageUrl);
					}
				}
				
				// A successful read ends the loop at once, without sleeping.
				if(blob!=null){
					break;
				}

				//ロードの回数をカウント
				loadCnt = loadCnt + 1;

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				
			}
			return blob;
		}
	}

	InputStream gifDecoderViewStream;
	InputStream bitmapFactoryStream;

	/**
	 * レイアウトに取得した画像を表示する
	 */
	@Override
	protected void onPostExecute(byte[] result) {

		if(result!=null){
				GifDecoderView gifdecorderView = new GifDecoderView(mContext,gifDecoderViewStream);
			
			// 動くか動かないかを判定するメソッドを呼び出して分岐
			int returnflameCount = gifdecorderView.returnflameCount();
			// A frame count of zero is treated as a still image, decoded from the second, still
			// unread stream.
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
					// ゲーム選択のON/OFFの取得処理
					GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mContext);
					boolean isAppDisable = gameSelectionUtility.getPreferenceDisableFlag();
					
	                //webviewを呼び出す
					if (!isAppDisable) {
						//トラッキング名判定処理
						if (mTrackingName == null) {
							// Normalized so the started activity always receives a string extra.
							mTrackingName = "";
						}
						Intent intent = new Intent(mContext,GameSelectionWebViewActivityAdapter.class);
						//トラッキング名を渡す
						intent.putExtra("trackingName", mTrackingName);
						intent.putExtra("mImageUrl", mImageUrl);
						mContext.startActivity(intent);

					}
					
					
				}
			});
			
		}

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
