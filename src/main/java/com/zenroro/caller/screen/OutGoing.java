/*
 * Runs the full-screen in-call screen for an outgoing call, started with the dialled number in the
 * "number" extra. onCreate measures the screen, looks up the contact name, binds and styles the
 * views in init, and then registers a call-state listener. That listener starts the chronometer
 * when the line goes off-hook and switches to the ended layout when it returns to idle. Buttons
 * end the call through a reflected telephony call, toggle mute and speaker through AudioManager,
 * or open the dialer, contacts or CallLog. Pressing Back while the popup is open hides it and
 * requests an interstitial ad, which is shown once it loads.
 */
package com.zenroro.caller.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class OutGoing extends Activity implements View.OnClickListener{
	
	TextView txtContactname,txtContactNum,txtIncomingCall;
	ImageView endcall,receive,reject,exit,calllog;
	LinearLayout background,lButtonExitcalllog,lButtonEndcall;
	Chronometer timer;
	static boolean isRinging = false;
	static boolean isReceived = false;
	boolean isMissed = false,isRejected =false;
	String phonenumber,name,contactId,foldername,textcolor;
	LinearLayout lTimerWrap;
	Typeface tf;
	/**
	 * Screen size in pixels, and the sizes derived from it in onCreate; sdk holds the platform API
	 * level.
	 */
	int swidth = 0,sheight = 0,h100,w100,h60,sdk;
	Display display;
	Bundle bundle;
	LinearLayout popupwrap;
	ConnectionDetector cd;
	ImageView keypad,more, contacts, mute, speaker, mutepressed, speakerpressed;

	/**
	 * Replaced with a fresh instance on each displayAdMobInAd call.
	 */
	private InterstitialAd interstitial;
	/**
	 * Kept in a field so that onDestroy can unregister the same instance it registered.
	 */
	private PhoneStateListener phoneListener;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.outgoing);
		
		sdk = android.os.Build.VERSION.SDK_INT;
		cd = new ConnectionDetector(OutGoing.this);

		// Must run before the derived sizes below, since they read sheight and swidth, which stay
		// 0 until it runs.
		getScreenDimension();
		// For a 720x1280 screen: h100 = 1280*18.75/100 = 240, w100 = 720*31.25/100 = 225, and h60
		// = 1280*6.25/100 = 80.
		h100 = (int) (sheight*18.75/100);
		w100 = (int) (swidth*31.25/100);
		h60 = (int) (sheight*6.25/100);
		
		// Any exception here is swallowed, so a failure at one step skips every later step,
		// including listener registration.
		try{
			// The banner is requested only when ConnectionDetector reports a connection.
			if (cd.isConnectingToInternet())
			{
				loadBannerAd();
			}
			
			// With no extras, phonenumber stays null and the lookup below finds no contact.
			bundle = getIntent().getExtras();
			if(bundle != null)
			{
				phonenumber = bundle.getString("number");
			}

			// tf and textcolor must be set before init, which applies them to every label.
			tf = Typeface.createFromAsset(getAssets(), "nuance.TTF");
			textcolor = "#FFFFFF";

			// Runs before the labels are filled; with no matching contact, name stays null and the
			// name label is blank.
			contactslookup(phonenumber);
			init();
			txtContactname.setText(name); 
			txtContactNum.setText(phonenumber);
	
			// A new listener is registered on every onCreate; onDestroy unregisters it.
			phoneListener = new IncomingCallListener();
			TelephonyManager telephonyManager = (TelephonyManager)
					this.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
		}
		catch(Exception ex){}
	}

	@Override
	protected void onDestroy() {
		// This is null when onCreate failed before registration; LISTEN_NONE stops further
		// callbacks into this destroyed activity.
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
					PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	private void unlockScreen()
	{
		// These flags let the screen show over the lock screen and wake the display during a call.
		Window window =OutGoing.this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	@Override
	protected void onResume() {
		// The flags are re-added on every resume, before the superclass call.
		unlockScreen();
		super.onResume();
	}
	
	private void init() {
		background = (LinearLayout) findViewById(R.id.background);
		txtContactname = (TextView) findViewById(R.id.lblContName);
		txtContactNum = (TextView) findViewById(R.id.lblContNumber);
		lTimerWrap = (LinearLayout) findViewById(R.id.timerwrap);
		
		// Raises the timer above the bottom edge by h60 pixels, e.g. 80 on a 1280-pixel-high
		// screen.
		lTimerWrap.setPadding(0,0,0,h60);
		
		txtIncomingCall = (TextView) findViewById(R.id.incomingtxt);
		timer = (Chronometer) findViewById(R.id.chronometer1);
		endcall = (ImageView) findViewById(R.id.btnEndCall);
		lButtonExitcalllog = (LinearLayout) findViewById(R.id.lButtonExitcalllog);
		lButtonEndcall = (LinearLayout) findViewById(R.id.lButtonEndcall);

		exit = (ImageView) findViewById(R.id.btnExit);
		calllog = (ImageView) findViewById(R.id.btnCalllog);
		
		popupwrap = (LinearLayout) findViewById(R.id.popupwrap);
		// The popup's height is two h100 units plus 60 pixels, e.g. 240*2+60 = 540 on a
		// 1280-pixel-high screen.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(h100*2)+60);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		popupwrap.setLayoutParams(rp);
		
		keypad = (ImageView) findViewById(R.id.keypad);
		more = (ImageView) findViewById(R.id.more);
		contacts = (ImageView) findViewById(R.id.contacts);
		
		mute = (ImageView) findViewById(R.id.mute);
		speaker = (ImageView) findViewById(R.id.loudspeaker);
		mutepressed = (ImageView) findViewById(R.id.mutepressed);
		speakerpressed = (ImageView) findViewById(R.id.loudspeakerpressed);
		
		exit.setOnClickListener(this);
		calllog.setOnClickListener(this);
		endcall.setOnClickListener(this);
		
		more.setOnClickListener(this);
		keypad.setOnClickListener(this);
		contacts.setOnClickListener(this);
		
		mute.setOnClickListener(this);
		speaker.setOnClickListener(this);
		mutepressed.setOnClickListener(this);
		speakerpressed.setOnClickListener(this);
		
		txtContactname.setTypeface(tf);
		txtContactname.setTextColor(Color.parseColor(textcolor));
		
		txtContactNum.setTypeface(tf);
		txtContactNum.setTextColor(Color.parseColor(textcolor));
		
		txtIncomingCall.setTypeface(tf);
		txtIncomingCall.setTextColor(Color.parseColor(textcolor));
		
		timer.setTypeface(tf);
		timer.setTextColor(Color.parseColor(textcolor));
		
		// Starting state: the end-call row is shown, the exit/call-log row is hidden, the timer
		// waits for off-hook, and the popup is closed.
		lButtonExitcalllog.setVisibility(View.GONE);
		lButtonEndcall.setVisibility(View.VISIBLE);
		timer.setVisibility(View.INVISIBLE);
		popupwrap.setVisibility(View.GONE);
	}
	
	
	private void contactslookup(String number){
		try{
			String[] projection = new String[] {
				ContactsContract.PhoneLookup.DISPLAY_NAME, 
				ContactsContract.PhoneLookup._ID
			};

			// The number is URI-encoded so that characters such as '#' stay part of the lookup
			// path.
			Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);

			// Only the first matching contact is used; if the query fails, the catch leaves name
			// and contactId unchanged.
			if (cursor.moveToFirst()) {
				contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
				name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));				
			}
			cursor.close();
		} catch (Exception e) {}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v){
		// Views are matched by identity against the fields bound in init.
		if(v == receive)
		{
			// Resetting the base to now makes the chronometer count from 0:00, and a null format
			// shows only the elapsed time.
			timer.setBase(SystemClock.elapsedRealtime());
			timer.setVisibility(View.VISIBLE);
			timer.setFormat(null);
			timer.start();

			lButtonEndcall.setVisibility(View.VISIBLE);
			lButtonExitcalllog.setVisibility(View.GONE);
			txtContactname.clearAnimation();			

			// Simulates a headset-button press: a down event followed by an up event, sent as
			// ordered broadcasts to receivers holding CALL_PRIVILEGED.
			Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
			buttonDown.putExtra(
					Intent.EXTRA_KEY_EVENT,
					new KeyEvent(KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_HEADSETHOOK));
			sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");
			Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
			buttonUp.putExtra(
					Intent.EXTRA_KEY_EVENT,
					new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");

		}
		else if(v == reject)
		{
			// Shows the exit/call-log row in place of the end button, then hangs up.
			isRejected=true;
			txtIncomingCall.setText("Call Rejected");
			lButtonEndcall.setVisibility(View.GONE);
			lButtonExitcalllog.setVisibility(View.VISIBLE);
			RejectCall();
		}
		else if(v == endcall)
		{
			// The IDLE callback that follows repeats these UI steps, since isRinging is still set.
			timer.stop();
			txtIncomingCall.setText("Call Ended");
			lButtonEndcall.setVisibility(View.GONE);
			lButtonExitcalllog.setVisibility(View.VISIBLE);
			RejectCall();
		}
		else if(v == calllog)
		{
			// Opens CallLog tagged with "activity"="call" and closes this screen.
			Intent i =new Intent(OutGoing.this,CallLog.class);
			i.putExtra("activity", "call");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
		else if(v == exit)
		{
			finish();
		}

		else if(v==keypad){
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		else if(v==contacts){
			Intent intent = new Intent(Intent.ACTION_VIEW,ContactsContract.Contacts.CONTENT_URI);
			// CLEAR_TASK together with NEW_TASK starts the contacts app in a fresh task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}

		else if (v == mute) {
			// Each audio control is a pair of views: tapping one hides it, shows its pressed twin,
			// and applies the matching AudioManager setting; tapping the twin reverses this.
			mute.setVisibility(View.GONE);
			mutepressed.setVisibility(View.VISIBLE);
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setMicrophoneMute(true);
		}

		else if (v == speaker) {
			speakerpressed.setVisibility(View.VISIBLE);
			speaker.setVisibility(View.GONE);
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setSpeakerphoneOn(true);
		}

		// Starts a separate if chain; each tap toggles the popup between shown and gone.
		if(v==more){
			if(popupwrap.getVisibility()==View.VISIBLE){
				popupwrap.setVisibility(View.GONE);
			}
			else{
				popupwrap.setVisibility(View.VISIBLE);
			}
		}

		else if (v == mutepressed) {
			mute.setVisibility(View.VISIBLE);
			mutepressed.setVisibility(View.GONE);
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setMicrophoneMute(false);
		}

		else if (v == speakerpressed) {
			speaker.setVisibility(View.VISIBLE);
			speakerpressed.setVisibility(View.GONE);
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setSpeakerphoneOn(false);
		}
	}

	/**
	 * isRinging is static, so every instance of this screen shares it. RINGING sets it, and so
	 * does OFFHOOK, which shows and starts the timer: an outgoing call goes off-hook without
	 * ringing. IDLE acts only while it is set, clearing it so the end-of-call handling runs once
	 * per call.
	 */
	class IncomingCallListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				try
				{
					isRinging = true;
				}
				catch(Exception e)
				{
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				try
				{
					isReceived = true;
					isRinging = true;
					// Off-hook also covers a call being dialled, so the timer starts here without
					// any ringing state.
					timer.setVisibility(View.VISIBLE);
					timer.start();
				}
				catch(Exception e)
				{
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:	
				try
				{	
					if(isRinging){
						isRinging = false;
						timer.stop();
						txtIncomingCall.setText("Call Ended");
						lButtonEndcall.setVisibility(View.GONE);
						lButtonExitcalllog.setVisibility(View.VISIBLE);
						// Asks telephony to end the call even though the line is already idle,
						// alongside the ended-call UI.
						RejectCall();
					}
				}
				catch(Exception e)
				{
				}
				break;
			}
		}
	}

	private void RejectCall() {
		// Ends the current call through the hidden ITelephony binder, which TelephonyManager
		// exposes only through its non-public getITelephony method.
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Looks the method up on the manager's runtime class, and setAccessible allows it to
			// be called despite not being public.
			Class c = Class.forName(telephony.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(telephony);
			telephonyService.endCall();
		} catch (Throwable e) { 
			e.printStackTrace();
		}  
	}  

	public void getScreenDimension() {
		display = getWindowManager().getDefaultDisplay();
		// These are the display's sizes in pixels, as returned by the deprecated Display getters.
		swidth = display.getWidth();
		sheight = display.getHeight();
	}
	
	public void loadBannerAd()
	{
		AdView layout = (AdView)findViewById(R.id.adView);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		
		// Loads into the AdView declared in the outgoing layout.
		layout.loadAd(adRequest);
	}
	
	@Override
	public void onBackPressed() {
		// The first Back press closes an open popup and requests an interstitial; with the popup
		// closed, Back leaves the screen.
		if(popupwrap.getVisibility()==View.VISIBLE)
		{
			popupwrap.setVisibility(View.GONE);
			displayAdMobInAd();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	public void displayAdMobInAd()
	{
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(Common.AM_KEY);
		AdRequest adRequest = new AdRequest.Builder().build();
		// The listener is attached after loadAd; its onAdLoaded hook calls displayInterstitial.
		interstitial.loadAd(adRequest);
		//Set the AdListener so that we can get known when the ad is received. 
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				super.onAdClosed();}
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);}
			public void onAdLeftApplication() {
				super.onAdLeftApplication();}
			public void onAdLoaded() {
				super.onAdLoaded();
				displayInterstitial();
			}
			public void onAdOpened() {
				super.onAdOpened();}
		});
	}

	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
