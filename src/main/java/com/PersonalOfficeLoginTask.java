/*
 * Exchanges a provider access token for a login token in the background: doInBackground posts a
 * form-encoded request, stores the token from a 200 reply through RatingPrefs, or takes the first
 * error's code and title from any other reply, then posts a DoLoginSent event with the outcome.
 * Nothing is returned, so callers learn the result only from that event.
 */
package com;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.setting.PersonalOfficeLoginError;
import ru.belrolia.reader4.data.setting.PersonalOfficeLoginErrors;
import ru.belrolia.reader4.data.setting.PersonalOfficeLoginResponse;
import ru.belrolia.reader4.event.settings.DoLoginSent;
import ru.belrolia.reader4.util.network.WebUtil;

public class PersonalOfficeLoginTask extends ExecutorAsyncTask<Void, Void, Void> {
	public String providerToken;

	public final String _charset = "UTF-8";

	public PersonalOfficeLoginTask(String providerToken) {
		this.providerToken = providerToken;
	}

	@Override
	public Void doInBackground(final Void... params) {
		boolean res = false;
		String error_code = "";
		String error_message = "";


		// The issuer and provider fields are fixed; only providerToken varies, and it is appended
		// as given.
		String postParams = new StringBuilder(300)
				.append("issuer=")
				.append("rian")
				.append("&").append("provider_id=")
				.append("vkontakte")
				.append("&").append("provider_access_token=")
				.append(providerToken).toString();


		try {
			// Content-Length is taken from the encoded UTF-8 bytes, not from the string length, so
			// multi-byte characters are counted correctly.
			byte[] urlParameters = postParams.getBytes(Charset.forName(_charset));
			int postDataLength = urlParameters.length;
			String request = ApiConfig.getSourceUrl(340) + "/auth/provider";

			URL url = new URL(request);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			// Redirects are not followed, so a 3xx reply is not 200 and goes to the error branch.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Charset", _charset);
			conn.setRequestProperty("User-Agent", WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())));
			conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
			conn.setUseCaches(false);

			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.write(urlParameters);
			// The body is written and closed before getResponseCode, which sends the request and
			// waits for the reply.
			wr.close();

			try {
			res = conn.getResponseCode() == 200;
			if (res) {
				String newLine = "";

				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				try {
					// Only the first line of the body is read, so the JSON reply has to fit on a
					// single line.
					newLine = in.readLine();

					Gson gson = new GsonBuilder().create();
					PersonalOfficeLoginResponse loginResponseSchema = gson.fromJson(newLine, PersonalOfficeLoginResponse.class);
					RatingPrefs.setLoginToken(loginResponseSchema.getToken());
				} finally {
					in.close();
				}
			} else {
				String newLine = "";
				BufferedReader in = new BufferedReader(
						new InputStreamReader(
								conn.getErrorStream()
						)
				);
				try {
					newLine = in.readLine();

					PersonalOfficeLoginError loginError;
					Gson gson = new GsonBuilder().create();

					PersonalOfficeLoginErrors loginErrors = gson.fromJson(newLine, PersonalOfficeLoginErrors.class);

					// Only the first entry of the error list is used, and its title and code each
					// replace the empty default only when non-empty.
					if (loginErrors.getErrors() != null && loginErrors.getErrors().size() > 0 && (loginError = loginErrors.getErrors().get(0)) != null) {
						if (!loginError.getTitle().isEmpty()) {
							error_message = loginError.getTitle();
						}

						if (!loginError.getCode().isEmpty()) {
							error_code = loginError.getCode();
						}

					}
				} finally {
					in.close();
				}
			}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// Any exception from connecting, writing, reading or parsing ends up here, so the
			// event below still posts, with res false.
			res = false;
			e.printStackTrace();
		}

		final DoLoginSent doLoginSent = new DoLoginSent(res, true, error_code, error_message);
		doLoginSent.post();

		return null;
	}
}
