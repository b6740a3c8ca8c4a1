/*
 * Wraps one private SharedPreferences file opened through the application context. Reads go
 * straight to the file. Each put call goes into one lazily created editor, and commit() writes
 * that batch synchronously and then drops the editor, so the next put starts a new batch.
 */
package com.torvinex.yxz.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file that the stores of the app write in batches: put... then
 * commit().
 */
public abstract class PreferenceStore {

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    PreferenceStore(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * One editor is shared by every put until commit, so the puts land in the same batch. Reads do
     * not see those values until commit() has run.
     */
    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putString(String key, String value) {
        editor().putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        editor().putInt(key, value);
    }

    public void putLong(String key, long value) {
        editor().putLong(key, value);
    }

    /** Writes what was put since the last commit. */
    public boolean commit() {
        // Nothing was put since the last commit, so there is nothing to write and success is
        // reported.
        if (editor == null) {
            return true;
        }
        boolean done = editor.commit();
        // The editor is cleared even when commit returned false, so a failed batch is dropped
        // rather than kept for the next commit.
        editor = null;
        return done;
    }
}
