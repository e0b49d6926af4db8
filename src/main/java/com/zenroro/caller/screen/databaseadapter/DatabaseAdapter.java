package com.zenroro.caller.screen.databaseadapter;

import android.content.Context;

/**
 * The app's SQLite database. Nothing reads a table from it yet, so it has none.
 */
public class DatabaseAdapter {

	public static final String DATABASE_NAME = "callerscreen.db";
	private final Context mContext;

	public DatabaseAdapter(Context context) {
		this.mContext = context;
	}

	/** Opens the database, making it if absent. */
	public void createDatabase() {
		mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null).close();
	}
}
