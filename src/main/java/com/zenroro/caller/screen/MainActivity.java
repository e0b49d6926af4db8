/*
 * Home screen: it sends a first-run user to the disclaimer, and otherwise, when online, registers
 * the device for GCM push messages; three buttons open the preview, contact list and call log
 * screens. An interstitial loads and shows itself as soon as it is ready, and a banner loads on
 * start. The broadcast receiver is registered only on the online path and removed in onDestroy;
 * pressing back leaves for the settings screen.
 */
package com.zenroro.caller.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity implements View.OnClickListener {

	private InterstitialAd interstitial;
	AsyncTask<Void, Void, Void> mRegisterTask;
	AlertDialogManager alert = new AlertDialogManager();
	Button btnPreview,btnCallLog,btnContacts;
	AppPrefs objPref;
	ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		objPref = new AppPrefs(MainActivity.this);
		cd = new ConnectionDetector(MainActivity.this); 

		displayAdMobInAd();

		loadBannerAd();

		btnPreview = (Button) findViewById(R.id.button1);
		btnCallLog = (Button) findViewById(R.id.button2);
		btnContacts= (Button) findViewById(R.id.button3);

		btnPreview.setOnClickListener(this);
		btnCallLog.setOnClickListener(this);
		btnContacts.setOnClickListener(this);

		// The stored flag defaults to "false", so a user who has never set it is sent to the
		// disclaimer and this activity finishes without attempting GCM registration.
		if(objPref.getDisclaimer_flag().equals("false"))
		{
			Intent i = new Intent(MainActivity.this, Disclaimer.class);
			startActivity(i);
			finish();
		}
		else
		{
			try {

				if(cd.isConnectingToInternet())
				{

					GCMRegistrar.checkDevice(this);
					GCMRegistrar.checkManifest(this);

					// Registered only on the online path, to receive DISPLAY_MESSAGE_ACTION
					// broadcasts; onDestroy unregisters it.
					registerReceiver(mHandleMessageReceiver, new IntentFilter(
							CommonUtilities.DISPLAY_MESSAGE_ACTION));

					final String regId = GCMRegistrar.getRegistrationId(this);

					// An empty registration id means the device has not registered with GCM yet,
					// so registration is started with the sender id; its result arrives
					// asynchronously, not in this method.
					if (regId.equals("")) {				    
						GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
							}
						}, 2000);

					} else if (GCMRegistrar.isRegisteredOnServer(this)) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {

							}

						}, 2000);
					}  else {
						// Remaining case: the device has a GCM id that the server does not have
						// yet, so ServerUtilities.register sends it on a background thread,
						// keeping network work off the main thread.
						final Context activity=this;
						mRegisterTask = new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								ServerUtilities.register(activity, regId);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								// Clearing the field after completion marks that no registration
								// task is running.
								mRegisterTask = null;
							}

						};
						mRegisterTask
						.execute(null, null, null);
					}
				}
				else
				{
					// Offline, only this dialog is shown and the receiver is not registered.
					alert.showAlertDialog(MainActivity.this, "Internet Connection Error",
							"Please connect to working Internet connection", false);
				}
			}
			catch(Exception e)
			{

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference; each opens a new screen on top of this one without
		// finishing it.
		if(v == btnPreview)
		{
			Intent i = new Intent(MainActivity.this, PreviewScreen.class);
			startActivity(i);

		}
		else if(v == btnContacts)
		{
			Intent i = new Intent(MainActivity.this, ContactList.class);
			startActivity(i);

		}
		else if(v == btnCallLog)
		{
			Intent i = new Intent(MainActivity.this, CallLog.class);
			startActivity(i);

		}
	}



	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);

			// The wake lock is acquired and released right away, keeping the device awake only
			// while this handler runs.
			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	//...................Admob Interstitial Ad display code start................//
	public void displayAdMobInAd() {
		interstitial = new InterstitialAd(MainActivity.this);
		interstitial.setAdUnitId(Common.AM_KEY);

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				displayInterstitial();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
	}

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	//................Admod Interstitial Ad display code end.................//

	@SuppressWarnings("deprecation")
	public void loadBannerAd() {
		AdView layout = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		layout.loadAd(adRequest);
	}
	@Override
	public void onBackPressed() {
		// Finishes this activity before starting the settings screen, so back from there does not
		// return here.
		finish();
		startActivity(new Intent(this,SettingFragment.class));

	}

	@Override
	protected void onDestroy() {
		// The receiver is there only if onCreate took the online path.
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}


}
