/*
 * Tests the SDK's image button: setGameSelectionButton and setGameSelectionButtonNewBadge download
 * an image, or take the saved one, and add a view to the given layout that opens the wall when
 * clicked. A GIF shows as a GifDecoderView and any other image as an ImageView. The refetch and
 * new-badge times in preferences decide whether the image comes from the network or from the
 * database, so several tests set those times before calling the controller. Loading is
 * asynchronous, so each check first polls until a child view appears.
 */
package jp.co.obmelin.game.selection.controller;

import static jp.co.obmelin.game.selection.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import jp.co.obmelin.game.selection.conserved.database.ImageButtonDao;
import jp.co.obmelin.game.selection.util.GameSelectionTimeManagerUtitlity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.game.selection.view.GifDecoderView;
import jp.co.obmelin.gameselection.adapter.GameSelectionWebViewActivityAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSelectionButtonTest {

	/**
	 * Both image URLs are served from the www img folder, the same files that waitShown compares
	 * against.
	 */
	private static final String GIF = "http://sdk-host.example/img/button.gif";
	private static final String PNG = "http://sdk-host.example/img/button.png";

	/**
	 * The activity, controller and time helper are built once for each test, and the layout helper
	 * swaps in a fresh content view for each button.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final GameSelectionSDKControllerImpl controller = new GameSelectionSDKControllerImpl(activity);
	private final GameSelectionTimeManagerUtitlity times = new GameSelectionTimeManagerUtitlity(activity);

	private LinearLayout layout() {
		LinearLayout layout = new LinearLayout(activity);
		activity.setContentView(layout);
		return layout;
	}

	/** Waits until the layout shows the image and the image that it shows is saved in the database. */
	private void waitShown(LinearLayout layout, String file) throws Exception {
		// These bytes are the file that the server stub serves, so equal bytes prove the shown
		// image was downloaded and then saved.
		byte[] image = Files.readAllBytes(Paths.get("stubs/www/img", file));
		waitUntil(() -> layout.getChildCount() > 0 && Arrays.equals(image, ImageButtonDao.getBlob(activity, "1")));
	}

	@Test
	public void theButtonShowsTheDownloadedImageAndOpensTheWall() throws Exception {
		LinearLayout layout = layout();
		controller.setGameSelectionButton(layout, GIF, "top");
		waitShown(layout, "button.gif");
		// The GIF served for the button has 2 frames.
		assertEquals(2, ((GifDecoderView) layout.getChildAt(0)).returnflameCount());

		layout.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameSelectionWebViewActivityAdapter.class.getName(), intent.getComponent().getClassName());

		// Once the disable flag is saved, a click on the same layout starts no activity.
		new GameSelectionUtility(activity).savePreferenceDisableFlag(true);
		layout.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void beforeTheRefetchTimeTheImageComesFromTheDatabase() throws Exception {
		LinearLayout first = layout();
		// The first call downloads the PNG and records the fetch time, so the refetch is not yet
		// due for the next call.
		controller.setGameSelectionButton(first, PNG);
		waitShown(first, "button.png");

		LinearLayout layout = layout();
		controller.setGameSelectionButton(layout, GIF, "top");
		waitUntil(() -> layout.getChildCount() > 0);
		// A GIF URL still gives an ImageView here, which shows the saved PNG was used and no GIF
		// was downloaded.
		assertTrue(layout.getChildAt(0) instanceof ImageView);
		layout.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("top", intent.getStringExtra("trackingName"));
		// The intent carries the URL that was passed in, even though the image came from the
		// database.
		assertEquals(GIF, intent.getStringExtra("mImageUrl"));
	}

	@Test
	public void aSavedImageThatIsMissingIsDownloadedOnce() throws Exception {
		// The image fetch time is set one day ahead, so no refetch is due, yet the database holds
		// no image and the image must be downloaded anyway.
		times.setImageGetUnixTimeToPreference(times.getUnixTimeAdd1Day());
		LinearLayout layout = layout();
		controller.setGameSelectionButton(layout, PNG, "top");
		waitShown(layout, "button.png");
		CountDownLatch queued = new CountDownLatch(1);
		// A latch task queued on the serial executor runs only after the tasks queued before it,
		// so once it has counted down those loads are done.
		AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
		waitUntil(() -> queued.getCount() == 0);
		// Running the main looper's pending tasks lets any second result add its view before the
		// child count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, layout.getChildCount());
	}

	/** The badge's decision table: which image each case shows, and whether from the network or the database. */
	@Test
	public void theNewBadgeButtonPicksItsImageByTheDecisionTable() throws Exception {
		LinearLayout layout = layout();
		controller.setGameSelectionButtonNewBadge(layout, PNG, GIF, "top");
		waitShown(layout, "button.gif");
		assertTrue("refetch due, badge due: the new image", layout.getChildAt(0) instanceof GifDecoderView);

		LinearLayout notDue = layout();
		// The two-argument call, with no tracking name, comes after the first fetch, so the
		// refetch is not due while the badge still is.
		controller.setGameSelectionButtonNewBadge(notDue, PNG, GIF);
		waitShown(notDue, "button.png");
		assertTrue("refetch not due, badge due: the image from the network", notDue.getChildAt(0) instanceof ImageView);

		// The app boot time is set one day ahead, so the badge is no longer due either.
		times.setAppBootUnixTimeToPreference(times.getUnixTimeAdd1Day());
		LinearLayout fromDatabase = layout();
		controller.setGameSelectionButtonNewBadge(fromDatabase, GIF, GIF, "top");
		waitUntil(() -> fromDatabase.getChildCount() > 0);
		assertTrue("neither due: the saved image", fromDatabase.getChildAt(0) instanceof ImageView);

		// A fetch time of 0 makes the refetch due again while the badge stays not due.
		times.setImageGetUnixTimeToPreference(0);
		LinearLayout refetch = layout();
		controller.setGameSelectionButtonNewBadge(refetch, GIF, PNG, "top");
		waitShown(refetch, "button.gif");
		assertTrue("refetch due, badge not due: the image", refetch.getChildAt(0) instanceof GifDecoderView);
	}

	@Test
	public void aUrlThatFailsAddsNothing() throws Exception {
		LinearLayout failing = layout();
		// The server stub answers 404 for this image, so no view is added to this layout.
		controller.setGameSelectionButton(failing, "http://sdk-host.example/img/none.png");
		LinearLayout next = layout();
		controller.setGameSelectionButton(next, PNG);
		// The later button is awaited before the failing layout is checked, which gives the failed
		// load time to finish.
		waitShown(next, "button.png");
		assertEquals(0, failing.getChildCount());
	}
}
