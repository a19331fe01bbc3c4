/*
 * Builds and posts a user feedback message as a URL-encoded form to a caller-supplied URL. The
 * message body combines a reflectively read valve code, the app version summary and the user's
 * text. Device, build and app metadata are added as separate form fields. Each field is
 * URL-encoded on its own and falls back to "Unknown" when encoding or lookup fails. The method
 * reports whether the server accepted the post.
 */
package ru.belrolia.reader5.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.AppVersionInfo
import com.CrashReporter
import java.io.DataOutputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import ru.AppState
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.util.network.NetworkHelper
import ru.belrolia.reader4.util.network.WebUtil

class FeedbackSender {
	val UTF_8 = "UTF-8"
	val unknownValue = "Unknown"

	/**
	 * Returns true only when msg is non-empty, the network is reported available and the server
	 * answers 201. Empty text, no connection, a different status or any exception during the
	 * request all return false. It blocks on network I/O, so it must not run on the main thread.
	 */
	fun sendMessage(
		userEmail: String,
		msg: String,
		pApp: String,
		context: Context,
		appId: String,
		userId: String,
		feedbackUrl: String
	): Boolean {
		var result = false
		// Version info is initialized lazily here so that getVersions below has data even if
		// nothing set it up earlier.
		if (!AppVersionInfo.isInitialized()) {
			AppVersionInfo.initialize(context, appId)
		}

		if (!TextUtils.isEmpty(msg)) {
			// The valve code is read reflectively; on failure the error message is sent instead
			var valveCode: String
			try {
				valveCode = AppState.HS_URL_SOURCE
				val field = AppState::class.java.getDeclaredField("VALVE")
				valveCode = field.get(null) as String
				if (TextUtils.isEmpty(valveCode)) {
					valveCode = "is empty"
				}
			} catch (e: Exception) {
				// If the field is missing or not a String, the exception text (or an empty string)
				// goes into the message as the valve value.
				valveCode = if (e.localizedMessage != null) e.localizedMessage!! else ""
				CrashReporter.recordException(e)
			}

			val messageStringBuilder = StringBuilder()
				.append("Valve:").append(valveCode)
				.append("\n")
				.append("Versions:").append("\n")
				.append(AppVersionInfo.getVersions())
				.append("\n")
				.append("\n")
				.append(msg)

			var data: String? = null
			try {
				data = URLEncoder.encode(messageStringBuilder.toString(), UTF_8)
			} catch (e: UnsupportedEncodingException) {
			}

			// Without connectivity nothing is sent and the method returns the initial false.
			if (NetworkHelper.isInternetAvailable()) {
				var appVersion: String? = unknownValue
				try {
					val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
					// versionName can be null, in which case the aversion field ends up as the
					// text "null".
					appVersion = pInfo.versionName
				} catch (e: PackageManager.NameNotFoundException) {
					// assuming unknown value
				}
				var buildNumber = unknownValue
				try {
					val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
					buildNumber = URLEncoder.encode(pInfo.versionCode.toString(), UTF_8)
				} catch (e: Exception) {
					// assuming unknown value
				}
				var app = unknownValue
				try {
					app = URLEncoder.encode(pApp, UTF_8)
				} catch (e: Exception) {
					CrashReporter.recordException(e)
				}
				//if null, or empty
				var brand = unknownValue
				if (!TextUtils.isEmpty(Build.BRAND)) {
					try {
						brand = URLEncoder.encode(Build.BRAND, UTF_8)
					} catch (ignored: Exception) { }

				}
				var model = unknownValue
				if (!TextUtils.isEmpty(Build.MODEL)) {
					try {
						model = URLEncoder.encode(Build.MODEL, UTF_8)
					} catch (e: UnsupportedEncodingException) {
					}
				}

				var androidVersion = unknownValue
				try {
					androidVersion = URLEncoder.encode(Build.VERSION.SDK_INT.toString(), UTF_8)
				} catch (ignored: UnsupportedEncodingException) {
				}

				var email = ""
				if (!TextUtils.isEmpty(userEmail)) {
					try {
						email = URLEncoder.encode(userEmail, UTF_8)
					} catch (ignored: UnsupportedEncodingException) {
					}

				}

				// An empty userId is sent as is; only a non-empty one is encoded.
				var installation_id = userId
				if (!TextUtils.isEmpty(userId)) {
					try {
						installation_id = URLEncoder.encode(userId, UTF_8)
					} catch (ignored: UnsupportedEncodingException) {
					}

				}

				// Each value is already URL-encoded, so '&' or '=' inside user text cannot split
				// or add form fields. The body arrives as, for example,
				// app=X&aversion=1.0&bversion=42&...
				val sbData = StringBuilder(300)
					.append("app=").append(app)
					.append("&aversion=").append(appVersion)
					.append("&bversion=").append(buildNumber)
					.append("&osname=").append("android")
					.append("&osversion=").append(androidVersion)
					.append("&email=").append(email)
					.append("&brand=").append(brand)
					.append("&model=").append(model)
					.append("&body=").append(data)
					.append("&installation_id=").append(installation_id)
				var con: HttpURLConnection? = null
				try {
					val byteData = sbData.toString().toByteArray(Charset.forName(UTF_8))
					val url = URL(feedbackUrl)
					con = url.openConnection() as HttpURLConnection
					con.doOutput = true
					// Redirects are not followed, so a 3xx reply is treated as failure instead of
					// being re-posted elsewhere.
					con.instanceFollowRedirects = false
					con.requestMethod = "POST"
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
					con.setRequestProperty("Charset", UTF_8)
					con.setRequestProperty("User-Agent",
						WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(context)))
					con.setRequestProperty("Content-Length", Integer.toString(byteData.size))
					con.useCaches = false
					DataOutputStream(con.outputStream).use { wr ->
						wr.write(byteData)
					}
					val status = con.responseCode
					// Only 201 Created counts as success; a 200 reply still yields false.
					if (status == HttpURLConnection.HTTP_CREATED) {
						result = true
					}
				} catch (e: Exception) {
					e.printStackTrace()
				} finally {
					// The connection is released on every path, including a failed connect or
					// write.
					con?.disconnect()
				}
			}
		}
		return result
	}
}
