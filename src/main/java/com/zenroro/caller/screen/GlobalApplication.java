/*
 * Runs once when the app process starts: it keeps a static reference to itself for getInstance and
 * creates the database through DatabaseAdapter before any activity opens.
 */
package com.zenroro.caller.screen;

import android.app.Application;

import com.zenroro.caller.screen.databaseadapter.DatabaseAdapter;

public class GlobalApplication extends Application {

	public static final String TAG = GlobalApplication.class.getSimpleName();
	private static GlobalApplication mInstance;

	DatabaseAdapter dbAdapter;
	@Override
	public void onCreate() {
		super.onCreate();

		mInstance = this;
		dbAdapter = new DatabaseAdapter(getApplicationContext());
		dbAdapter.createDatabase();
		
		
	}

	public static synchronized GlobalApplication getInstance() {
		return mInstance;
	}
}
