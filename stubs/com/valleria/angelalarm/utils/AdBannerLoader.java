/*
 * Stand-in for the ad banner: no ad service is reached here, so the container stays empty.
 */
package com.valleria.angelalarm.utils;

import android.app.Activity;
import android.view.ViewGroup;

public final class AdBannerLoader {

    public static void load(Activity activity, ViewGroup container) {
    }
}
