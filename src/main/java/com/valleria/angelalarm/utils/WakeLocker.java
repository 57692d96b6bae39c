/*
 * Holds at most one static wake lock that turns the screen on and keeps the device awake until
 * release is called.
 */
package com.valleria.angelalarm.utils;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {

    private static PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public static void acquire(Context context) {
        // Any lock from an earlier acquire is released first, so repeated calls never leave more
        // than one lock held.
        if (wakeLock != null) wakeLock.release();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at once, and ON_AFTER_RELEASE keeps it on
        // briefly after the lock is released.
        wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "WakeLocker_AngelAlarm");
        wakeLock.acquire();

    }

    /**
     * Clears the field so that a later acquire does not release this lock a second time.
     */
    public static void release() {
        if (wakeLock != null) wakeLock.release();
        wakeLock = null;
    }
}
