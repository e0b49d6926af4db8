/*
 * Wraps one private SharedPreferences file holding a disclaimer flag and a last AMID string, each
 * read with a default and written at once.
 */
package com.zenroro.caller.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
  public static final String USER_PREFS = "USER PREFS";
  public SharedPreferences appSharedPref;
  public SharedPreferences.Editor prefEditor;
  public String disclaimer_flag = "disclaimer_flag";
  public String LastAMID ="AMID";

  @SuppressLint("CommitPrefEdits")
public AppPrefs(Context context) {
    this.appSharedPref = context.getSharedPreferences(AppPrefs.USER_PREFS, Context.MODE_PRIVATE);
    // One editor is created here and reused by every setter.
    this.prefEditor = appSharedPref.edit();
  }

  public String getDisclaimer_flag() {
	return appSharedPref.getString(disclaimer_flag, "false");
  }

  public void setDisclaimer_flag(String _disclaimer_flag) {
	  // commit writes synchronously on the calling thread and returns only after the value is
	  // stored.
	  prefEditor.putString(disclaimer_flag, _disclaimer_flag).commit();
  }
  
  public String getLastAMID() {
		return appSharedPref.getString(LastAMID, "");
}

public void setLastAMID(String _LastAMID) {
	  prefEditor.putString(LastAMID, _LastAMID).commit();
}
}
