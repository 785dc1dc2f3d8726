/*
 * Tests that callGameSelectionWall, and the click listener that callGameSelectionWallTouchView
 * sets, start the wall activity with the given tracking name, and that neither starts anything
 * once the disable flag is saved.
 */
package jp.co.obmelin.game.selection.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.gameselection.adapter.GameSelectionWebViewActivityAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSelectionWallTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final GameSelectionSDKControllerImpl controller = new GameSelectionSDKControllerImpl(activity);

	/**
	 * Takes the next activity the host started, or null if none was started.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theWallOpensWithItsTrackingName() {
		controller.callGameSelectionWall("menu");
		Intent intent = started();
		assertEquals(GameSelectionWebViewActivityAdapter.class.getName(), intent.getComponent().getClassName());
		assertEquals("menu", intent.getStringExtra("trackingName"));

		View view = new View(activity);
		controller.callGameSelectionWallTouchView(view, "banner");
		view.performClick();
		assertEquals("banner", started().getStringExtra("trackingName"));
		// The overload without a tracking name replaces the listener and still opens the wall
		// activity.
		controller.callGameSelectionWallTouchView(view);
		view.performClick();
		assertEquals(GameSelectionWebViewActivityAdapter.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void nothingOpensWhenDisabled() {
		// The flag is saved before either call, so neither the direct call nor the later click
		// starts an activity.
		new GameSelectionUtility(activity).savePreferenceDisableFlag(true);
		View view = new View(activity);
		controller.callGameSelectionWallTouchView(view, "banner");
		controller.callGameSelectionWall("menu");
		view.performClick();
		assertNull(started());
	}
}
