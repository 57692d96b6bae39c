/*
 * Drives MainActivity through Robolectric to check the tab bar and the start of MyAlarmService,
 * and that Back pops an open form before it finishes the activity. It also checks the promotion
 * dialog that Back shows when the remote config names an app, and the rating dialog on the third
 * launch. noPromotion runs after every test and re-runs RemoteConfigManager.init, since the enum
 * singleton would otherwise carry a promoted app set by one test into the next.
 */
package com.valleria.angelalarm.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.kp.idol.alarm.R;
import com.valleria.angelalarm.AppRule;
import com.valleria.angelalarm.promotion.RemoteConfigManager;
import com.valleria.angelalarm.service.MyAlarmService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.valleria.angelalarm.TestViews.clickDialogButton;
import static com.valleria.angelalarm.TestViews.form;
import static com.valleria.angelalarm.TestViews.idle;
import static com.valleria.angelalarm.TestViews.openForm;
import static com.valleria.angelalarm.TestViews.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenAppTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void mainScreenShowsFourTabsWithIconsAndStartsTheService() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AngelApplication);
        MainActivity activity = startMain();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        // The first service intent queued since the activity started must be for MyAlarmService.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(MyAlarmService.class.getName(), service.getComponent().getClassName());
    }

    @After
    public void noPromotion() {
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>emptyMap());
        RemoteConfigManager.INSTANCE.init();
    }

    @Test
    public void backPopsAFormAndAtTheRootLeavesWithoutAPromotion() {
        // The controller is kept so the test can drive destroy after the activity finishes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        openForm(activity, R.id.btnAddAlarm);
        // The first Back pops the form; idle runs the pop before the form is looked up again.
        activity.onBackPressed();
        idle();
        assertNull(form(activity));
        assertFalse(activity.isFinishing());

        // With no form left and no promotion configured, the second Back finishes the activity at
        // once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // leaving with nothing enabled stops the service
        controller.destroy();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(MyAlarmService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void backAtTheRootOffersThePromotedAppFirst() {
        Map<String, Object> config = new HashMap<>();
        config.put("promoted_app_name", "Sky Clock");
        config.put("promoted_app_package", "com.example.skyclock");
        // Set as defaults with no fetch, these are the values getString returns, and init must
        // read them before Back is pressed.
        FirebaseRemoteConfig.getInstance().setDefaults(config);
        RemoteConfigManager.INSTANCE.init();
        MainActivity activity = startMain();

        activity.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The app name fills promotion_message, giving the text checked here.
        assertEquals("Try Sky Clock too", ((TextView) dialog.getContentView()).getText().toString());
        // Showing the dialog alone does not finish the activity.
        assertFalse(activity.isFinishing());
        clickDialogButton(DialogAction.POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=com.example.skyclock"));

        // Each Back at the root shows the dialog again; its negative button runs onLeave, which
        // here finishes the activity.
        activity.onBackPressed();
        clickDialogButton(DialogAction.NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRatingDialogShowsOnTheThirdStart() {
        // Within one test each startMain builds a new activity; the first two show no dialog at
        // all, and the third shows a RatingDialog.
        startMain();
        startMain();
        assertNull(ShadowDialog.getLatestDialog());
        startMain();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
