/*
 * Checks the angel list and settings tabs of the main screen. Each test moves the main view pager
 * to a tab, finds that tab's fragment by type and works its views. The angel test records every
 * MediaPlayer created, so the preview's player can be inspected after a tap. The settings test
 * reads the stored stop method back through the preferences singleton and through a freshly built
 * ringing activity.
 */
package com.valleria.angelalarm.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.kp.idol.alarm.R;
import com.preferences.manager.SharedPreferencesManager;
import com.valleria.angelalarm.AppRule;
import com.valleria.angelalarm.activity.AlarmingActivity;
import com.valleria.angelalarm.activity.MainActivity;
import com.valleria.angelalarm.activity.RawResourceUriUtils;
import com.valleria.angelalarm.utils.SettingKeys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static com.valleria.angelalarm.TestViews.idle;
import static com.valleria.angelalarm.TestViews.loaded;
import static com.valleria.angelalarm.TestViews.row;
import static com.valleria.angelalarm.TestViews.startMain;
import static com.valleria.angelalarm.TestViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AngelsAndSettingsAppTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Idling after the page change lets the tab's fragment attach its views before callers search
     * them. In these tests tab 2 is the angel list and tab 3 is settings.
     */
    private static MainActivity startOnTab(int tab) {
        MainActivity activity = startMain();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(tab);
        idle();
        return activity;
    }

    @Test
    public void theAngelListPreviewsTheTappedAngel() throws InterruptedException {
        List<MediaPlayer> players = new ArrayList<>();
        // Every created player is collected, so the last one in the list after the tap belongs to
        // the preview.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity activity = startOnTab(2);
        RecyclerView list = fragment(activity, AngelListFragment.class).getView().findViewById(R.id.recyclerView);
        // The list holds nine angels, and the last row's avatar must already be loaded.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("Justin Bieber", text(row(list, 0), R.id.tvName));
        assertEquals("Santa Claus", text(row(list, 8), R.id.tvName));
        assertNotNull(loaded(row(list, 8).findViewById(R.id.ivAvatar)));

        // Tapping the third row opens the preview dialog with its animation running. Its player is
        // loaded with the asserted raw sound resource and is playing and looping. Dismissing the
        // dialog must leave that player in END, the state after release.
        row(list, 2).performClick();
        idle();
        ImageView animation = fragment(activity, PreviewDialogFragment.class).getView().findViewById(R.id.ivAnimation);
        assertTrue(((AnimationDrawable) animation.getDrawable()).isRunning());
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(activity, RawResourceUriUtils.INSTANCE.getRawResourceUri(activity, R.raw.sound_drake)),
                shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        fragment(activity, PreviewDialogFragment.class).dismiss();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void theStoredStopMethodPicksTheRingingScreensStopFragment() {
        MainActivity activity = startOnTab(3);
        Spinner spinner = fragment(activity, SettingFragment.class).getView().findViewById(R.id.spinnerMethod);
        // The default is "Slide". Choosing index 2 stores 2 under STOP_METHOD, and a second main
        // activity shows it again. The ringing screen then maps 0 to SlideFragment, 1 to
        // ShakeFragment and 2 to MathFragment. The first activity's spinner still writes the
        // preference after the second activity has started.
        assertEquals("Slide", spinner.getSelectedItem());
        spinner.setSelection(2);
        idle();
        assertEquals(Integer.valueOf(2), SharedPreferencesManager.getInstance().get(SettingKeys.STOP_METHOD, Integer.class));
        MainActivity again = startOnTab(3);
        assertEquals(2, ((Spinner) fragment(again, SettingFragment.class).getView().findViewById(R.id.spinnerMethod)).getSelectedItemPosition());
        assertTrue(stopFragment() instanceof MathFragment);

        spinner.setSelection(1);
        idle();
        assertTrue(stopFragment() instanceof ShakeFragment);
        spinner.setSelection(0);
        idle();
        assertTrue(stopFragment() instanceof SlideFragment);
    }

    /**
     * Returns the first fragment of the requested type from the support fragment manager. When
     * none matches it throws AssertionError with the type's name, so a missing fragment fails the
     * test instead of returning null.
     */
    private static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    /**
     * A new ringing activity is built on each call, so it reads the preference as it is stored
     * now. The method returns whatever fragment occupies fragmentContainer.
     */
    private static Fragment stopFragment() {
        AlarmingActivity alarming = Robolectric.buildActivity(AlarmingActivity.class).setup().get();
        return alarming.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
