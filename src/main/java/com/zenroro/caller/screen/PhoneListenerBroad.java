/*
 * Reacts to call broadcasts by opening the matching call screen after an 800 ms delay. For an
 * outgoing-call broadcast, it takes the dialled number and starts OutGoing. For a phone-state
 * broadcast whose state is neither idle nor off-hook, it registers a call-state listener that
 * opens IncomingCall when ringing is reported. The context received in onReceive is kept in ctx
 * for use by these delayed callbacks.
 */
package com.zenroro.caller.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PhoneListenerBroad extends BroadcastReceiver {
	
	TextView txtContactname,txtContactNum,txtIncomingCall;
	ImageView endcall,receive,reject,speaker,mute,exit,calllog;
	LinearLayout background,lButton,lButtonExitcalllog,lButtonEndcall;
	Chronometer timer;
	WindowManager wm;
	static boolean isRinging = false;
	static boolean isReceived = false;
	boolean isMissed = false,isRejected =false;
	String phonenumber,name,contactId,foldername,textcolor;
	LinearLayout lTimerWrap;
	Typeface tf;
	int swidth = 0,sheight = 0,h100,w100;
	Display display;
	Context ctx;
	
	ImageView keypad,more, contacts;
	LinearLayout popupwrap;
	
	int mState;
	
	RelativeLayout main;
	
	public PhoneListenerBroad() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The delayed runnables below read ctx, so it must be set first.
		ctx = context;
		wm=(WindowManager)ctx.getSystemService(ctx.WINDOW_SERVICE);
		getScreenDimension();
		// These use the same screen fractions as OutGoing, e.g. 1280*18.75/100 = 240.
		h100 = (int) (sheight*18.75/100);
		w100 = (int) (swidth*31.25/100);

		try{
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				// The result data takes precedence over the intent extra, since other receivers
				// may rewrite the number.
				phonenumber = this.getResultData();
			    if (phonenumber == null)
			        phonenumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                // The activity is started 800 ms later through a Handler on the receiving thread's
                // looper.
                new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent i = new Intent(ctx,OutGoing.class);
							i.putExtra("number", phonenumber);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							ctx.startActivity(i);
						}
					},800);
			} else if (!(intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)) && 
					!(intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_OFFHOOK))) {
				// Reached for states other than IDLE and OFFHOOK; if EXTRA_STATE is missing,
				// equals throws and the outer catch ignores the broadcast.
				try
				{
					TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					// Each matching broadcast registers a new listener instance.
					tmgr.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
				}
				catch(Exception e)
				{
				}
			}
		}
		catch(Exception e)
		{}
		
	}
	

	private class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, final String incomingNumber) {
			// Only RINGING acts, and IncomingCall opens 800 ms later. Each matching broadcast
			// registers another listener, which then stops listening, so it opens one screen.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
                new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
									.listen(MyPhoneStateListener.this, PhoneStateListener.LISTEN_NONE);
							Intent i = new Intent(ctx,IncomingCall.class);
							i.putExtra("number", incomingNumber);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							ctx.startActivity(i);
						}
				},800);
			}
		}	
	}	
	
	public Bitmap getImageFromSdcard(String path) {
		// Decodes the file at this path inside the app directory from Common.CreateDirectory;
		// BitmapFactory returns null if the file cannot be decoded.
		return BitmapFactory.decodeFile(Common.CreateDirectory()+"/"+path);
	}
	
	public void getScreenDimension() {
		// Reads wm, so it must run after onReceive has set that field.
		display = wm.getDefaultDisplay();
		swidth = display.getWidth();
		sheight = display.getHeight();
	}
}
