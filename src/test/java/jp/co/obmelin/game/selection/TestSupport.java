package jp.co.obmelin.game.selection;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.controller.GameSelectionSDKControllerImpl;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.gameselection.adapter.GameSelectionProviderAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Helpers for the tests: waiting on the SDK's tasks, the stand-in's request log, a second SDK app. */
public class TestSupport {

	/** Runs the main looper until the condition holds, while the SDK's tasks work in the background. */
	public static void waitUntil(BooleanSupplier condition) {
		// The wait fails after 60 seconds.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling the main looper lets onPostExecute callbacks run, and the sleep gives
			// background work time.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** What the call gives, or null where it throws. */
	public static String orNull(Callable<String> call) {
		try {
			return call.call();
		} catch (Exception e) {
			return null;
		}
	}

	/** Initializes as a host app does and waits for the job's last requests and the saved wall URL; returns the API calls that it made. */
	public static List<String> initialize(Context context) {
		ContentProviderWrapper provider = new ContentProviderWrapper();
		GameSelectionUtility utility = new GameSelectionUtility(context);
		// Counted before initializing, so only this run's calls are returned.
		int before = stubRequests().size();
		new GameSelectionSDKControllerImpl(context).gameSelectionInitialize();
		// Done once both HTML pages load, the wall URL is saved, and exactly two conversion or
		// getWallUrl calls have arrived.
		waitUntil(() -> orNull(() -> provider.loadLoadingHTML(context)) != null && orNull(() -> provider.loadErrorHTML(context)) != null
				&& utility.getWallUrlForPreference() != null
				&& requestsSince(before).stream().filter(
						line -> line.startsWith("conversion") || line.startsWith("getWallUrl")).count() == 2);
		return requestsSince(before);
	}

	/** The API calls after the first ones, from one reading of the log, which the stand-in may be writing to. */
	private static List<String> requestsSince(int before) {
		// Read once, so the size and the lines come from the same reading even while the log
		// grows.
		List<String> requests = stubRequests();
		return requests.subList(before, requests.size());
	}

	/** The API calls that the server stand-in has received, one a line. */
	public static List<String> stubRequests() {
		try {
			return Files.readAllLines(Paths.get("target", "stub-requests.log"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Installs another app with the SDK: its package and its member data provider, with its own database. */
	public static void installOtherSdkApp(String packageName) {
		Application application = RuntimeEnvironment.getApplication();
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		shadowOf(application.getPackageManager()).installPackage(packageInfo);
		ProviderInfo providerInfo = new ProviderInfo();
		// The provider is registered with the package name as its authority.
		providerInfo.authority = packageName;
		GameSelectionProviderAdapter provider = new GameSelectionProviderAdapter();
		provider.attachInfo(new ContextWrapper(application) {
			@Override
			public File getDatabasePath(String name) {
				// Prefixing the package name gives each installed app its own database file
				// instead of sharing the test app's.
				return super.getDatabasePath(packageName + "-" + name);
			}
		}, providerInfo);
		ShadowContentResolver.registerProviderInternal(packageName, provider);
	}
}
