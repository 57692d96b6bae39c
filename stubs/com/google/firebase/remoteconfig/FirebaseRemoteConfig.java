/*
 * Stand-in for Firebase Remote Config, which no registry here serves. There is no server: it holds
 * only the values given to setDefaults.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        values.clear();
        values.putAll(defaults);
    }

    /**
     * An unknown key gives "".
     */
    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }
}
