/*
 * Robolectric tests of app start-up and the home screen: the application class and its database,
 * the launcher entry, the disclaimer gate on first launch, the three home buttons, and the dialog
 * shown when offline. PhoneHost starts each screen and checks which screen each click asks for
 * next.
 */
package com.zenroro.caller.screen;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.zenroro.caller.screen.databaseadapter.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.zenroro.caller.screen.PhoneHost.next;
import static com.zenroro.caller.screen.PhoneHost.start;
import static com.zenroro.caller.screen.PhoneHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void appStartCreatesDatabaseAndOpensLauncher() {
		assertTrue(app instanceof GlobalApplication);
		// The database file already exists before any screen starts, so creating the application
		// alone must make it.
		assertTrue(app.getDatabasePath(DatabaseAdapter.DATABASE_NAME).exists());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(start(MainActivity.class, launch).getWindow().getDecorView().isShown());
	}

	@Test
	public void firstLaunchShowsDisclaimerUntilAccepted() {
		// With no stored flag, MainActivity finishes at once and asks for Disclaimer. next fails
		// unless that is the screen requested.
		assertTrue(start(MainActivity.class, null).isFinishing());
		Disclaimer disclaimer = next(Disclaimer.class);
		disclaimer.findViewById(R.id.btnAccept).performClick();
		assertEquals("true", new AppPrefs(app).getDisclaimer_flag());
		assertTrue(disclaimer.isFinishing());

		MainActivity home = next(MainActivity.class);
		assertFalse(home.isFinishing());
		assertEquals("Preview", text(home, R.id.button1));
		assertEquals("Call Log", text(home, R.id.button2));
		assertEquals("Contacts", text(home, R.id.button3));
		assertTrue(home.findViewById(R.id.button3).isShown());
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		new AppPrefs(app).setDisclaimer_flag("true");
		MainActivity home = start(MainActivity.class, null);
		home.findViewById(R.id.button1).performClick();
		next(PreviewScreen.class);
		home.findViewById(R.id.button2).performClick();
		next(CallLog.class);
		home.findViewById(R.id.button3).performClick();
		// The contacts provider must be registered before next starts ContactList, because its
		// onCreate queries right away. The two column names are the values of Phone.DISPLAY_NAME
		// and Phone.NUMBER.
		PhoneHost.provide("com.android.contacts", new String[] { "display_name", "data1" });
		next(ContactList.class);
	}

	@Test
	public void offlineHomeShowsConnectionError() {
		new AppPrefs(app).setDisclaimer_flag("true");
		// A null active network makes ConnectionDetector report no connection, and the test
		// expects that to produce the error dialog on start.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start(MainActivity.class, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Internet Connection Error", shadowOf(dialog).getTitle().toString());
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
	}
}
