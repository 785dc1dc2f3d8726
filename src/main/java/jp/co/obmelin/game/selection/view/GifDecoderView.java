/*
 * Decodes a GIF stream once with Glide's StandardGifDecoder and animates it by posting steps to
 * the view. Each step advances the decoder, keeps the new frame, redraws, and posts the next step
 * after that frame's delay. Frames are stretched to fill the whole view.
 */
package jp.co.obmelin.game.selection.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.InputStream;

/**
 * GIFアニメーションを表示するView 各フレームをその表示時間ごとに切り替える
 */
public class GifDecoderView extends View {

	/** GIFのデコーダ */
	private final StandardGifDecoder mDecoder;

	/** 表示中のフレーム */
	Bitmap mFrame;

	private final Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			showNextFrame();
		}
	};

	public GifDecoderView(Context context, InputStream stream) {
		super(context);
		mDecoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
			// Each request gets a fresh allocation, and the release methods do nothing, so buffers
			// are left to garbage collection.
			public Bitmap obtain(int width, int height, Bitmap.Config config) {
				return Bitmap.createBitmap(width, height, config);
			}

			public void release(Bitmap bitmap) {
			}

			public byte[] obtainByteArray(int size) {
				return new byte[size];
			}

			public void release(byte[] bytes) {
			}

			public int[] obtainIntArray(int size) {
				return new int[size];
			}

			public void release(int[] array) {
			}
		});
		mDecoder.read(stream, 0);
		// Animation starts only when at least one frame was decoded; otherwise nothing is drawn.
		if (returnflameCount() != 0) {
			showNextFrame();
		}
	}

	/**
	 * @return GIFのフレーム数 GIFでなければ0
	 */
	public int returnflameCount() {
		return mDecoder.getFrameCount();
	}

	private void showNextFrame() {
		mDecoder.advance();
		mFrame = mDecoder.getNextFrame();
		invalidate();
		// Because each step posts the next one, the animation keeps looping through the frames.
		postDelayed(mNextFrame, mDecoder.getNextDelay());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mFrame != null) {
			canvas.drawBitmap(mFrame, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
