// Stand-in for the push service's client library: the push service cannot be had here. It keeps
// the registration id and the on-server flag in the app's own preferences, and register() plays
// the service's answer by handing a new id to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	/** Nothing to check: the stand-in itself plays the push service on every device. */
	public static void checkDevice(Context context) {
	}

	/** Throws when the manifest lacks the permission that push messages need. */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	/** The service's answer to a registration: a new id, delivered to the app's GCMIntentService. */
	public static void register(Context context, String... senderIds) {
		Intent answer = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		answer.setClassName(context, context.getPackageName() + ".GCMIntentService");
		answer.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.startService(answer);
	}

	/** The id stored for this device, or "" when it has none yet. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId)
				.putBoolean(PROPERTY_ON_SERVER, false).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
