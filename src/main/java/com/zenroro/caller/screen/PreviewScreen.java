/*
 * Shows a mock incoming-call screen with fixed demo caller text that rings or vibrates according
 * to the device ringer mode, and lets the user answer, reject and end the call. onCreate measures
 * the screen, takes a partial wake lock, calls mode() to choose ringtone and/or vibration, then
 * calls init() to bind views, size them and set the pre-answer layout. onClick moves the screen
 * between three button rows: answer/reject, end call, and exit/call log. It also toggles mute and
 * speakerphone on the real AudioManager, which onDestroy undoes. Helpers fetch bitmaps from a URL
 * or from the app directory and save a bitmap as PNG.
 */
package com.zenroro.caller.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PreviewScreen extends Activity implements View.OnClickListener {
	ImageView exit, calllog, receive, reject, endcall, keypad, more, contacts,
			mute, speaker, mutepressed, speakerpressed;
	TextView txtContactname, txtContactNum, txtIncomingCall;
	Chronometer timer;
	LinearLayout lButtonExitcalllog, lButtonEndcall, lButton, lTimerWrap;
	LinearLayout background, popupwrap;

	String phonenumber;
	String contactId;
	String name;
	/**
	 * Display size in pixels, filled by getScreenDimension; both stay 0 until it runs.
	 */
	int swidth = 0, sheight = 0;
	private AudioManager myAudioManager;
	Bundle bundle = new Bundle();
	Typeface tf;
	Ringtone rt;
	Vibrator vbr;
	RelativeLayout main;
	Display display;
	/**
	 * h100, w100 and h60 are fixed percentages of the screen size, computed in onCreate.
	 */
	int sdk, h100, w100, h60;
	String textcolor;
	ProgressDialog pDialog;
	Bitmap bmp;
	PowerManager.WakeLock wl;
	String themeid = "0", download = "";
	int dot = 200; // Length of a Morse Code "dot" in milliseconds
	int dash = 500; // Length of a Morse Code "dash" in milliseconds
	int short_gap = 200; // Length of Gap Between dots/dashes
	int medium_gap = 500; // Length of Gap Between Letters
	int long_gap = 1000; // Length of Gap Between Words
	/**
	 * Field initializers run in declaration order, so dot, dash and the gaps must be declared
	 * above this array. Vibrator patterns alternate off/on starting with an off time, so the
	 * leading 0 starts at once. The result is three dots, three dashes, three dots and a long gap:
	 * one cycle lasts 1000+500+1900+500+1000+1000 = 5900 ms.
	 */
	long[] pattern = { 0, dot, short_gap, dot, short_gap, dot, medium_gap, dash,short_gap, dash, short_gap, dash, medium_gap, dot, short_gap, dot,short_gap, dot, long_gap };
	/**
	 * Set by mode() for silent and vibrate ringer modes; onClick and onCreate read it to choose
	 * whether rt must also be stopped or played.
	 */
	boolean vibrate_flag = false;
	String defaultid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.previewscreen);

		// Must run before the percentages below, which would otherwise all be 0.
		getScreenDimension();

		// For a 720x1280 display: h100 = 1280*18.75/100 = 240, w100 = 720*31.25/100 = 225, h60 =
		// 1280*7.5/100 = 96.
		h100 = (int) (sheight * 18.75 / 100);
		w100 = (int) (swidth * 31.25 / 100);
		h60 = (int) (sheight * 7.50 / 100);

		pDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
		pDialog.setMessage("Preparing For Preview...");
		pDialog.setCancelable(false);

		sdk = android.os.Build.VERSION.SDK_INT;

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial lock keeps the CPU running but not the screen, so ringing and vibration
		// continue. onDestroy releases it.
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "IOS8");
		wl.acquire();
		myAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// tf and textcolor must be set before init(), which applies them to every text view.
		tf = Typeface.createFromAsset(getAssets(), "nuance.TTF");
		textcolor = "#FFFFFF";

		// mode() must come first: it sets vibrate_flag, rt and vbr, which the branch below uses.
		// Any exception from setup is caught and ignored, so the activity still opens.
		try {
			mode(this);
			init();
			// repeat index 0 loops the whole pattern until vbr.cancel() is called in onClick or
			// onBackPressed.
			if (vibrate_flag) {
				Log.e("TAG","viber flag is true");
				vbr.vibrate(pattern, 0);
			} else {
				Log.e("TAG","viber flag is false");
				// Normal ringer mode, where mode() assigned rt: the ringtone plays and the phone
				// vibrates together.
				rt.play();
				vbr.vibrate(pattern, 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the ringer mode: normal, silent or vibrate. Only normal mode assigns rt. Silent and
	 * vibrate both set vibrate_flag, so even silent mode vibrates. The context argument only feeds
	 * getRingtone.
	 */
	public void mode(Context context) {
		int mod = myAudioManager.getRingerMode();

		if (mod == AudioManager.RINGER_MODE_NORMAL) {
			Log.e("TAG","ringer mode");
			Uri ringtone = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			rt = RingtoneManager.getRingtone(context, ringtone);
			vbr = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		} else if (mod == AudioManager.RINGER_MODE_SILENT) {
			Log.e("TAG","silent mode");
			vibrate_flag = true;
			vbr = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		} else if (mod == AudioManager.RINGER_MODE_VIBRATE) {
			Log.e("TAG","vibration mode");
			vibrate_flag = true;
			vbr = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}

	/**
	 * Binds every view, registers this activity as click listener for all buttons, fills in the
	 * demo caller and sets the pre-answer state. It needs h60, h100, tf and textcolor from
	 * onCreate.
	 */
	@SuppressLint("NewApi")
	public void init() {
		Log.e("TAG", "inint is called");
		main = (RelativeLayout) findViewById(R.id.main);
		background = (LinearLayout) findViewById(R.id.background);
		
		txtContactname = (TextView) findViewById(R.id.lblContName);
		txtContactNum = (TextView) findViewById(R.id.lblContNumber);
		
		lTimerWrap = (LinearLayout) findViewById(R.id.timerwrap);
		// Bottom padding of 7.5% of screen height lifts the timer row off the bottom edge.
		lTimerWrap.setPadding(0, 0, 0, h60);
		txtIncomingCall = (TextView) findViewById(R.id.incomingtxt);
		timer = (Chronometer) findViewById(R.id.chronometer1);
		
		endcall = (ImageView) findViewById(R.id.btnEndCall);
		
		lButton = (LinearLayout) findViewById(R.id.lButton);
		
		lButtonExitcalllog = (LinearLayout) findViewById(R.id.lButtonExitcalllog);
		lButtonEndcall = (LinearLayout) findViewById(R.id.lButtonEndcall);
		exit = (ImageView) findViewById(R.id.btnExit);
		calllog = (ImageView) findViewById(R.id.btnCalllog);
		receive = (ImageView) findViewById(R.id.btnReceive);
		reject = (ImageView) findViewById(R.id.btnReject);

		popupwrap = (LinearLayout) findViewById(R.id.popupwrap);
		// Popup height is twice h100 plus 60 px; with a 1280 px screen: 240*2+60 = 540.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, h100 * 2 + 60);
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
		receive.setOnClickListener(this);
		reject.setOnClickListener(this);
		more.setOnClickListener(this);

		keypad.setOnClickListener(this);
		contacts.setOnClickListener(this);
		mute.setOnClickListener(this);
		speaker.setOnClickListener(this);
		mutepressed.setOnClickListener(this);
		speakerpressed.setOnClickListener(this);

		txtContactname.setText("Sam Example");
		txtContactname.setTypeface(tf);
		txtContactname.setTextColor(Color.parseColor(textcolor));

		txtContactNum.setText("+1-555-010-0000");
		txtContactNum.setTypeface(tf);
		txtContactNum.setTextColor(Color.parseColor(textcolor));

		txtIncomingCall.setTypeface(tf);
		txtIncomingCall.setText("(Demo) Incoming call");
		txtIncomingCall.setTextColor(Color.parseColor(textcolor));

		timer.setTypeface(tf);
		timer.setTextColor(Color.parseColor(textcolor));

		// Starting state: only the answer/reject row shows, the timer keeps its space but is
		// hidden, and the popup is closed.
		lButtonExitcalllog.setVisibility(View.GONE);
		lButtonEndcall.setVisibility(View.GONE);
		lButton.setVisibility(View.VISIBLE);
		timer.setVisibility(View.INVISIBLE);
		popupwrap.setVisibility(View.GONE);

	}

	/**
	 * Resolves path against Common.CreateDirectory(); BitmapFactory.decodeFile returns null when
	 * the file is missing or not decodable.
	 */
	public Bitmap getImageFromSdcard(String path) {
		return BitmapFactory.decodeFile(Common.CreateDirectory()
				+ "/" + path);
	}

	// -------------------------------ProgressDialog-------------------------
	public void showProgressDialog() {
		// Checking isShowing keeps repeated calls from showing the dialog twice.
		if (!pDialog.isShowing()) {
			pDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (pDialog.isShowing()) {
			// hide() rather than dismiss() keeps the same dialog instance for a later
			// showProgressDialog call.
			pDialog.hide();
		}
	}

	// -------------------------getBitmapFromURL------------------------
	public static Bitmap getBitmapFromURL(String link) {
		// Blocking network read, so it must run off the UI thread, as the two AsyncTasks below do.
		// Returns null on any IOException, and BitmapFactory also yields null for data it cannot
		// decode.
		Bitmap bitmap;
		try {
			URL url = new URL(link);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	// -------------------------------------------AysncTask Class for
	// Background------------------------
	@SuppressLint("NewApi")
	private class DownloadImages extends AsyncTask<String, Bitmap, Bitmap> {

		/**
		 * Downloads url in the background and sets it as the background drawable of the background
		 * layout; the execute() arguments are not read.
		 */
		String url, filename;

		public DownloadImages(String url, String filename) {
			this.url = url;
			this.filename = filename;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Stores the result in the activity's bmp field as well as returning it.
			bmp = getBitmapFromURL(url);
			return bmp;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the UI thread; bmp is the same bitmap as result.
			background.setBackground(new BitmapDrawable(bmp));
		}
	}

	// ------------------------------END---------------------------

	// -------------------------------------------AysncTask Class for
	// ImageView------------------------
	private class DownloadImagesWithImageview extends
			AsyncTask<String, Bitmap, Bitmap> {

		/**
		 * Same download as DownloadImages, but the bitmap goes into the ImageView passed to the
		 * constructor.
		 */
		String url, filename;
		ImageView img;
		Bitmap imgBitmap;

		public DownloadImagesWithImageview(String url, ImageView img,
				String filename) {
			this.url = url;
			this.img = img;
			this.filename = filename;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			imgBitmap = getBitmapFromURL(url);
			return imgBitmap;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// imgBitmap is the value doInBackground returned, set on the UI thread.
			img.setImageBitmap(imgBitmap);

		}
	}

	// ------------------------------END---------------------------

	// -------------------Image Store Method-----------------------------
	private String saveImageToSD(Bitmap bmp, String filename) {
		// Encodes as PNG, so the quality argument 100 has no effect. Writes <filename>.png into
		// the directory from Common.CreateDirectory(), creating it if absent. Returns the file
		// path, or an empty string when bmp is null or the file could not be opened or written.
		String fpath = "";
		try {
			FileOutputStream fos = null;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			File sdCard = new File(Common.CreateDirectory());
			if (!sdCard.exists()) {
				sdCard.mkdirs();
			}
			// createNewFile simply returns false if the file exists, and FileOutputStream
			// truncates it, so a file of the same name is overwritten.
			File f = new File(sdCard, filename + ".png");
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				fos.write(bytes.toByteArray());
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					fos.close();
				} catch (IOException closing) {
				}
				return fpath;
			}
			// Reached only when the write and close succeeded.
			fpath = f.getPath().toString();
		} catch (NullPointerException e) {
		}
		return fpath;

	}

	// --------------------------END--------------------------------

	@Override
	public void onClick(View v) {
		// Answer: silence the ring, start the call timer and show only the end-call row.
		if (v == receive) {
			if (vibrate_flag) {
				vbr.cancel();
			} else {
				rt.stop();
				vbr.cancel();
			}
			// Setting the base to now makes the chronometer count from 00:00; a null format uses
			// the default MM:SS display.
			timer.setBase(SystemClock.elapsedRealtime());
			timer.setVisibility(View.VISIBLE);
			timer.setFormat(null);
			timer.start();

			lButton.setVisibility(View.GONE);
			lButtonEndcall.setVisibility(View.VISIBLE);
			lButtonExitcalllog.setVisibility(View.GONE);
		} else if (v == reject) {
			if (vibrate_flag) {
				vbr.cancel();
			} else {
				rt.stop();
				vbr.cancel();
			}
			// Reject shows the exit/call log row without ever starting the timer.
			txtIncomingCall.setText("Call Rejected");
			lButton.setVisibility(View.GONE);
			lButtonEndcall.setVisibility(View.GONE);
			lButtonExitcalllog.setVisibility(View.VISIBLE);
		} else if (v == endcall) {
			if (vibrate_flag) {
				vbr.cancel();
			} else {
				rt.stop();
				vbr.cancel();
			}
			// Stopping freezes the displayed elapsed time, which stays visible after the call
			// ends.
			timer.stop();
			txtIncomingCall.setText("Call Ended");
			lButton.setVisibility(View.GONE);
			lButtonEndcall.setVisibility(View.GONE);
			lButtonExitcalllog.setVisibility(View.VISIBLE);

		} else if (v == exit) {
			finish();
		} else if (v == calllog) {
			// Opens the call log with extra "activity" = "call" in a new task, then closes this
			// screen.
			Intent i = new Intent(PreviewScreen.this, CallLog.class);
			i.putExtra("activity", "call");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
		// -------------For
		// Keypad-----------------------------------
		else if (v == keypad) {
			// ACTION_DIAL opens the system dialer without placing a call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// --------------For Contacts------------------------
		else if (v == contacts) {
			popupwrap.setVisibility(View.GONE);
			// CLEAR_TASK together with NEW_TASK clears the task that will host the contacts
			// activity before it starts.
			Intent intentContacts = new Intent(Intent.ACTION_VIEW,
					ContactsContract.Contacts.CONTENT_URI);
			intentContacts
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intentContacts);
		} else if (v == mute) {
			// Mute and speaker are shown as icon pairs: the visible icon shows the current state,
			// and onDestroy reads these visibilities to know what to restore.
			mute.setVisibility(View.GONE);
			mutepressed.setVisibility(View.VISIBLE);
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setMicrophoneMute(true);
		} else if (v == speaker) {
			speakerpressed.setVisibility(View.VISIBLE);
			speaker.setVisibility(View.GONE);
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setSpeakerphoneOn(true);
		} else if (v == more) {
			// The more button toggles the popup open or closed.
			if (popupwrap.getVisibility() == View.VISIBLE) {
				popupwrap.setVisibility(View.GONE);
			} else {
				popupwrap.setVisibility(View.VISIBLE);
			}
		}

		else if (v == mutepressed) {
			mute.setVisibility(View.VISIBLE);
			mutepressed.setVisibility(View.GONE);
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setMicrophoneMute(false);
		} else if (v == speakerpressed) {
			speaker.setVisibility(View.VISIBLE);
			speakerpressed.setVisibility(View.GONE);
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setSpeakerphoneOn(false);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			
			// Back first closes the popup if it is open; only a second press stops ringing and
			// vibration and leaves the screen.
			if (popupwrap.getVisibility() == View.VISIBLE) {
				popupwrap.setVisibility(View.GONE);
			} else {
				// rt is null outside normal ringer mode, hence the separate vbr check.
				if (rt != null) {
					rt.stop();
					vbr.cancel();
				}
				if (vbr != null) {
					vbr.cancel();
				}

				super.onBackPressed();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Mute and speaker change the device itself, so what the mock call left on is undone.
		if (mutepressed != null && mutepressed.getVisibility() == View.VISIBLE) {
			myAudioManager.setMicrophoneMute(false);
		}
		if (speakerpressed != null && speakerpressed.getVisibility() == View.VISIBLE) {
			myAudioManager.setSpeakerphoneOn(false);
		}
		// Releases the wake lock acquired in onCreate; each onCreate acquires it once.
		wl.release();
		super.onDestroy();
	}

	public void getScreenDimension() {
		// Display.getWidth/getHeight give the default display's size in pixels for the current
		// orientation.
		display = getWindowManager().getDefaultDisplay();
		swidth = display.getWidth();
		sheight = display.getHeight();
	}

}
