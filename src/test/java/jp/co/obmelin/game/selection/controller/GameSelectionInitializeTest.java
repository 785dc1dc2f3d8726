package jp.co.obmelin.game.selection.controller;

import static jp.co.obmelin.game.selection.TestSupport.stubRequests;
import static jp.co.obmelin.game.selection.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import jp.co.obmelin.game.selection.conserved.database.ApplicaionListDBHelper;
import jp.co.obmelin.game.selection.conserved.database.ApplicaitonListDao;
import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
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

	private String stored(String what) {
		try {
			return what.equals("uiid") ? provider.loadUiid(context)
					: what.equals("loading") ? provider.loadLoadingHTML(context) : provider.loadErrorHTML(context);
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void firstBootStoresEverythingFromTheServer() throws Exception {
		int before = stubRequests().size();
		new GameSelectionSDKControllerImpl(context).gameSelectionInitialize();
		waitUntil(() -> utility.getWallUrlForPreference() != null && stored("loading") != null && stored("error") != null
				&& stubRequests().stream().anyMatch(line -> line.startsWith("conversion")));

		assertEquals("1001", utility.getApplicationIdForPreference());
		assertFalse(utility.getPreferenceDisableFlag());
		ApplicaionListDBHelper helper = new ApplicaionListDBHelper(context, null, 1);
		List<ApplicationListEntity> apps = new ApplicaitonListDao(helper.getReadableDatabase()).findAll();
		helper.close();
		assertEquals(3, apps.size());
		assertEquals("com.example.puzzle", apps.get(0).getBundleId());
		assertEquals("1002", apps.get(0).getApplicationId());
		String uiid = stored("uiid");
		assertNotNull(uiid);
		List<String> requests = stubRequests().subList(before, stubRequests().size());
		assertTrue(requests.toString(), requests.contains("bootNotify {applicationId=1001}"));
		assertTrue(requests.toString(), requests.contains("conversion {applicationIdArray=1001, uiid=" + uiid + "}"));
		assertTrue(stored("loading").contains("server stand-in"));
		assertTrue(stored("error").contains("server stand-in"));
		assertEquals("https://wall-sdk.example/html/wall/index.html", utility.getWallUrlForPreference());
	}
}
