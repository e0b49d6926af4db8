package com.zenroro.caller.screen;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the app's server. Network I/O: call it off the main thread.
 */
public final class ServerUtilities {

	/** Posts regId to the server; only an OK answer marks the device registered there. */
	static void register(Context context, String regId) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(CommonUtilities.SERVER_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				GCMRegistrar.setRegisteredOnServer(context, true);
			}
			conn.disconnect();
		} catch (IOException e) {
			Log.e(CommonUtilities.TAG, "Registration on the server failed", e);
		}
	}
}
