/*
 * Shows the device's recent call history in a list with tabs for all, incoming, outgoing and
 * missed calls. onCreate initialises the StartApp SDK, starts interstitial and banner ads, binds
 * the tab views and then calls getCallDetails once; that reads the newest call-log rows and fills
 * list plus one per-type list for each recognised row. onClick then only swaps the list view's
 * adapter to one of these prebuilt lists and reloads the banner, so the call log is not queried
 * again while this activity lives.
 */
package com.zenroro.caller.screen;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenroro.caller.screen.bean.CallData;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallLog extends Activity implements View.OnClickListener {

	private ListView listview = null;
	private String callType = null;
	private String phoneNumber = null;
	private String callDate = null;
	private String callDuration = null;
	private String callname = null;
	private Date callDateTime = null;
	/**
	 * list gets every row read, while inlist, outlist and missedlist get only rows of their own
	 * type, so a row of any other type appears only under All.
	 */
	private List<CallData> list = new ArrayList<CallData>();
	private List<CallData> outlist = new ArrayList<CallData>();
	private List<CallData> inlist = new ArrayList<CallData>();
	private List<CallData> missedlist = new ArrayList<CallData>();
	TextView all, incoming, outgoing, missed;
	View allview, outview, inview, missview;
	RelativeLayout mainLayout;
	ArrayList<CallData> newoutlist = new ArrayList<CallData>();
	ArrayList<CallData> newinlist = new ArrayList<CallData>();
	ArrayList<CallData> newmissedlist = new ArrayList<CallData>();
	ArrayList<CallData> newalllist = new ArrayList<CallData>();
	int count = 0;

	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	private Context context = null;
	private InterstitialAd interstitial;
    private StartAppAd startAppAd = new StartAppAd(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before the layout and before displaySAP and loadStartAppBanner
		// use StartApp.
		StartAppSDK.init(this, Common.SAP_DEV, Common.SAP_APP, true);
		setContentView(R.layout.callloglist);

		displayAdMobInAd();
		loadBannerAd();
		displaySAP();
		loadStartAppBanner();
		
		listview = (ListView) findViewById(R.id.listView_calldata);
		all = (TextView) findViewById(R.id.all);
		incoming = (TextView) findViewById(R.id.incoming);
		outgoing = (TextView) findViewById(R.id.outgoing);
		missed = (TextView) findViewById(R.id.missed);

		allview = findViewById(R.id.allview);
		outview = findViewById(R.id.outview);
		inview = findViewById(R.id.inview);
		missview = findViewById(R.id.missview);

		all.setOnClickListener(this);
		incoming.setOnClickListener(this);
		outgoing.setOnClickListener(this);
		missed.setOnClickListener(this);

		// Called last because it sets the adapter on listview, which must already be found.
		getCallDetails();

	}

	@SuppressWarnings("deprecation")
	public void getCallDetails() {

		// Appending "limit 100" to the sort order caps the result at the 100 newest calls, newest
		// first.
		String strOrder = android.provider.CallLog.Calls.DATE + " DESC limit 100";
		Cursor managedCursor = null;
		try{

			// query to the CallLog.Calls.CONTENT_URI :all data, and with the
			// sort of strorder :DESC
			managedCursor = getContentResolver().query(
					android.provider.CallLog.Calls.CONTENT_URI, null, null, null, strOrder);

			// Column indexes are looked up once and reused for every row.
			int number = managedCursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER);// mobile number
			int type = managedCursor.getColumnIndex(android.provider.CallLog.Calls.TYPE);// call type
			int date = managedCursor.getColumnIndex(android.provider.CallLog.Calls.DATE);// call date
			int duration = managedCursor.getColumnIndex(android.provider.CallLog.Calls.DURATION);// call duration
			int name = managedCursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
			
			while (managedCursor.moveToNext()) {
				
				phoneNumber = managedCursor.getString(number);
				callType = managedCursor.getString(type);
				callDate = managedCursor.getString(date);
				callname = managedCursor.getString(name);
				// DATE holds epoch milliseconds as text; a null or non-numeric value throws here,
				// as does a bad TYPE below, and the catch then skips the rest, so no adapter is
				// set.
				callDateTime = new Date(Long.valueOf(callDate));
				callDuration = managedCursor.getString(duration);
				String dir = null;
				int callcode = Integer.parseInt(callType);
				// No contact id is looked up, so every CallData gets a null id.
				String cid = null;
			
				// A type outside the three cases leaves dir null and adds the row to no filtered
				// list.
				switch (callcode) {
				case android.provider.CallLog.Calls.OUTGOING_TYPE:
					dir = "OUTGOING";
					outlist.add(new CallData(dir, phoneNumber, callDateTime,"" + callDuration, callname,cid));
					break;

				case android.provider.CallLog.Calls.INCOMING_TYPE:
					dir = "INCOMING";
					inlist.add(new CallData(dir, phoneNumber, callDateTime,
							callDuration, callname,cid));
					break;

				case android.provider.CallLog.Calls.MISSED_TYPE:
					dir = "MISSED";
					missedlist.add(new CallData(dir, phoneNumber, callDateTime,callDuration, callname,cid));
					break;
				}

				// Every row goes into list, matched or not, so All can show more rows than the
				// three tabs combined.
				list.add(new CallData(dir, phoneNumber, callDateTime,
						callDuration, callname,cid));
			}
			Log.e("TAG", "List size is: " + list.size());
			CustomAdapter adapter = new CustomAdapter(this, list);
			listview.setAdapter(adapter);
		
		}catch(Exception e){
			
		}
		finally{
			// The cursor is closed even when an exception was caught; a null result from the query
			// leaves nothing to close.
			if (managedCursor != null) {
				managedCursor.close();
			}
		}
	}

	

	@Override
	public void onClick(View v) {
		// Tabs are matched by reference; each branch shows only its own indicator view, hides the
		// other three, and points the list at the prebuilt list for that tab.
		if (v == all) {
			allview.setVisibility(v.VISIBLE);
			inview.setVisibility(v.GONE);
			outview.setVisibility(v.GONE);
			missview.setVisibility(v.GONE);

			CustomAdapter adapter = new CustomAdapter(this, list);
			listview.setAdapter(adapter);
			loadBannerAd();
		} else if (v == incoming) {
			allview.setVisibility(v.GONE);
			inview.setVisibility(v.VISIBLE);
			outview.setVisibility(v.GONE);
			missview.setVisibility(v.GONE);

			loadBannerAd();
			CustomAdapter adapter = new CustomAdapter(this, inlist);
			listview.setAdapter(adapter);

		} else if (v == outgoing) {
			allview.setVisibility(v.GONE);
			inview.setVisibility(v.GONE);
			outview.setVisibility(v.VISIBLE);
			missview.setVisibility(v.GONE);
			CustomAdapter adapter = new CustomAdapter(this, outlist);
			listview.setAdapter(adapter);
			loadBannerAd();
		} else if (v == missed) {
			allview.setVisibility(v.GONE);
			inview.setVisibility(v.GONE);
			outview.setVisibility(v.GONE);
			missview.setVisibility(v.VISIBLE);
			CustomAdapter adapter = new CustomAdapter(this, missedlist);
			listview.setAdapter(adapter);

			loadBannerAd();
		}

	}

	
	//...................Admod Interstitial Ad display code start................//
		public void displayAdMobInAd() {
			interstitial = new InterstitialAd(CallLog.this);
			interstitial.setAdUnitId(Common.AM_KEY);

			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);

			// Because onAdLoaded calls displayInterstitial, the interstitial appears as soon as it
			// loads, with no user action; the other callbacks only call the base class.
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
			// show is only called once the ad reports it is loaded.
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
		//................Admod Interstitial Ad display code end.................//
		
		public void displaySAP() {
		    // Show a StartApp ad
		    startAppAd.showAd();
		    // Load the next StartApp ad
		    startAppAd.loadAd();
		}
		//...................Admob BannerAd code start................//
		@SuppressWarnings("deprecation")
		public void loadBannerAd() {
			// Fetches a fresh ad into the layout's banner view; tab clicks call this again, so
			// each switch requests a new banner.
			AdView layout = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			layout.loadAd(adRequest);
		}
		
		public void loadStartAppBanner() {
	        // Create a new banner at the bottom of the layout
	        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
	        // Every child of mainLayout is removed first, so afterwards the StartApp banner,
	        // centred at the bottom, is its only child.
	        mainLayout.removeAllViewsInLayout();

	        Banner startAppBanner = new Banner(this);
	        RelativeLayout.LayoutParams bannerParameters =
	                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        mainLayout.addView(startAppBanner, bannerParameters);
	    }
		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			// The default handling runs first, finishing the activity, then StartApp gets the back
			// event.
			startAppAd.onBackPressed();
		}
}
