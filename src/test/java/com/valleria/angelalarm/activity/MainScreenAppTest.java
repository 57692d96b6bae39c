package com.valleria.angelalarm.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.kp.idol.alarm.R;
import com.valleria.angelalarm.AppRule;
import com.valleria.angelalarm.service.MyAlarmService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenAppTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void mainScreenShowsFourTabsWithIconsAndStartsTheService() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AngelApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(MyAlarmService.class.getName(), service.getComponent().getClassName());
    }
}
