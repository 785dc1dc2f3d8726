/*
 * Contract the activity adapter relies on: setContext first, then onCreate with the saved state.
 */
package jp.co.obmelin.gameselection.adapter;

import android.content.Context;
import android.os.Bundle;

/**
 * Wall画面の実装クラスのインターフェース
 */
public interface GameSelectionWebViewActivityInterface {

	void setContext(Context activity);

	void onCreate(Bundle savedInstanceState);
}
