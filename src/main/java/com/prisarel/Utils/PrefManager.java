/*
 * Stores one boolean flag, whether this is the first launch, in a private SharedPreferences file.
 * The constructor opens the file and an editor once. Writes go through that editor, and reads
 * default to true until a value has been saved.
 */
package com.prisarel.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    // shared pref mode
     int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "GetStartedPage";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
