/*
 * Robolectric tests of the in-call screens. An outgoing call or an incoming ring is broadcast to
 * the app, the screen it opens after a delay is started, and its labels, button rows, timer and
 * audio controls are checked. The @Before registers a contacts provider that names any number Ada
 * Lovelace; one test replaces it with an empty one. Line-state changes go through the shadow
 * TelephonyManager, and whether the timer runs is read from its private mStarted field.
 */
package com.zenroro.caller.screen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.zenroro.caller.screen.PhoneHost.next;
import static com.zenroro.caller.screen.PhoneHost.shown;
import static com.zenroro.caller.screen.PhoneHost.start;
import static com.zenroro.caller.screen.PhoneHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void contactForNumber() {
		// PhoneHost ignores the query's arguments, so every lookup gets this one row whatever
		// number it asks about.
		PhoneHost.provide("com.android.contacts", new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup._ID },
				new Object[] { "Ada Lovelace", 7 });
	}

	TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

	/** The phone rings: its broadcast, then the line's state. */
	void ring() {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
		// Idling delivers the broadcast to the app's receivers first; only after that does the
		// state change reach any call-state listener they registered.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
	}

	/** The screen PhoneListenerBroad opens 800 ms after the phone's broadcast. */
	<T extends OutGoing> T opened(Class<T> screen) {
		// Advancing the paused clock by 800 ms runs the delayed start, and next then asserts the
		// class of the requested screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		return next(screen);
	}

	@Test
	public void outgoingCallShowsCallerAndEnds() {
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
				.putExtra(Intent.EXTRA_PHONE_NUMBER, "5550100"), null);
		OutGoing call = opened(OutGoing.class);
		assertEquals("5550100", text(call, R.id.lblContNumber));
		assertEquals("Ada Lovelace", text(call, R.id.lblContName));

		call.findViewById(R.id.btnEndCall).performClick();
		// mStarted being false shows that the end button stopped the timer, not only hid it.
		assertFalse((Boolean) ReflectionHelpers.getField(call.timer, "mStarted"));
		assertEquals("Call Ended", text(call, R.id.incomingtxt));
		assertEquals(View.GONE, shown(call, R.id.lButtonEndcall));
		assertEquals(View.VISIBLE, shown(call, R.id.lButtonExitcalllog));

		call.findViewById(R.id.btnCalllog).performClick();
		assertTrue(call.isFinishing());
		next(CallLog.class);
	}

	@Test
	public void incomingCallAnswersAndRejects() {
		ring();
		IncomingCall call = opened(IncomingCall.class);
		assertEquals("5550100", text(call, R.id.lblContNumber));
		assertEquals("Ada Lovelace", text(call, R.id.lblContName));
		assertEquals(View.VISIBLE, shown(call, R.id.lButton));
		assertEquals(View.GONE, shown(call, R.id.lButtonEndcall));

		call.findViewById(R.id.btnReceive).performClick();
		assertEquals(View.GONE, shown(call, R.id.lButton));
		assertEquals(View.VISIBLE, shown(call, R.id.lButtonEndcall));
		assertEquals(View.VISIBLE, shown(call, R.id.chronometer1));
		assertTrue((Boolean) ReflectionHelpers.getField(call.timer, "mStarted"));

		// Reject is tested on a second screen built from the same intent, because the first one
		// already hid its answer/reject row when the call was answered.
		IncomingCall again = start(IncomingCall.class, call.getIntent());
		again.findViewById(R.id.btnReject).performClick();
		assertEquals("Call Rejected", text(again, R.id.incomingtxt));
		assertEquals(View.GONE, shown(again, R.id.lButton));
		assertEquals(View.VISIBLE, shown(again, R.id.lButtonExitcalllog));

		// The next call opens its screen once: the last call's listener no longer listens.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// The line goes back to idle first, so the next ring is a fresh state change. opened
		// consumes the single expected start, and any second start would make the null check fail.
		ring();
		opened(IncomingCall.class);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void outgoingScreenFollowsTheLineWhileOpen() {
		// The controller is kept so the test can destroy the screen later and check that its line
		// listener stops with it.
		ActivityController<OutGoing> screen = Robolectric.buildActivity(OutGoing.class,
				new Intent().putExtra("number", "5550100")).setup();
		OutGoing call = screen.get();
		// OFFHOOK alone, with no click, shows and starts the timer: the screen follows the line
		// state by itself.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals(View.VISIBLE, shown(call, R.id.chronometer1));
		assertTrue((Boolean) ReflectionHelpers.getField(call.timer, "mStarted"));
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse((Boolean) ReflectionHelpers.getField(call.timer, "mStarted"));
		assertEquals("Call Ended", text(call, R.id.incomingtxt));
		assertEquals(View.VISIBLE, shown(call, R.id.lButtonExitcalllog));

		// After destroy, OFFHOOK must leave the timer stopped; this fails if the listener outlives
		// the screen.
		screen.destroy();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse((Boolean) ReflectionHelpers.getField(call.timer, "mStarted"));
	}

	@Test
	public void unknownNumberShowsNoName() {
		// The empty provider makes the lookup return no rows, so the name label stays empty while
		// the number still shows.
		PhoneHost.provide("com.android.contacts", new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup._ID });
		IncomingCall call = start(IncomingCall.class, new Intent().putExtra("number", "5550199"));
		assertEquals("5550199", text(call, R.id.lblContNumber));
		assertEquals("", text(call, R.id.lblContName));
	}

	@Test
	public void inCallControlsOnBothScreens() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Both classes run the same checks, since IncomingCall inherits the mute, speaker, more
		// and Back handling from OutGoing.
		for (Class<? extends OutGoing> screen : java.util.Arrays.asList(OutGoing.class, IncomingCall.class)) {
			OutGoing call = start(screen, new Intent().putExtra("number", "5550100"));
			// Each control is a pair of views: the normal one hides and its pressed twin shows,
			// and the AudioManager state follows each click.
			call.findViewById(R.id.mute).performClick();
			assertTrue(audio.isMicrophoneMute());
			assertEquals(View.GONE, shown(call, R.id.mute));
			assertEquals(View.VISIBLE, shown(call, R.id.mutepressed));
			call.findViewById(R.id.mutepressed).performClick();
			assertFalse(audio.isMicrophoneMute());
			assertEquals(View.VISIBLE, shown(call, R.id.mute));

			call.findViewById(R.id.loudspeaker).performClick();
			assertTrue(audio.isSpeakerphoneOn());
			assertEquals(View.VISIBLE, shown(call, R.id.loudspeakerpressed));
			call.findViewById(R.id.loudspeakerpressed).performClick();
			assertFalse(audio.isSpeakerphoneOn());
			assertEquals(View.VISIBLE, shown(call, R.id.loudspeaker));

			call.findViewById(R.id.more).performClick();
			assertEquals(View.VISIBLE, shown(call, R.id.popupwrap));
			call.findViewById(R.id.more).performClick();
			assertEquals(View.GONE, shown(call, R.id.popupwrap));
			// With the popup open, the first Back only closes it, and the second Back finishes the
			// screen.
			call.findViewById(R.id.more).performClick();
			call.onBackPressed();
			assertEquals(View.GONE, shown(call, R.id.popupwrap));
			assertFalse(call.isFinishing());
			call.onBackPressed();
			assertTrue(call.isFinishing());
		}
	}
}
