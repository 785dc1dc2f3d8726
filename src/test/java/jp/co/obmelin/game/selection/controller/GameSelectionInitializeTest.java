/*
 * Tests SDK start-up through TestSupport.initialize, which returns the API request lines sent
 * during the run. The tests then check what was stored: the application id, the disable flag, the
 * application list in its database, the uiid in the provider, the loading and error pages and the
 * wall URL. Each expected line has the form the server stub logs: the API name, then its
 * parameters as a sorted map.
 */
package jp.co.obmelin.game.selection.controller;

import static jp.co.obmelin.game.selection.TestSupport.initialize;
import static jp.co.obmelin.game.selection.TestSupport.orNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import jp.co.obmelin.game.selection.conserved.database.ApplicaionListDBHelper;
import jp.co.obmelin.game.selection.conserved.database.ApplicaitonListDao;
import jp.co.obmelin.game.selection.TestSupport;
import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.conserved.provider.CpsdkDatabaseEntity;
import jp.co.obmelin.game.selection.entity.ApplicationListEntity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSelectionInitializeTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final ContentProviderWrapper provider = new ContentProviderWrapper();
	private final GameSelectionUtility utility = new GameSelectionUtility(context);

	/**
	 * Reads one stored value by name: uiid, loading, or else the error page; orNull lets a failed
	 * read give null.
	 */
	private String stored(String what) {
		return orNull(() -> what.equals("uiid") ? provider.loadUiid(context)
				: what.equals("loading") ? provider.loadLoadingHTML(context) : provider.loadErrorHTML(context));
	}

	@Test
	public void firstBootStoresEverythingFromTheServer() throws Exception {
		List<String> requests = initialize(context);

		assertEquals("1001", utility.getApplicationIdForPreference());
		assertFalse(utility.getPreferenceDisableFlag());
		// The helper is closed at the end of the test after the DAO has been used.
		ApplicaionListDBHelper helper = new ApplicaionListDBHelper(context, null, 1);
		ApplicaitonListDao dao = new ApplicaitonListDao(helper.getWritableDatabase());
		List<ApplicationListEntity> apps = dao.findAll();
		assertEquals(3, apps.size());
		assertEquals("com.example.puzzle", apps.get(0).getBundleId());
		assertEquals("1002", apps.get(0).getApplicationId());
		// The same row is found by its numeric application id, and after the disable flag is set,
		// update reports 1 changed row.
		ApplicationListEntity puzzle = dao.findByApplicaitonId(1002);
		assertEquals("com.example.puzzle examplepuzzle", puzzle.getBundleId() + " " + puzzle.getUrlScheme());
		puzzle.setDisableFlag(true);
		assertEquals(1, dao.update(puzzle, 0));
		assertTrue(dao.findById("com.example.puzzle").isDisableFlag());
		helper.close();
		String uiid = stored("uiid");
		assertNotNull(uiid);
		// On a first boot no uiid is stored yet, so bootNotify carries only the application id and
		// the server assigns the uiid.
		assertTrue(requests.toString(), requests.contains("bootNotify {applicationId=1001}"));
		// The conversion request must carry the uiid that the first boot stored.
		assertTrue(requests.toString(), requests.contains("conversion {applicationIdArray=1001, uiid=" + uiid + "}"));
		assertTrue(stored("loading").contains("server stand-in"));
		assertTrue(stored("error").contains("server stand-in"));
		assertEquals("https://wall-sdk.example/html/wall/index.html", utility.getWallUrlForPreference());
	}

	@Test
	public void laterBootSendsTheBootNotifyAndThePagesOnceADay() throws Exception {
		provider.writeUiid(context, "member-1");
		List<String> requests = initialize(context);
		assertTrue(requests.toString(), requests.contains("bootNotify {applicationId=1001, uiid=member-1}"));
		assertTrue(requests.toString(), requests.contains("conversion {applicationIdArray=1001, uiid=member-1}"));

		// The loading page is overwritten before the second boot; if it were fetched again, this
		// value would be replaced.
		provider.writeLoadingHTML(context, "<p>fetched today</p>");
		requests = initialize(context);
		assertEquals("the pages are fetched once a day", "<p>fetched today</p>", stored("loading"));
		// On the second boot of the same day no bootNotify is sent, while conversion is sent
		// again.
		assertFalse(requests.toString(), requests.stream().anyMatch(line -> line.startsWith("bootNotify")));
		assertTrue(requests.toString(), requests.contains("conversion {applicationIdArray=1001, uiid=member-1}"));
		assertEquals("member-1", stored("uiid"));
	}

	@Test
	public void theUiidOfAnotherInstalledSdkAppIsCopiedAndSent() throws Exception {
		TestSupport.installOtherSdkApp("com.example.puzzle");
		CpsdkDatabaseEntity other = new CpsdkDatabaseEntity();
		other.setUiid("member-of-puzzle");
		// The other app's provider gets a uiid before start-up, which this app then copies into
		// its own provider.
		provider.writeDB(context, "com.example.puzzle", other);

		List<String> requests = initialize(context);
		assertEquals("member-of-puzzle", stored("uiid"));
		assertTrue(requests.toString(), requests.contains("bootNotify {applicationId=1001, uiid=member-of-puzzle}"));
		// With the other app installed, its application id 1002 joins this app's 1001 in the
		// conversion request.
		assertTrue(requests.toString(), requests.contains("conversion {applicationIdArray=1001,1002, uiid=member-of-puzzle}"));
	}

	@Test
	public void pagesFailingOnTheServerGiveTheBundledAssets() throws Exception {
		// The pages folder is moved away so the server stub finds no page files and answers 404
		// for them.
		Path pages = Paths.get("stubs", "www", "html");
		Path hidden = Paths.get("target", "hidden-html");
		Files.move(pages, hidden);
		try {
			initialize(context);
		} finally {
			Files.move(hidden, pages);
		}
		// When the server cannot supply the pages, the copies bundled in the app's assets are
		// stored instead.
		assertEquals(utility.getAssetsStringValue("GameSelection_loading.html"), stored("loading"));
		assertEquals(utility.getAssetsStringValue("GameSelection_wall_error01.html"), stored("error"));
	}
}
