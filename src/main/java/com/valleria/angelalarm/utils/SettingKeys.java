package com.valleria.angelalarm.utils;

/**
 * Keys of the values stored through SharedPreferencesManager.
 */
public final class SettingKeys {

    /**
     * Position in array_stop_methods: 0 slide, 1 shake, 2 math.
     */
    public static final String STOP_METHOD = "stop_method";
}
