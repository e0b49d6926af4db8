/*
 * Robolectric tests of push registration and messages, with a stub server behind PhoneHost's proxy
 * that records each posted regId. Starting the home screen requests the registration service, and
 * deliver runs GCMIntentService on that intent. The tests check that the id reaches the server
 * once, that a failed post is sent again by a later home-screen start, and that a message is
 * broadcast for display under a wake lock that ends up released.
 */
package com.zenroro.caller.screen;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import stubserver.AppServer;

import static com.zenroro.caller.screen.PhoneHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	Application app = RuntimeEnvironment.getApplication();
	AppServer server;

	@Before
	public void setUp() throws Exception {
		server = PhoneHost.serve();
		new AppPrefs(app).setDisclaimer_flag("true");
		// The home screen's posts then run as it starts, so a test sees each one done.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the app's GCMIntentService on an intent, as the system would, until it is done. */
	void deliver(Intent intent) {
		// startCommand hands the intent to the service, which works on its own looper. Idling
		// mServiceLooper runs onRegistered or onMessage to the end, and idling the main looper
		// then delivers whatever they posted or broadcast.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onlineStartRegistersOnceOnServer() {
		start(MainActivity.class, null);
		deliver(shadowOf(app).getNextStartedService());
		String regId = GCMRegistrar.getRegistrationId(app);
		assertEquals(Collections.singletonList(regId), server.regIds);
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		start(MainActivity.class, null);
		// With the id already on the server, a second start requests no service and posts nothing
		// more.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(1, server.regIds.size());
	}

	@Test
	public void idNotOnServerIsPostedByHomeScreen() throws Exception {
		// Stopping the server first makes the post fail, so the device holds an id that is not
		// registered on the server.
		server.stop();
		start(MainActivity.class, null);
		deliver(shadowOf(app).getNextStartedService());
		String regId = GCMRegistrar.getRegistrationId(app);
		assertFalse(regId.isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));

		server = PhoneHost.serve();
		start(MainActivity.class, null);
		assertEquals(Collections.singletonList(regId), server.regIds);
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void pushMessageReachesHomeScreen() {
		start(MainActivity.class, null);
		deliver(new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra(CommonUtilities.EXTRA_MESSAGE, "New theme"));
		Intent shown = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, shown.getAction());
		assertEquals("New theme", shown.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(shadowOf(lock).getTag().contains("WakeLock"));
		// The latest lock tagged WakeLock must no longer be held once delivery is done.
		assertFalse(lock.isHeld());
	}
}
