/*
 * Checks that ContentProviderWrapper stores the uiid and the loading and error pages through this
 * app's registered provider, and that it reads and writes another SDK app's provider by that app's
 * package name.
 */
package jp.co.obmelin.game.selection.conserved.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import jp.co.obmelin.game.selection.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderWrapperTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final ContentProviderWrapper provider = new ContentProviderWrapper();

	@Test
	public void theRegisteredProviderKeepsTheMemberDataAndThePages() throws Exception {
		provider.writeLoadingHTML(context, "<p>loading</p>");
		// Before any uiid is written the uiid reads back as null, even though a page was already
		// written.
		assertNull(provider.loadUiid(context));
		provider.writeUiid(context, "member-1");
		// A second write replaces the first, so only the latest uiid is read back.
		provider.writeUiid(context, "member-2");
		provider.writeErrorHTML(context, "<p>error</p>");
		assertEquals("member-2", provider.loadUiid(context));
		assertEquals("<p>loading</p>", provider.loadLoadingHTML(context));
		assertEquals("<p>error</p>", provider.loadErrorHTML(context));
		// getUIID and readDB, given this app's own package name, read the same record that
		// loadUiid reads.
		assertEquals("member-2", provider.getUIID(context, context.getPackageName()));
		assertEquals("member-2", provider.readDB(context, context.getPackageName()));
	}

	@Test
	public void anotherSdkAppsProviderIsReadAndWrittenByItsPackage() throws Exception {
		// A second SDK app is installed so that its provider can be reached by its package name.
		TestSupport.installOtherSdkApp("com.example.puzzle");
		CpsdkDatabaseEntity entity = new CpsdkDatabaseEntity();
		entity.setUiid("member-of-puzzle");
		entity.setInsertAppName("jp.co.obmelin.game.selection");
		provider.writeDB(context, "com.example.puzzle", entity);
		assertEquals("member-of-puzzle", provider.loadUiid(context, "com.example.puzzle"));
		assertEquals("member-of-puzzle", provider.readDB(context, "com.example.puzzle"));
		// Writing to the other app's provider leaves this app's own uiid unset.
		assertNull(TestSupport.orNull(() -> provider.loadUiid(context)));
	}
}
