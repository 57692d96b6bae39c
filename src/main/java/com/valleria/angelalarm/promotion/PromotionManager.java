/*
 * Holds one promoted app's display name and package and shows a two-button dialog for it. The
 * content fills the app name into promotion_message. The positive button starts an ACTION_VIEW
 * intent on the Play Store details URL for the package, and the negative one calls the caller's
 * onLeave. Instances are built by RemoteConfigManager.init through the package-private
 * constructor.
 */
package com.valleria.angelalarm.promotion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kp.idol.alarm.R;

/**
 * Offers the promoted app when the user leaves the main screen.
 */
public class PromotionManager {

    private final String appName;
    private final String packageName;

    /**
     * Package-private, so only code in this package, such as RemoteConfigManager, builds one.
     */
    PromotionManager(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    /**
     * The positive button opens the app's store page; the negative one runs onLeave.
     */
    public void showDialog(final Activity activity, final Runnable onLeave) {
        new MaterialDialog.Builder(activity)
                .title(R.string.promotion_title)
                .content(activity.getString(R.string.promotion_message, appName))
                .positiveText(R.string.label_install)
                .negativeText(R.string.label_exit)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // With packageName com.example.skyclock the URI ends in
                        // ?id=com.example.skyclock, which MainScreenAppTest checks.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onLeave.run();
                    }
                })
                .show();
    }
}
