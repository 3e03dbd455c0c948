/*
 * Wraps two app-private SharedPreferences files, one for general values and one for credentials.
 * String, boolean and list values go to the general file; only the secured pair of methods touch
 * the second. Every write uses apply, which commits asynchronously. Every read falls back to a
 * default ("", false or 0) when a key is absent.
 */
package edu.ellavo.studentmobile.inapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The app's stored values: a plain preferences file, and a second, private one for the credentials
 */
public class KsuSharedPreferences {

    private static final String PREFS_NAME = "ksu_student_prefs";
    private static final String SECURED_PREFS_NAME = "ksu_student_secured_prefs";
    /**
     * Both files are opened with MODE_PRIVATE; they differ only in file name.
     */
    private SharedPreferences mPrefs, mSecuredPrefs;

    public KsuSharedPreferences(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mSecuredPrefs = context.getSharedPreferences(SECURED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveToSharedPreference(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public String retrieveFromSharedPreference(String key) {
        // An absent key and a stored empty string both read as "".
        return mPrefs.getString(key, "");
    }

    // a list is kept as its size under listKey and each item under itemKey + index
    public void saveToSharedPreference(String listKey, String itemKey, ArrayList<String> list) {
        // For example, saving ["a","b"] with listKey "L" and itemKey "c" writes L=2, c0="a" and
        // c1="b". Saving a shorter list later leaves the old higher items in place, but they are
        // no longer read.
        SharedPreferences.Editor editor = mPrefs.edit().putInt(listKey, list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString(itemKey + i, list.get(i));
        }
        editor.apply();
    }

    public ArrayList<String> retrieveFromSharedPreference_(String listKey, String itemKey) {
        ArrayList<String> list = new ArrayList<>();
        // The stored size bounds the loop, so a missing listKey yields an empty list, and a
        // missing item reads as "".
        int size = mPrefs.getInt(listKey, 0);
        for (int i = 0; i < size; i++) {
            list.add(mPrefs.getString(itemKey + i, ""));
        }
        return list;
    }

    public void removeSharedPreference(String key) {
        // For a list, this removes only the single key given, not the item keys.
        mPrefs.edit().remove(key).apply();
    }

    public void saveBooleanToSharedPreference(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public boolean retrieveBooleanFromSharedPreference(String key) {
        // An absent key reads as false.
        return mPrefs.getBoolean(key, false);
    }

    public void saveToSecuredSharedPreference(String key, String value) {
        mSecuredPrefs.edit().putString(key, value).apply();
    }

    public String retrieveFromSecuredSharedPreference(String key) {
        return mSecuredPrefs.getString(key, "");
    }
}
