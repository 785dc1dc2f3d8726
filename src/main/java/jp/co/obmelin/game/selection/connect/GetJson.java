/*
 * Performs one HTTP request to an SDK API and parses the reply as a JSON object. Parameters go
 * into the query string for GET and into a UTF-8 form body otherwise, and SDK headers are copied
 * from the RequestHeaderContainer. A new client is created for each call and shut down afterwards.
 * Connection failures come out as HttpException, a status other than 200 as
 * HttpUnExpectedStatusException, and a body that is not a JSON object as JSONException.
 */
package jp.co.obmelin.game.selection.connect;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.obmelin.game.selection.api.ConnectConstants;
import jp.co.obmelin.game.selection.api.RequestHeaderContainer;
import jp.co.obmelin.game.selection.connect.exception.HttpException;
import jp.co.obmelin.game.selection.connect.exception.HttpUnExpectedStatusException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APIを呼び出してJSONのレスポンスを返す
 */
public class GetJson {

	/**
	 * @param builder APIのURL
	 * @param map パラメータ GETはクエリ、POSTはフォームで送る
	 * @param type ConnectConstants.CONNECTTYPE_GET / CONNECTTYPE_POST
	 * @param requestHeaderContainer リクエストヘッダーの値
	 * @return レスポンスのJSON
	 */
	public static JSONObject getJson(Uri.Builder builder, Map<String, String> map, int type,
			RequestHeaderContainer requestHeaderContainer) throws HttpException, HttpUnExpectedStatusException, JSONException, IOException {
		HttpRequestBase request;
		// Only an exact match on the GET constant sends a GET; every other type value falls
		// through to POST.
		if (type == ConnectConstants.CONNECTTYPE_GET) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// appendQueryParameter encodes each key and value into the caller's builder, which
				// keeps the added parameters.
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			request = new HttpGet(builder.build().toString());
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			HttpPost post = new HttpPost(builder.build().toString());
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			request = post;
		}
		request.setHeader(ConnectConstants.OS_TYPE, ConnectConstants.OS_TYPE_ANDROID);
		request.setHeader("sdkVersion", requestHeaderContainer.getSdkVersion());
		request.setHeader("appPackageName", requestHeaderContainer.getAppPackageName());
		// The attempt number set by the caller, sent as decimal text such as "2".
		request.setHeader("requestCnt", String.valueOf(requestHeaderContainer.getRequestCnt()));
		// The trigger header is added only when the container reports that a trigger is set.
		if (requestHeaderContainer.isXrequestTrigger()) {
			request.setHeader("requestTrigger", String.valueOf(requestHeaderContainer.getRequestTrigger()));
		}

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response;
			try {
				response = httpClient.execute(request);
			} catch (IOException e) {
				// Only transport errors are wrapped here; the status and body checks below throw
				// their own types.
				throw new HttpException(e);
			}
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				throw new HttpUnExpectedStatusException("status " + status);
			}
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} finally {
			// Runs on success and on every failure path, releasing the connections of the client
			// that this call created.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
