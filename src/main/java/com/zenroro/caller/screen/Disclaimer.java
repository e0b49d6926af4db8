/*
 * Shows the disclaimer layout with one accept button. Pressing it writes "true" to the disclaimer
 * flag in AppPrefs, starts MainActivity and finishes this screen, so Back does not return here.
 */
package com.zenroro.caller.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * First-launch screen. Accepting stores the flag MainActivity checks, then opens MainActivity.
 */
public class Disclaimer extends Activity implements View.OnClickListener {

	Button btnAccept;
	AppPrefs objPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);

		objPref = new AppPrefs(Disclaimer.this);
		btnAccept = (Button) findViewById(R.id.btnAccept);
		btnAccept.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The flag is stored before MainActivity starts, so that screen finds it already set.
		objPref.setDisclaimer_flag("true");
		startActivity(new Intent(Disclaimer.this, MainActivity.class));
		finish();
	}
}
