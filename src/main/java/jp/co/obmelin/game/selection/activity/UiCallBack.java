/*
 * Callbacks to reload the wall or hide the loading overlay, each given a duration.
 */
package jp.co.obmelin.game.selection.activity;

public interface UiCallBack {

    void onReloadWebView(int durationTime);

    void onLoadingWebView(int durationTime);
}
