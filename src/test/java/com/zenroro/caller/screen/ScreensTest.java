/*
 * Robolectric tests that drive the app's screens as a user would. They cover the demo incoming
 * call on PreviewScreen through answer, end, reject, the popup and teardown, the CallLog tabs that
 * filter rows by type, and the ContactList rows with formatted numbers, plus two Common helpers.
 * Each test seeds its data through PhoneHost.provide, or sets audio and telephony state, before
 * PhoneHost.start opens the screen, so the screen reads that state when it starts.
 */
package com.zenroro.caller.screen;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.CallLog.Calls;
import android.provider.Settings;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.caller.screen.bean.CallData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

import static com.zenroro.caller.screen.PhoneHost.shown;
import static com.zenroro.caller.screen.PhoneHost.start;
import static com.zenroro.caller.screen.PhoneHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * JUnit makes a new instance for each test, so these fields are fetched again for every test;
	 * the vibrator's shadow is what reports isVibrating.
	 */
	Application app = RuntimeEnvironment.getApplication();
	Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

	@Test
	public void previewRingsThenAnswersEndsAndRejects() {
		// Robolectric's shadow media player needs media info registered for the default ringtone's
		// data source before a player can use that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo());
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		PreviewScreen preview = start(PreviewScreen.class, null);
		assertEquals("Sam Example", text(preview, R.id.lblContName));
		assertEquals("(Demo) Incoming call", text(preview, R.id.incomingtxt));
		assertEquals(View.VISIBLE, shown(preview, R.id.lButton));
		assertTrue(preview.rt.isPlaying());
		assertTrue(shadowOf(vibrator).isVibrating());

		// Answering must stop both the ring and the vibration, and swap the answer/reject bar for
		// the chronometer and end-call bar.
		preview.findViewById(R.id.btnReceive).performClick();
		assertFalse(preview.rt.isPlaying());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(View.VISIBLE, shown(preview, R.id.chronometer1));
		assertEquals(View.VISIBLE, shown(preview, R.id.lButtonEndcall));
		assertEquals(View.GONE, shown(preview, R.id.lButton));
		// Ending the call shows the exit-to-call-log bar, which is not shown before the call ends.
		preview.findViewById(R.id.btnEndCall).performClick();
		assertEquals("Call Ended", text(preview, R.id.incomingtxt));
		assertEquals(View.VISIBLE, shown(preview, R.id.lButtonExitcalllog));

		// A fresh screen is started, so rejecting is tested from the ringing state rather than
		// after the call has ended.
		preview = start(PreviewScreen.class, null);
		preview.findViewById(R.id.btnReject).performClick();
		assertEquals("Call Rejected", text(preview, R.id.incomingtxt));
		assertEquals(View.GONE, shown(preview, R.id.lButton));

		preview.findViewById(R.id.more).performClick();
		// With the popup open, back is expected to close the popup and keep the activity running.
		preview.onBackPressed();
		assertEquals(View.GONE, shown(preview, R.id.popupwrap));
		assertFalse(preview.isFinishing());
	}

	@Test
	public void closedPreviewLeavesNoMuteSpeakerOrWakeLock() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// setup() runs the full create, start and resume sequence, so destroy() later runs the
		// screen's real teardown path.
		ActivityController<PreviewScreen> screen = Robolectric.buildActivity(PreviewScreen.class).setup();
		screen.get().findViewById(R.id.mute).performClick();
		screen.get().findViewById(R.id.loudspeaker).performClick();
		assertTrue(audio.isMicrophoneMute());
		// The latest wake lock is the one taken while the screen was set up; it must be held while
		// the call is shown.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Destroying the screen must undo the mute, the speaker and the wake lock, or they would
		// outlast the screen.
		screen.destroy();
		assertFalse(audio.isMicrophoneMute());
		assertFalse(audio.isSpeakerphoneOn());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void previewInSilentOrVibrateModeVibratesWithoutRingtone() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Both quiet ringer modes are expected to vibrate, and answering must still stop the
		// vibration.
		for (int mode : new int[] { AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE }) {
			audio.setRingerMode(mode);
			PreviewScreen preview = start(PreviewScreen.class, null);
			assertTrue(shadowOf(vibrator).isVibrating());
			assertNull(preview.rt);
			preview.findViewById(R.id.btnReceive).performClick();
			assertFalse(shadowOf(vibrator).isVibrating());
		}
	}

	/**
	 * Builds one row in the column order of the projection used below: number, type, date, a fixed
	 * duration of "60", and the cached name, which may be null.
	 */
	static Object[] call(String number, int type, long date, String name) {
		return new Object[] { number, type, date, "60", name };
	}

	@Test
	public void callLogTabsShowEachType() {
		long now = System.currentTimeMillis();
		// Six rows, two of each call type, so every tab should list exactly two and the all tab
		// should list six.
		PhoneHost.provide("call_log", new String[] { Calls.NUMBER, Calls.TYPE, Calls.DATE, Calls.DURATION, Calls.CACHED_NAME },
				call("5550101", Calls.INCOMING_TYPE, now, "Ada"), call("5550102", Calls.OUTGOING_TYPE, now, null),
				call("5550103", Calls.MISSED_TYPE, now, "Bob"), call("5550104", Calls.INCOMING_TYPE, now, null),
				call("5550105", Calls.OUTGOING_TYPE, now, "Cy"), call("5550106", Calls.MISSED_TYPE, now, null));
		CallLog log = start(CallLog.class, null);
		ListView list = (ListView) log.findViewById(R.id.listView_calldata);
		assertEquals(6, list.getAdapter().getCount());

		int[] tabs = { R.id.incoming, R.id.outgoing, R.id.missed };
		int[] indicators = { R.id.inview, R.id.outview, R.id.missview };
		String[] types = { "INCOMING", "OUTGOING", "MISSED" };
		// Each tab click must show its own indicator, hide the all indicator, and keep only rows
		// whose getDir matches that tab's type.
		for (int t = 0; t < tabs.length; t++) {
			log.findViewById(tabs[t]).performClick();
			assertEquals(View.VISIBLE, log.findViewById(indicators[t]).getVisibility());
			assertEquals(View.GONE, log.findViewById(R.id.allview).getVisibility());
			assertEquals(2, list.getAdapter().getCount());
			for (int i = 0; i < 2; i++) {
				assertEquals(types[t], ((CallData) list.getAdapter().getItem(i)).getDir());
			}
		}
		log.findViewById(R.id.all).performClick();
		assertEquals(6, list.getAdapter().getCount());

		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(now);
		// Builds the expected time the way the row should show it; for 13:05, for example, this
		// gives "1:05 " followed by getAMPM's text. endsWith is used because lblTime may carry
		// more text before the time.
		String clock = Common.getHourIn12Format(time.get(Calendar.HOUR_OF_DAY)) + ":"
				+ String.format("%02d", time.get(Calendar.MINUTE)) + " " + Common.getAMPM(time);
		View named = list.getAdapter().getView(0, null, list);
		View unnamed = list.getAdapter().getView(1, null, list);
		assertEquals("Ada", ((TextView) named.findViewById(R.id.lblName)).getText().toString());
		// The second row has no cached name, so its number is expected in the name field instead.
		assertEquals("5550102", ((TextView) unnamed.findViewById(R.id.lblName)).getText().toString());
		assertTrue(((TextView) named.findViewById(R.id.lblTime)).getText().toString().endsWith(clock));
	}

	@Test
	public void contactsListByNameAndNumber() {
		// Number formatting depends on the network country, so the country is set to "us" before
		// any number is formatted.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
		PhoneHost.provide("com.android.contacts", new String[] { Phone.DISPLAY_NAME, Phone.NUMBER },
				new Object[] { "Ada Lovelace", "2025550100" }, new Object[] { "Bob Jones", "+44-20 7946 0958" });
		ContactList contacts = start(ContactList.class, null);
		ListView list = (ListView) contacts.findViewById(R.id.listView_contacts);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ada Lovelace", ((TextView) row.findViewById(R.id.lblName)).getText().toString());
		// A US number of ten digits, 2025550100, is expected in the form (202)555-0100.
		assertEquals("(202)555-0100", ((TextView) row.findViewById(R.id.lblNumber)).getText().toString());
		assertEquals("Bob Jones", Common.getArListContact().get(1).getName());

		// Providing the columns with no rows must leave both the list and Common's contact list
		// empty, so restarting the screen rebuilds that list rather than adding to it.
		PhoneHost.provide("com.android.contacts", new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
		contacts = start(ContactList.class, null);
		assertEquals(0, ((ListView) contacts.findViewById(R.id.listView_contacts)).getAdapter().getCount());
		assertTrue(Common.getArListContact().isEmpty());
	}

	@Test
	public void hourIn12Format() {
		// Both midnight (0) and noon (12) map to 12, and 13 maps to 1.
		assertEquals(12, Common.getHourIn12Format(0));
		assertEquals(12, Common.getHourIn12Format(12));
		assertEquals(1, Common.getHourIn12Format(13));
	}

	@Test
	public void fixPhoneNumber() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
		assertEquals("(202)555-0100", Common.FixPhoneNumber(app, "2025550100"));
		// A number with a +44 country code keeps its plus sign and loses its separators.
		assertEquals("+442079460958", Common.FixPhoneNumber(app, "+44-20 7946 0958"));
		// Text that does not parse as a number is expected back unchanged.
		assertEquals("not a number", Common.FixPhoneNumber(app, "not a number"));
	}
}
