/*
 * Robolectric tests of the more-apps screen against a local stub server, which is reached through
 * PhoneHost's HTTP proxy. Leaving home opens the screen, which lists the apps for this DAID. An
 * install button opens the store page, or shows a toast when nothing can open it, and offline the
 * screen only shows the internet message.
 */
package com.zenroro.caller.screen;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AppServer;

import static com.zenroro.caller.screen.PhoneHost.next;
import static com.zenroro.caller.screen.PhoneHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	Application app = RuntimeEnvironment.getApplication();
	AppServer server;

	@Before
	public void setUp() throws Exception {
		server = PhoneHost.serve();
		// Setting the flag skips the disclaimer, so MainActivity is the screen the first test
		// starts from.
		new AppPrefs(app).setDisclaimer_flag("true");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	ListView loaded(SettingFragment screen) throws Exception {
		// get() blocks until the background load is done, and the idle then runs onPostExecute,
		// which sets the adapter.
		screen.mLoadTask.get();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) screen.findViewById(R.id.listView_apps);
	}

	@Test
	public void backFromHomeListsTheAppsOfThisDaid() throws Exception {
		MainActivity home = start(MainActivity.class, null);
		// Back on home finishes it and is expected to request SettingFragment, which next then
		// checks.
		home.onBackPressed();
		assertTrue(home.isFinishing());
		ListView list = loaded(next(SettingFragment.class));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((AppDataBeans) list.getAdapter().getItem(i)).getAppName());
		}
		assertEquals(Arrays.asList("Photo Frames", "Love Keyboard", "Neon Clock"), names);
	}

	@Test
	public void installOpensTheStorePage() throws Exception {
		SettingFragment screen = start(SettingFragment.class, null);
		ListView list = loaded(screen);
		// getView with no convertView builds a fresh row for item 1, Love Keyboard, and its button
		// is clicked directly.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_install).performClick();
		assertEquals("market://details?id=com.example.love.keyboard",
				shadowOf(screen).getNextStartedActivity().getDataString());

		// checkActivities(true) makes a start with no matching activity fail. The second click
		// therefore finds nothing to open the market link, and the test expects the toast instead.
		shadowOf(app).checkActivities(true);
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_install).performClick();
		assertEquals("No store app is installed to open this page", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineShowsTheInternetMessage() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SettingFragment screen = start(SettingFragment.class, null);
		assertEquals(Common.INTERNET_MSG, ShadowToast.getTextOfLatestToast());
		assertNull(screen.mLoadTask);
		assertNull(((ListView) screen.findViewById(R.id.listView_apps)).getAdapter());
	}
}
