/*
 * Loads the more-apps list from the server and shows it. onCreate checks connectivity first; when
 * online, an AsyncTask runs getApps in the background and hands its list to a SettingAdapter on
 * the main thread. getApps reads the whole response as one JSON array and maps each object to an
 * AppDataBeans. mLoadTask stays null when offline, which MoreAppsTest checks.
 */
package com.zenroro.caller.screen;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * More apps: lists the apps the server holds for CommonUtilities.DAID. Offline it only says so.
 */
public class SettingFragment extends Activity {

	ListView listview;
	ConnectionDetector cd;
	AsyncTask<Void, Void, ArrayList<AppDataBeans>> mLoadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		listview = (ListView) findViewById(R.id.listView_apps);
		cd = new ConnectionDetector(SettingFragment.this);

		if (cd.isConnectingToInternet()) {
			// The server call is network I/O, so it runs off the main thread.
			mLoadTask = new AsyncTask<Void, Void, ArrayList<AppDataBeans>>() {
				@Override
				protected ArrayList<AppDataBeans> doInBackground(Void... params) {
					return getApps();
				}

				@Override
				protected void onPostExecute(ArrayList<AppDataBeans> apps) {
					// onPostExecute runs on the main thread, so the adapter is set here. An empty
					// list gives an empty view rather than an error.
					listview.setAdapter(new SettingAdapter(SettingFragment.this, R.layout.settingrow, apps));
				}
			}.execute();
		} else {
			Toast.makeText(SettingFragment.this, Common.INTERNET_MSG, Toast.LENGTH_LONG).show();
		}
	}

	/** One AppDataBeans per record the server answers; none when it cannot be read. */
	static ArrayList<AppDataBeans> getApps() {
		ArrayList<AppDataBeans> apps = new ArrayList<AppDataBeans>();
		try {
			InputStream in = new URL(CommonUtilities.SettingUrl + "DAID=" + CommonUtilities.DAID).openStream();
			// The "\\A" delimiter makes the Scanner return the whole stream as one token. An empty
			// body gives no token and is parsed as an empty array.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			JSONArray records = new JSONArray(scanner.hasNext() ? scanner.next() : "[]");
			in.close();
			for (int i = 0; i < records.length(); i++) {
				JSONObject r = records.getJSONObject(i);
				// getString throws on a missing key. The catch below then returns the apps parsed
				// so far, so one bad record drops itself and every record after it.
				apps.add(new AppDataBeans(r.getString("AMID"), r.getString("DAID"), r.getString("PackageName"),
						r.getString("AppName"), r.getString("IconPath"), r.getString("FullScreenPath"),
						r.getString("Category"), r.getString("Status")));
			}
		} catch (Exception e) {
			Log.e(CommonUtilities.TAG, "Loading the app list failed", e);
		}
		return apps;
	}
}
