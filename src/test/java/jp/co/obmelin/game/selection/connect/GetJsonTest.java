/*
 * Checks that GetJson and BootNotify throw on each kind of failed request: an error reply, a
 * status other than 200 and a host that cannot be reached.
 */
package jp.co.obmelin.game.selection.connect;

import static org.junit.Assert.assertThrows;

import android.net.Uri;

import java.util.HashMap;

import jp.co.obmelin.game.selection.api.BootNotify;
import jp.co.obmelin.game.selection.api.ConnectConstants;
import jp.co.obmelin.game.selection.api.RequestHeaderContainer;
import jp.co.obmelin.game.selection.connect.exception.HttpException;
import jp.co.obmelin.game.selection.connect.exception.HttpUnExpectedStatusException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetJsonTest {

	/**
	 * Every request below is sent with the header container built from the test application.
	 */
	private final RequestHeaderContainer headers = new RequestHeaderContainer(RuntimeEnvironment.getApplication());

	@Test
	public void failedRequestsThrow() {
		// The application id 9999 is sent on a first boot; the reply it gets must end in an
		// unexpected status exception.
		assertThrows("an error reply", HttpUnExpectedStatusException.class,
				() -> BootNotify.bootNotifyFirstBoot("9999", headers));
		// The html/none path matches no file in the server stub's www folder, so the stub answers
		// 404.
		Uri.Builder missing = new Uri.Builder().scheme("https").encodedAuthority(ConnectConstants.DOMAIN).path("html/none");
		assertThrows("a status other than 200", HttpUnExpectedStatusException.class,
				() -> GetJson.getJson(missing, new HashMap<String, String>(), ConnectConstants.CONNECTTYPE_GET, headers));
		// Nothing listens on port 1 of localhost, so the connection itself fails and HttpException
		// is thrown rather than a status exception.
		Uri.Builder closed = new Uri.Builder().scheme("http").encodedAuthority("localhost:1").path("api");
		assertThrows("no connection", HttpException.class,
				() -> GetJson.getJson(closed, new HashMap<String, String>(), ConnectConstants.CONNECTTYPE_POST, headers));
	}
}
