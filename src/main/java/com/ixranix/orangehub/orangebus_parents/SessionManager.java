/*
 * Keeps a login flag plus the last and current activity names in one private SharedPreferences
 * file. Each setter puts its value on the shared editor and commits at once. Utils.checkSession
 * clears the flag and the current activity on logout.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Context _context;
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	private static final String PREF_NAME = "AndroidHiveLogin";
	public static final String KEY_IS_LOGGEDIN = "isLoggedIn";
	public static final String LOGGEDIN_USER_ID = "";
	public static final String LAST_ACTIVITY = "lastActivity";
	public static final String CONTACT_1 = "";
	public static final String CONTACT_2 = "";
	public static final String CURRENT_ACTIVITY = "currentActivity";
	private static String TAG = SessionManager.class.getSimpleName();

	public SessionManager(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One editor per instance, reused by every setter, so each commit also writes any earlier
		// uncommitted puts.
		editor = pref.edit();
	}

	public void setLogin(boolean isLoggedIn) {
		editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
		editor.commit();

		Log.d(TAG, "User login session modified!");
	}

	public void setLastActivity(String lastActivity) {
		editor.putString(LAST_ACTIVITY, lastActivity);
		editor.commit();
	}

	public void setCurrentActivity(String currentActivity) {
		editor.putString(CURRENT_ACTIVITY, currentActivity);
		editor.commit();
	}

	public String getLastActivity() {
		// A key never set reads back as an empty string, never null.
		return pref.getString(LAST_ACTIVITY, "");
	}

	public String getCurrentActivity() {
		return pref.getString(CURRENT_ACTIVITY, "");
	}


	public boolean isLoggedIn(){
		// False until setLogin(true) has been committed.
		return pref.getBoolean(KEY_IS_LOGGEDIN, false);
	}

}
