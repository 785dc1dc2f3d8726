/*
 * Creates a GameSelectionWebViewActivity on each onCreate and lets it set itself up with this
 * activity.
 */
package jp.co.obmelin.gameselection.adapter;

import android.app.Activity;
import android.os.Bundle;

import jp.co.obmelin.game.selection.activity.GameSelectionWebViewActivity;

/**
 * Wall画面のActivity 処理はGameSelectionWebViewActivityに渡す
 */
public class GameSelectionWebViewActivityAdapter extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSelectionWebViewActivityInterface webViewActivity = new GameSelectionWebViewActivity();
		// The context is set before onCreate is forwarded, so the implementation can use this
		// activity during its own setup.
		webViewActivity.setContext(this);
		webViewActivity.onCreate(savedInstanceState);
	}
}
