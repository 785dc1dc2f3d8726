/*
 * Entry points a host app calls to place the selection button, optionally with a new-badge image,
 * and to open the wall either directly or when a given view is touched, with or without a tracking
 * name.
 */
package jp.co.obmelin.gameselection.adapter;

import android.view.View;
import android.widget.LinearLayout;

/**
 * ホストアプリから呼び出すゲームセレクションSDKのインターフェース
 */
public interface GameSelectionSDKController {

	void setGameSelectionButton(LinearLayout gamesSelectionButtonView, String buttonImageUrl, String trackingName);

	void setGameSelectionButtonNewBadge(LinearLayout gameSelectionButtonView, String buttonImageUrl, String newbuttonImageUrl, String trackingName);

	void callGameSelectionWall(String trackingName);

	void callGameSelectionWallTouchView(View touchView, String trackingName);

	void callGameSelectionWallTouchView(View touchView);
}
