package com.valleria.angelalarm;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Runs the app's Rx work on the calling thread, so that a test sees its result at once, and gives
 * each test a fresh default EventBus: Robolectric keeps statics between tests.
 */
public final class AppRule extends ExternalResource {

    @Override
    protected void before() throws Exception {
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        AndroidSchedulers.reset();
        resetEventBus();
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
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
