/*
 * Passes push events on to the app. A new registration id is posted to the server through
 * ServerUtilities.register, and each message's text extra goes to CommonUtilities.displayMessage.
 */
package com.zenroro.caller.screen;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives the push service's registration id and messages, off the main thread.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		CommonUtilities.displayMessage(context, intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
	}
}
