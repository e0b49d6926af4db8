package com.zenroro.caller.screen;

import android.content.Context;
import android.content.Intent;

/**
 * Constants and helpers shared by the GCM code.
 */
public final class CommonUtilities {

	public static final String DISPLAY_MESSAGE_ACTION = "com.example.hddemo.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Default sender id;
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "Extra App";

	/**
	 * URL called when registering this device.
	 */
	static final String SERVER_URL = Common.WEBSERVICE_URL+"registerGcm.php";
	public static String DAID="8";
	
	public static String SettingUrl = "http://apps.example/photoeditormaterials/AllApps/AppServices/getData.php?";
	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// The action must match the IntentFilter that MainActivity registers, and the text travels
		// under EXTRA_MESSAGE.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
