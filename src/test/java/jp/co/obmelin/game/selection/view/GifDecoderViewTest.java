/*
 * Tests GifDecoderView on the two-frame test GIF: it decodes the frames, shows the first, steps to
 * the next after each frame's delay, and wraps back to the first; data that is not a GIF gives no
 * frames.
 */
package jp.co.obmelin.game.selection.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;

import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderViewTest {

	@Test
	public void anAnimatedGifStepsThroughItsFramesWithTheirDelays() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The view decodes the GIF from the stream when it is built, and setting it as the content
		// view starts the animation.
		GifDecoderView view = new GifDecoderView(activity, new FileInputStream("stubs/www/img/button.gif"));
		activity.setContentView(view);
		assertEquals(2, view.returnflameCount());
		// The first frame's top-left pixel is red (220, 0, 0) and the second frame's is blue (0,
		// 0, 220).
		assertEquals(Color.rgb(220, 0, 0), view.mFrame.getPixel(0, 0));
		// Running the main looper 100 ms forward passes one frame's delay, which moves to the
		// second frame; another 100 ms wraps back to the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Color.rgb(0, 0, 220), view.mFrame.getPixel(0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Color.rgb(220, 0, 0), view.mFrame.getPixel(0, 0));
	}

	@Test
	public void dataThatIsNoGifHasNoFrames() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, new GifDecoderView(activity, new FileInputStream("stubs/www/img/button.png")).returnflameCount());
	}
}
