package com.zenroro.caller.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The ringing screen: OutGoing with its answer/reject row shown first. OutGoing.onClick answers
 * through receive and rejects through reject; the row hides once either is pressed.
 */
public class IncomingCall extends OutGoing {

	LinearLayout lButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lButton = (LinearLayout) findViewById(R.id.lButton);
		receive = (ImageView) findViewById(R.id.btnReceive);
		reject = (ImageView) findViewById(R.id.btnReject);
		receive.setOnClickListener(this);
		reject.setOnClickListener(this);

		lButton.setVisibility(View.VISIBLE);
		lButtonEndcall.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == receive || v == reject) {
			lButton.setVisibility(View.GONE);
		}
	}
}
