/*
 * The single enum instance holds the FirebaseRemoteConfig singleton, and its constructor sets
 * empty-string defaults for both keys. init reads the current values and replaces
 * promotionManager, so getPromotionManager returns null until init has run, and again after any
 * init that finds no package.
 */
package com.valleria.angelalarm.promotion;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the app to promote from the remote config. Without one, promotionManager stays null.
 */
public enum RemoteConfigManager {
    INSTANCE;

    static final String KEY_PROMOTED_APP_NAME = "promoted_app_name";
    static final String KEY_PROMOTED_APP_PACKAGE = "promoted_app_package";

    private final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    private PromotionManager promotionManager;

    RemoteConfigManager() {
        // By default no app is promoted.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(KEY_PROMOTED_APP_NAME, "");
        defaults.put(KEY_PROMOTED_APP_PACKAGE, "");
        remoteConfig.setDefaults(defaults);
    }

    public void init() {
        String packageName = remoteConfig.getString(KEY_PROMOTED_APP_PACKAGE);
        // isEmpty covers both null and empty, so a set name with an empty package still gives
        // null.
        promotionManager = TextUtils.isEmpty(packageName) ? null
                : new PromotionManager(remoteConfig.getString(KEY_PROMOTED_APP_NAME), packageName);
    }

    public PromotionManager getPromotionManager() {
        return promotionManager;
    }
}
