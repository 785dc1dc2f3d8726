/*
 * Tests the game selection wall activity under Robolectric by starting it with the intent the SDK
 * builds, then checking what its web views load and what its JavaScript bridge does. The
 * activity's content holds the wall web view at index 0 and a loading web view at index 1, which
 * web(index) reads. open stores the built activity in the shared field, so later shadow calls and
 * web(index) act on the most recent screen. Bridge calls that change views run on their own looper
 * thread, and the test then polls until the change shows.
 */
package jp.co.obmelin.game.selection.activity;

import static jp.co.obmelin.game.selection.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.obmelin.game.selection.TestSupport;
import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.controller.GameSelectionSDKControllerImpl;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.gameselection.adapter.GameSelectionWebViewActivityAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameSelectionWebViewActivityTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final ContentProviderWrapper provider = new ContentProviderWrapper();
	private Activity activity;

	/** Opens the wall screen from the intent that the button's click starts. */
	private WebView open(String trackingName, String imageUrl) {
		Intent intent = new Intent(context, GameSelectionWebViewActivityAdapter.class)
				.putExtra("trackingName", trackingName).putExtra("mImageUrl", imageUrl);
		// setup() runs the activity through create, start and resume, so its web views exist and
		// have begun loading before open returns.
		activity = Robolectric.buildActivity(GameSelectionWebViewActivityAdapter.class, intent).setup().get();
		return web(0);
	}

	/**
	 * Reads the content root's children by position: 0 is the wall web view and 1 is the loading
	 * web view.
	 */
	private WebView web(int index) {
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
	}

	/** Calls the bridge as a web view does, from a thread of its own with a looper. */
	private static void fromBridgeThread(Runnable call) throws InterruptedException {
		Thread thread = new Thread(() -> {
			// The thread needs its own looper before the bridge is called, because the bridge may
			// create a Handler on the calling thread.
			Looper.prepare();
			call.run();
		});
		thread.start();
		// Joining makes the bridge call finish before the caller starts polling for its effect.
		thread.join();
	}

	@Test
	public void theWallLoadsTheSavedUrlWithTheMemberData() throws Exception {
		// A plain host activity is set up first so that the SDK controller has an activity to
		// start the wall from.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		TestSupport.initialize(host);
		new GameSelectionSDKControllerImpl(host).callGameSelectionWall("menu");
		Intent started = shadowOf(host).getNextStartedActivity();
		// The wall is built from the exact intent the controller started, so its extras come from
		// the SDK and not from this test.
		activity = Robolectric.buildActivity(GameSelectionWebViewActivityAdapter.class, started).setup().get();

		// The wall URL is the saved wall URL plus the query values mediaAppId, uiid and
		// buttonName; with no image URL no buttonImageUrl is added.
		assertEquals("https://wall-sdk.example/html/wall/index.html?mediaAppId=1001&uiid=" + provider.loadUiid(context)
				+ "&buttonName=menu", shadowOf(web(0)).getLastLoadedUrl());
		assertEquals(provider.loadLoadingHTML(context), shadowOf(web(1)).getLastLoadDataWithBaseURL().data);

		// The error code -2 is passed to the wall's client, which then shows the saved error page
		// in place of the wall.
		shadowOf(web(0)).getWebViewClient().onReceivedError(web(0), -2, "failed", "https://wall-sdk.example/");
		assertEquals(provider.loadErrorHTML(context), shadowOf(web(0)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void withoutUiidAndApplicationIdTheErrorPageIsShown() throws Exception {
		// No uiid or application id is saved here, so opening the wall falls back to the error
		// page written on this line.
		provider.writeErrorHTML(context, "<p>error</p>");
		WebView wall = open("menu", null);
		// The error page may be loaded after setup returns, so the test polls for any data load
		// before checking it.
		waitUntil(() -> shadowOf(wall).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>error</p>", shadowOf(wall).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void theJavaScriptBridgeDoesWhatItsMethodsSay() throws Exception {
		// The uiid, application id, wall URL and both pages are saved before opening, so every
		// piece of the wall URL and each page is known.
		provider.writeUiid(context, "member-1");
		new GameSelectionUtility(context).savePreferenceApplicationId("1001");
		new GameSelectionUtility(context).savePreferenceWallUrl("https://wall-sdk.example/html/wall/index.html");
		provider.writeLoadingHTML(context, "<p>loading</p>");
		provider.writeErrorHTML(context, "<p>error</p>");
		WebView wall = open("top", "http://sdk-host.example/img/button.png");
		String wallUrl = shadowOf(wall).getLastLoadedUrl();
		assertEquals("https://wall-sdk.example/html/wall/index.html?mediaAppId=1001&uiid=member-1&buttonName=top"
				+ "&buttonImageUrl=http://sdk-host.example/img/button.png", wallUrl);
		GameSelectionWebViewActivity.GameSelectionScheme bridge =
				(GameSelectionWebViewActivity.GameSelectionScheme) shadowOf(wall).getJavascriptInterface("GameSelection");

		// The store page URL becomes a market URI that keeps only the id value; the hl parameter
		// is dropped.
		bridge.installCallFromJS("https://store.example/apps/details?id=com.example.puzzle&hl=ja");
		assertEquals("market://details?id=com.example.puzzle", shadowOf(activity).getNextStartedActivity().getDataString());
		bridge.redirectCallFromJS("https://example.com/news");
		assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
		bridge.externalBrowserCallFromJS("https://example.com/help");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/help", browser.getDataString());

		// updateCallFromJS shows the saved loading page in the wall view, and errorViewCallFromJS
		// then shows the saved error page there.
		bridge.updateCallFromJS();
		assertEquals("<p>loading</p>", shadowOf(wall).getLastLoadDataWithBaseURL().data);
		bridge.errorViewCallFromJS();
		assertEquals("<p>error</p>", shadowOf(wall).getLastLoadDataWithBaseURL().data);

		fromBridgeThread(() -> bridge.closeLoadingWebViewFromJS(0));
		waitUntil(() -> web(1).getVisibility() == View.GONE);
		// Loading a blank page first shows that the reload brings back the wall URL and does not
		// just leave the last page in place.
		wall.loadUrl("about:blank");
		fromBridgeThread(() -> bridge.reloadWebViewFromJS(0));
		waitUntil(() -> web(1).getVisibility() == View.VISIBLE);
		assertEquals(wallUrl, shadowOf(wall).getLastLoadedUrl());

		WebViewClient client = shadowOf(wall).getWebViewClient();
		// A mailto link is taken away from the web view (true) and started as a send intent; an
		// https page returns false, so the web view loads it itself.
		assertTrue(client.shouldOverrideUrlLoading(wall, "mailto:info@example.com"));
		assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
		assertFalse(client.shouldOverrideUrlLoading(wall, "https://wall-sdk.example/html/wall/next.html"));

		bridge.log("page shown");
		// The bridge logs its message with the text Log -> in front of it.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("Log ->page shown")));

		bridge.closeCallFromJS();
		assertTrue(activity.isFinishing());
		// A second screen is opened to check that the loading page's own bridge also finishes the
		// activity.
		WebView again = open("top", null);
		((GameSelectionWebViewActivity.GameSelectionLoadingScheme) shadowOf(again).getJavascriptInterface("GameSelectionLoading")).closeCallFromJS();
		assertTrue(activity.isFinishing());
	}
}
