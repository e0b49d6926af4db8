package com.zenroro.caller.screen;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import stubserver.AppServer;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's part in tests: one of its content providers, answering each query with the
 * rows it holds, the system starting the screens the app asks for, and the network to the server.
 */
public class PhoneHost extends ContentProvider {

	String[] columns;
	Object[][] rows;

	static void provide(String authority, String[] columns, Object[]... rows) {
		PhoneHost provider = new PhoneHost();
		provider.columns = columns;
		provider.rows = rows;
		ShadowContentResolver.registerProviderInternal(authority, provider);
	}

	/** Starts the app's server stand-in, which the app reaches as its HTTP proxy. */
	static AppServer serve() throws IOException {
		AppServer server = new AppServer(0, new File("stubs/stubserver"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen that the app asked for last, which must be of the class given. */
	static <T extends Activity> T next(Class<T> screen) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static int shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
