/*
 * before and after bracket each test. before installs immediate schedulers for Rx's new-thread, io
 * and Android main-thread slots and gives every MediaPlayer source a 1000 ms duration with no
 * preparation delay. It then clears the default EventBus and registers this object on the new one.
 * after removes the Rx hooks and clears the bus again, while the three @Subscribe methods append
 * the class they handle to posted, which posted(Class) counts.
 */
package com.valleria.angelalarm;

import com.valleria.angelalarm.util.ReminderRefreshEvent;
import com.valleria.angelalarm.util.EventStartPendingAlarm;
import com.valleria.angelalarm.util.AlarmEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Runs the app's Rx work on the calling thread, so that a test sees its result at once, lets every
 * sound play for a second, and gives each test a fresh default EventBus: Robolectric keeps statics between tests. It records the
 * reschedule and list-changed events posted meanwhile.
 */
public final class AppRule extends ExternalResource {

    private final List<Class<?>> posted = new ArrayList<>();

    /**
     * Counts by identity, so two EventStartPendingAlarm posts give 2; each handler records its own
     * declared class rather than the runtime class of the event.
     */
    public int posted(Class<?> event) {
        int count = 0;
        for (Class<?> type : posted) {
            count += type == event ? 1 : 0;
        }
        return count;
    }

    @Subscribe
    public void on(EventStartPendingAlarm event) {
        posted.add(EventStartPendingAlarm.class);
    }

    @Subscribe
    public void on(AlarmEvent event) {
        posted.add(AlarmEvent.class);
    }

    @Subscribe
    public void on(ReminderRefreshEvent event) {
        posted.add(ReminderRefreshEvent.class);
    }

    @Override
    protected void before() throws Exception {
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // The hook is reset first because RxAndroidPlugins refuses to register a schedulers hook
        // while another one is set.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        // AndroidSchedulers keeps its main-thread scheduler once made, so it is reset to pick up
        // the new hook.
        AndroidSchedulers.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        resetEventBus();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void after() {
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
        resetEventBus();
    }

    private static void resetEventBus() {
        try {
            // Nulling the private static defaultInstance makes the next getDefault build a new
            // bus; a failed lookup fails the test as an AssertionError.
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
