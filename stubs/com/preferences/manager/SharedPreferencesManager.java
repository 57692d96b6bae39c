/*
 * Stand-in for the com.preferences.manager library, which no registry here serves: the members the
 * app calls, kept in the app's default SharedPreferences.
 */
package com.preferences.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesManager {

    private static SharedPreferencesManager instance;

    private final SharedPreferences preferences;

    private SharedPreferencesManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The flag's meaning is the library's own and is not known here; it changes nothing.
     */
    public static void init(Context context, boolean flag) {
        instance = new SharedPreferencesManager(context.getApplicationContext());
    }

    public static SharedPreferencesManager getInstance() {
        return instance;
    }

    /**
     * An unset key gives 0, false or "".
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        if (type == Integer.class) {
            return (T) Integer.valueOf(preferences.getInt(key, 0));
        } else if (type == Boolean.class) {
            return (T) Boolean.valueOf(preferences.getBoolean(key, false));
        } else if (type == String.class) {
            return (T) preferences.getString(key, "");
        }
        throw new IllegalArgumentException("Unsupported type: " + type);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
        editor.apply();
    }
}
