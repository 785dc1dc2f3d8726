/*
 * Hosts two full-screen WebViews inside a host Activity: a wall page whose URL is built from
 * stored app and UIID values, and a transparent loading overlay stacked above it. setContext must
 * run before onCreate. onCreate builds both views, wires the UiCallBack that fades the overlay out
 * or back in while reloading the wall, and adds the views to the activity in that order. Page
 * JavaScript drives the flow through the GameSelection bridge: open links, go to the store, close,
 * show the error or loading page, reload and log. View-changing bridge calls are posted to the
 * main thread. HTML for the error and loading pages comes from ContentProviderWrapper, and when
 * neither ID is available an AsyncTask polls for the error page instead of loading the wall.
 */
package jp.co.obmelin.game.selection.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.game.selection.util.LogUtility;
import jp.co.obmelin.gameselection.adapter.GameSelectionWebViewActivityInterface;

public class GameSelectionWebViewActivity implements
        GameSelectionWebViewActivityInterface {
    /**
     * Written by NotIdInformationAsync on its worker thread and read by the Runnable it posts, so
     * the posted code sees the HTML fetched in the same attempt.
     */
    private String mErrorHtml;
    private Activity mActivity;
    private WebView wallwebView;
    private WebView loadingWebView;
    /**
     * Full wall URL with its query string. It is set only when createWallWebView finds an ID, and
     * onReloadWebView loads it again.
     */
    private String loadUrl;
    Map<String,String> mTrackingInfo = new HashMap<String,String>();
    /**
     * Assigned in onCreate after both views exist; the bridge's reload and close-loading calls go
     * through it.
     */
    private UiCallBack callBack;


    /**
     * Must be given an Activity before onCreate; any other Context fails the cast with
     * ClassCastException.
     */
    public void setContext(Context activity) {
        mActivity =(Activity)activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        // The wall view is created first because createLodingWebView registers a bridge on
        // wallwebView, which would otherwise still be null.
        this.createWallWebView();
        this.createLodingWebView();

        this.callBack = new UiCallBack(){
            @Override
            public void onLoadingWebView(final int durationTime){
                // The worker thread only posts to the main looper, so the fade and the visibility
                // change run on the UI thread, as View changes require; bridge calls that trigger
                // this arrive on a WebView background thread.
                Handler handler= new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    public void run() {
                        handler.post(new Runnable() {
                            public void run() {
                                AlphaAnimation alpha = new AlphaAnimation( 1.0f, 0.0f );
                                // setDuration rejects negative values with
                                // IllegalArgumentException, so for example -5 falls back to 1000
                                // ms.
                                try { alpha.setDuration(durationTime);} catch (Exception e) { alpha.setDuration(1000); };
                                // Fades from opaque to transparent, then removes the overlay from
                                // layout; any exception here ends the task silently.
                                try { loadingWebView.setAnimation( alpha ); loadingWebView.setVisibility(View.GONE);} catch (Exception e) { return;};
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onReloadWebView(final int durationTime){
                Handler handler= new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    public void run() {
                        handler.post(new Runnable() {
                            public void run() {
                                // A duration of 0 shows the overlay at once, with no fade-in
                                // animation.
                                if (durationTime == 0) {
                                } else {
                                    AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
                                    try { alpha.setDuration(durationTime);} catch (Exception e) { alpha.setDuration(1000); };
                                    try { loadingWebView.setAnimation(alpha);} catch (Exception e) { };
                                }
                                // Loads the wall again from loadUrl; if that throws it reloads the
                                // current page instead, and if that also throws the overlay is not
                                // shown.
                                try { wallwebView.loadUrl(loadUrl); } catch (Exception e) {try { wallwebView.reload(); } catch (Exception e2) {return;}}
                                // Shows the loading overlay above the wall again while the page
                                // reloads.
                                try{ loadingWebView.setVisibility(View.VISIBLE);} catch (Exception e){ }
                            }
                       });
                    }
                 }).start();
            }
        };

        // The loading view is added after the wall so that it is drawn on top at the same full
        // size.
        mActivity.addContentView(wallwebView,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mActivity.addContentView(loadingWebView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * Wall表示用リッチViewの生成
     */
    private void createWallWebView(){
        wallwebView = new WebView(mActivity);

        wallwebView.setWebChromeClient(new WebChromeClient());
        //LocalStorageを有効化
        wallwebView.getSettings().setDomStorageEnabled(true);
        // JavaScriptのインターフェースとして、クラスを登録
        //WallWebViewに、JSのthis.GameSelectionで、呼び出せるように。
        wallwebView.addJavascriptInterface(new GameSelectionScheme(mActivity), "GameSelection");
        //JSの有効化
        wallwebView.getSettings().setJavaScriptEnabled(true);
        //ズーム・表示領域の設定
        wallwebView.getSettings().setBuiltInZoomControls(false);
        wallwebView.getSettings().setLoadWithOverviewMode(true);
        wallwebView.getSettings().setUseWideViewPort(true);
        wallwebView.setVerticalScrollbarOverlay(true);
        // Returning true stops the WebView from loading the URL itself. Only mailto links and URLs
        // containing twitter or facebook are handed to another app; every other URL loads
        // normally.
        wallwebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Intent intent = null;
                //TwitterとmailAddressへのリンクを検知した場合
                if (url.substring(0, 7).equals("mailto:")) {
                    intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse(url));
                } else if (url.contains("twitter")||url.contains("facebook")) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                }
                // After the link is handed off, the current page is reloaded so the view stays on
                // it.
                if (intent != null) {
                    mActivity.startActivity(intent);
                    webView.reload();
                }
                return intent != null;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // エラーが発生時に呼ばれる
                String errorHtml = getErrorHtmlfromContentProvider();
                // Replaces the failed page with the provider's error HTML, using the error page
                // URL as the base so that relative links inside it resolve against that location.
                wallwebView.loadDataWithBaseURL(
                        "https://wall-sdk.example/html/error/wall_error01_and.html",
                        errorHtml,
                        null,
                        "utf-8",
                        null
                );

            }

        });

        // Either ID is enough to build the wall URL; the fallback of polling for error HTML runs
        // only when both are null.
        if ((getUIID(mActivity) != null) || (getApplicaitonId(mActivity)) != null) {
            ArrayList<String> paramArrayList = new ArrayList<String>();
            paramArrayList.add("mediaAppId=" + getApplicaitonId(mActivity));
            paramArrayList.add("uiid=" + getUIID(mActivity));

            // The optional button name and image URL come from the launching Intent, and null or
            // empty values are left out of the query.
            String trackingName = mActivity.getIntent().getStringExtra("trackingName");
            String imageUrl = mActivity.getIntent().getStringExtra("mImageUrl");

            LogUtility.debug("trackingName = " + trackingName);
            LogUtility.debug("mImageUrl = " + imageUrl);

            if (!"".equals(trackingName) && (trackingName != null)) {
                paramArrayList.add("buttonName=" + trackingName);
            }

            if (!"".equals(imageUrl) && (imageUrl != null)) {
                paramArrayList.add("buttonImageUrl=" + imageUrl);
            }

            StringBuilder urlParam = new StringBuilder();
            for (String parameter : paramArrayList) {
                urlParam.append(parameter).append("&");
            }
            // Drops the trailing &, so mediaAppId=A&uiid=U& becomes mediaAppId=A&uiid=U. The list
            // always holds at least two entries, so the builder is never empty here.
            String result = urlParam.substring(0, urlParam.length() - 1);

            GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mActivity);
            String wallUrl = gameSelectionUtility.getWallUrlForPreference();
            // Kept in loadUrl so that onReloadWebView can load the same URL later.
            loadUrl = wallUrl + "?" + result;
            wallwebView.loadUrl(loadUrl);
            return;
        }else {

            // With no IDs, the background task retries reading the error page instead of loading
            // the wall.
            new NotIdInformationAsync().execute();
            return;
        }
    }

    /**
     * Loading用リッチViewの生成
     */
    private void  createLodingWebView(){
        loadingWebView = new WebView(mActivity);
        loadingWebView.setWebChromeClient(new WebChromeClient());
        // JavaScriptのインターフェースとして、クラスを登録
        //WallWebViewに、JSのthis.GameSelectionLoadingで、呼び出せるように。
        wallwebView.addJavascriptInterface(new GameSelectionLoadingScheme(mActivity), "GameSelectionLoading");
        //JSの有効化
        loadingWebView.getSettings().setJavaScriptEnabled(true);
        //LocalStorageを有効化
        loadingWebView.getSettings().setDomStorageEnabled(true);

        // A transparent background lets the wall show through wherever the loading HTML draws
        // nothing.
        loadingWebView.setBackgroundColor(Color.TRANSPARENT);
        //ズーム・表示領域の設定
        loadingWebView.getSettings().setBuiltInZoomControls(true);
        loadingWebView.getSettings().setLoadWithOverviewMode(true);
        loadingWebView.getSettings().setUseWideViewPort(true);

        loadingWebView.setVerticalScrollbarOverlay(true);
        loadingWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Intent intent = null;
                //TwitterとmailAddressへのリンクを検知した場合
                if (url.substring(0, 7).equals("mailto:")) {
                    intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse(url));
                } else if (url.contains("twitter")||url.contains("facebook")) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                }
                if (intent != null) {
                    mActivity.startActivity(intent);
                    webView.reload();
                }
                return intent != null;
            }
        });
        //ローディングファイル読み込み
        String loadingHtmlFromContentProvider = this.getLoadingHtmlFromContentProvider();
        // The loading HTML is read from the content provider, and the data passed here is null if
        // that read failed.
        loadingWebView.loadDataWithBaseURL(
                "http://wall-sdk.example/html/wall/loading_and.html",
                loadingHtmlFromContentProvider,
                null,
                "utf-8",
                null
        );

    }

    /**
     * アプリケーションIDの取得
     * @param context
     * @return アプリケーションID
     */
    private String getApplicaitonId(Context context) {
        GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(context);
        return gameSelectionUtility.getApplicationIdForPreference();
    }

    /**
     * UIIDの取得
     * @param context
     * @return UIID
     */
    private String getUIID(Context context) {
        ContentProviderWrapper contentProviderWrapper = new ContentProviderWrapper();
        String loadUiid = null;
        // Provider failures are printed and become a null result, which createWallWebView treats
        // as a missing UIID.
        try {
            loadUiid = contentProviderWrapper.loadUiid(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        return loadUiid;
    }

    /**
     * エラーHtmlデータの取得
     * @return ErrorHtml
     */
    private String getErrorHtmlfromContentProvider(){
        ContentProviderWrapper contentProviderWrapper = new ContentProviderWrapper();
        String errorHtml = null;
        // Exceptions are swallowed, so callers get null whenever reading the error HTML fails.
        try {
            errorHtml = contentProviderWrapper.loadErrorHTML(mActivity);
        }catch (Exception e){
        }
        return errorHtml;
    }

    /**
     * ローディングHtmlデータの取得
     * @return LoadingHtml
     */
    private String getLoadingHtmlFromContentProvider(){
        ContentProviderWrapper contentProviderWrapper = new ContentProviderWrapper();
        String loadLoadingHTML = null;
        // As with the error HTML, a failed read leaves the result null.
        try {
            loadLoadingHTML = contentProviderWrapper.loadLoadingHTML(mActivity);
        }catch (Exception e){
        }
        return loadLoadingHTML;
    }

    /**
     * マーケットに移動する
     * @param context
     * @param packageName パッケージ名
     */
    public void goToMarket(Context context, String packageName) {
        final String MARKET_URL = "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL));
        // If no app can handle the market URL, startActivity throws; the exception is printed and
        // nothing else happens.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * URLからPkgを抹出する
     * @param url
     */
    private String  getPkg(String url){

        String pkg = null;
        // The url must contain id=; otherwise offset is -1 and substring throws
        // StringIndexOutOfBoundsException.
        int offset = url.indexOf("id=");
        int endValue = url.length();

        // For ...?id=com.example.app&hl=ja, substring gives id=com.example.app&hl=ja. replaceAll
        // then strips every id= to leave com.example.app&hl=ja, and the part from the first &
        // onward is removed, giving com.example.app.
        pkg = url.substring(offset,endValue);
        pkg = pkg.replaceAll("id=","");

        int offsetAndroid = pkg.indexOf("&");
        if (offsetAndroid != -1){
          String  endPkg = pkg.substring(offsetAndroid,pkg.length());
            pkg = pkg.replace(endPkg,"");
        }

        return pkg;
    }

    /**
     * Builds the same query string as createWallWebView and logs the full URL, but loadUrl
     * receives only the base wall URL; the Boolean result is always null.
     */
    public class WallAsync extends AsyncTask<Uri, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Uri... _params) {
            ArrayList<String> paramArrayList = new ArrayList<String>();
            paramArrayList.add("mediaAppId=" + getApplicaitonId(mActivity));
            paramArrayList.add("uiid=" + getUIID(mActivity));

            String trackingName = mActivity.getIntent().getStringExtra("trackingName");
            String imageUrl = mActivity.getIntent().getStringExtra("mImageUrl");

            LogUtility.debug("trackingName  = " + trackingName);
            LogUtility.debug("mImageUrl  = " + imageUrl);

            if (!"".equals(trackingName) && (trackingName != null)) {
                paramArrayList.add("buttonName=" + trackingName);
            }

            if (!"".equals(imageUrl) && (imageUrl != null)) {
                paramArrayList.add("buttonImageUrl=" + imageUrl);
            }
            StringBuilder urlParam = new StringBuilder();
            for (String parameter : paramArrayList) {
                urlParam.append(parameter).append("&");
            }
            String result = urlParam.substring(0, urlParam.length() - 1);

            GameSelectionUtility gameSelectionUtility = new GameSelectionUtility(mActivity);
            String wallUrl = gameSelectionUtility.getWallUrlForPreference();
           String  url = wallUrl + "?" + result;
            LogUtility.debug("URL = " + url);

            wallwebView.loadUrl(wallUrl);
            return null;
        }
    }

    public class NotIdInformationAsync extends AsyncTask<Uri, Void, String> {

        @Override
        protected String doInBackground(Uri... _params) {
            // i runs from 0 through 10, so the error HTML is tried up to 11 times, about one
            // second apart.
            for(int i = 0; i <= 10 ; i++){
                mErrorHtml = getErrorHtmlfromContentProvider();
                    if (mErrorHtml != null) {
                        // The WebView must be used on the UI thread, so the load is posted there,
                        // and the loop stops at the first HTML that is not null.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wallwebView.loadDataWithBaseURL(
                                        "http://wall-sdk.example/html/wall/loading_and.html",
                                        mErrorHtml,
                                        null,
                                        "utf-8",
                                        null
                                );
                            }
                        });
                        break;
                    }

                try{
                    // A sleep also follows the last failed attempt; an interrupt is ignored and
                    // the loop goes on.
                    Thread.sleep(1000);
                }catch(InterruptedException e){
                }
            }

            // Null if all 11 attempts failed.
            return mErrorHtml;
        }
    }

    public class uiidAsyncTask extends AsyncTask<Uri, Void, String> {

        @Override
        protected String doInBackground(Uri... _params) {
            // Builds a javascript: URL that calls setUiidFromAndroidSdk with the UIID in double
            // quotes; a null UIID is concatenated as the text null.
            String script = "javascript:setUiidFromAndroidSdk(\""+getUIID(mActivity)+"\");";
            wallwebView.loadUrl(script);
            return null;
        }
    }

    public class GameSelectionScheme {

        public GameSelectionScheme( Activity activity) {
            // Overwrites the outer mActivity; createWallWebView passes in the same activity that
            // setContext already stored.
            mActivity = activity;
        }
        /**
        * 各種リンク箇所からの呼び出し
        * @param url
        */
        @JavascriptInterface
        public void redirectCallFromJS(String url) {
            // Opens any URL with ACTION_VIEW and lets the system choose the handling app.
            Uri uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(i);
            return;
        }

        /**
         * 外部ブラウザでの表示の呼び出し
         * @param url
         */
        @JavascriptInterface
        public void externalBrowserCallFromJS(String url) {
            // The same ACTION_VIEW hand-off as redirectCallFromJS, so whatever app the system
            // picks for this URL opens it.
            Uri uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(i);
            return;
        }

        /**
         * インストールからの呼び出し
         * @param url
         */
        @JavascriptInterface
        public void installCallFromJS(String url) {
            // Extracts the id= value from the store URL and opens that package's store page.
            String pkg =getPkg(url);
            goToMarket(mActivity,pkg);
        }

        /**
         * アップデートからの呼び出し
         */
        @JavascriptInterface
        public void updateCallFromJS() {

            // WallWebViewにローディングHtmlを読み込む
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The loading HTML is read on the UI thread just before it replaces the wall
                    // page.
                    String loadingHtml = getLoadingHtmlFromContentProvider();
                    wallwebView.loadDataWithBaseURL(
                            "http://wall-sdk.example/html/wall/loading_and.html",
                            loadingHtml,
                            null,
                            "utf-8",
                            null
                    );

                }
            });
            return;
        }

        /**
         * WebViewを閉じる際呼び出し
         */
        @JavascriptInterface
        public void closeCallFromJS(){
           // Ends the host activity, which closes the whole wall screen.
           mActivity.finish();
        }

        /**
         * リロードwebViewを閉じる際呼び出し
         * @param durationTime
         */
        @JavascriptInterface
        public void closeLoadingWebViewFromJS(int durationTime){
            // Fades out and hides the loading overlay through the UiCallBack set in onCreate;
            // durationTime is the fade length in milliseconds.
            callBack.onLoadingWebView(durationTime);
            return;
        }

        /**
         * エラーからの呼び出し
         */
        @JavascriptInterface
        public void errorViewCallFromJS(){
            // WallWebViewにエラーHtmlを読み込む
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Shows the same error page with the same base URL as onReceivedError, but
                    // here the page itself triggers it.
                    String errorHtml = getErrorHtmlfromContentProvider();
                    wallwebView.loadDataWithBaseURL(
                            "https://wall-sdk.example/html/error/wall_error01_and.html",
                            errorHtml,
                            null,
                            "utf-8",
                            null
                    );
                }
            });
            return;
        }

        /**
         * WebViewの再読み込み時呼び出し
         * @param durationTime
         */
        @JavascriptInterface
        public void reloadWebViewFromJS(int durationTime){
            // Fades the overlay back in (skipped when the duration is 0) and reloads the wall from
            // loadUrl.
            callBack.onReloadWebView(durationTime);
            return;
        }

        /**
         * Log出力
         * @param log
         */
        @JavascriptInterface
        public void log(String log) {
            Date date = new Date();
            // A new formatter is made on each call, and the millisecond-precision timestamp is
            // prefixed to the page's log text.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss.SSS");
            String format = df.format(date);

            LogUtility.debug("[★★Performance★★] Time -> " + format + " Log ->" +log);
        }
    }
    /**
     * Exposed as GameSelectionLoading; createLodingWebView registers it on wallwebView.
     */
    public class GameSelectionLoadingScheme {

        public GameSelectionLoadingScheme( Activity activity) {
            mActivity =activity;
        }
        /**
         * LoadingWebViewを閉じる際呼び出し
         */
        @JavascriptInterface
        public void closeCallFromJS(){
            // Has the same effect as GameSelectionScheme.closeCallFromJS and finishes the host
            // activity.
            mActivity.finish();
        }
    }
}
