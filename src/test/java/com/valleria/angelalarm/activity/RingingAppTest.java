/*
 * Checks the ringing path under Robolectric. Entities are saved in alarmBox and reminderBox, and
 * MyAlarmService arms AlarmManager with the soonest enabled one and re-arms it on
 * EventStartPendingAlarm. The wake-up broadcast then opens a ringing screen, where
 * AlarmingActivity or ReminderActivity plays, animates and stops by slide, snooze, shake, sum or
 * button. ring stores the stop method before building the activity, and release imitates lifting a
 * finger off a seek bar; because AppRule runs Rx inline, each assertion can follow a post or a
 * lifecycle step directly.
 */
package com.valleria.angelalarm.activity;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kp.idol.alarm.R;
import com.preferences.manager.SharedPreferencesManager;
import com.valleria.angelalarm.AppRule;
import com.valleria.angelalarm.database.AlarmEntity;
import com.valleria.angelalarm.database.ReminderEntity;
import com.valleria.angelalarm.service.MyAlarmService;
import com.valleria.angelalarm.service.WakeupService;
import com.valleria.angelalarm.util.EventMainScreen;
import com.valleria.angelalarm.util.ReminderRefreshEvent;
import com.valleria.angelalarm.util.EventStartPendingAlarm;
import com.valleria.angelalarm.util.AlarmEvent;
import com.valleria.angelalarm.utils.SettingKeys;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import rx.plugins.RxJavaHooks;

import static com.valleria.angelalarm.TestViews.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingingAppTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * The application built from the manifest, used by the helpers and broadcasts below.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    private static AngelApplication angelApp() {
        return AngelApplication.Companion.getInstance();
    }

    /**
     * Saves an alarm at the hour and minute of time, with a 10-minute snooze and angel 1. In these
     * tests interval -1 is the one-shot form and 0,1,2,3,4,5,6 the repeating one. Tests read
     * getId() after this put.
     */
    private static AlarmEntity alarm(DateTime time, String interval, String sound, boolean enabled) {
        AlarmEntity alarm = new AlarmEntity();
        alarm.setName("Morning");
        alarm.setHourOfDay(time.getHourOfDay());
        alarm.setMinute(time.getMinuteOfHour());
        alarm.setSnoozeTime(10);
        alarm.setInterval(interval);
        alarm.setSoundUrl(sound);
        alarm.setIsEnable(enabled);
        alarm.setAngelId(1);
        angelApp().alarmBox.put(alarm);
        return alarm;
    }

    /**
     * Saves an enabled one-shot reminder whose hour and minute come from startTime in the default
     * time zone; startTime itself is what the service arms, as the first test checks.
     */
    private static ReminderEntity reminder(long startTime) {
        ReminderEntity reminder = new ReminderEntity();
        reminder.setName("Pills");
        reminder.setMessage("Take the pills");
        DateTime start = new DateTime(startTime);
        reminder.setHourOfDay(start.getHourOfDay());
        reminder.setMinute(start.getMinuteOfHour());
        reminder.setInterval("-1");
        reminder.setSoundUrl("Katy Perry");
        reminder.setIsEnable(true);
        reminder.setStartTime(startTime);
        reminder.setAngelId(3);
        angelApp().reminderBox.put(reminder);
        return reminder;
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * stopMethod picks the stop control and is stored before the activity is built, so its
     * creation reads it; idle then runs main-looper work posted during setup.
     */
    private ActivityController<AlarmingActivity> ring(AlarmEntity alarm, int stopMethod) {
        SharedPreferencesManager.getInstance().put(SettingKeys.STOP_METHOD, stopMethod);
        Intent intent = new Intent(context, AlarmingActivity.class).putExtra("ID_ALARM", alarm.getId());
        ActivityController<AlarmingActivity> controller = Robolectric.buildActivity(AlarmingActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Calling onStopTrackingTouch after setProgress imitates lifting a finger at that position,
     * which is when these tests expect the activity to act.
     */
    private static void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Expected notification text: Next: Pills at the trigger time, in the default locale's
     * date-time format.
     */
    private static String shownSince(long triggerTime) {
        return MessageFormat.format("Next: {0} at {1}", "Pills",
                SimpleDateFormat.getDateTimeInstance().format(new Date(triggerTime)));
    }

    /**
     * Triggers are now+10 min for a disabled alarm, now+1 h for the reminder and now+2 h for the
     * enabled alarm, so the reminder, as the soonest enabled entry, is armed.
     */
    @Test
    public void theServiceArmsTheSoonestEnabledEntryAndFollowsChanges() {
        alarm(DateTime.now().plusMinutes(10), "-1", "Drake", false);
        AlarmEntity later = alarm(DateTime.now().plusHours(2), "-1", "Drake", true);
        ReminderEntity soonest = reminder(System.currentTimeMillis() + 3600_000);
        MyAlarmService service = Robolectric.buildService(MyAlarmService.class).create().get();

        ShadowAlarmManager.ScheduledAlarm armed = alarmManager().peekNextScheduledAlarm();
        assertEquals((long) soonest.getStartTime(), armed.getTriggerAtMs());
        Intent wakeup = shadowOf(armed.operation).getSavedIntent();
        // The armed operation is a broadcast to WakeupService carrying the reminder id.
        assertTrue(shadowOf(armed.operation).isBroadcastIntent());
        assertEquals(WakeupService.class.getName(), wakeup.getComponent().getClassName());
        assertEquals(soonest.getId(), wakeup.getLongExtra("ID_REMINDER", -1));
        // The foreground notification names the armed entry and its trigger time.
        assertEquals(shownSince(armed.getTriggerAtMs()),
                shadowOf(service).getLastForegroundNotification().extras.getString("android.text"));

        // After the reminder is disabled and saved, the event makes the service arm the alarm
        // instead, and only one alarm stays scheduled.
        soonest.setIsEnable(false);
        angelApp().reminderBox.put(soonest);
        EventBus.getDefault().post(new EventStartPendingAlarm());
        armed = alarmManager().peekNextScheduledAlarm();
        assertEquals(later.getId(), shadowOf(armed.operation).getSavedIntent().getLongExtra("ID_ALARM", -1));
        assertEquals(1, alarmManager().getScheduledAlarms().size());

        // With EventMainScreen(false) posted sticky and no enabled entry left, the next reschedule
        // makes the service stop itself.
        EventBus.getDefault().postSticky(new EventMainScreen(false));
        later.setIsEnable(false);
        angelApp().alarmBox.put(later);
        EventBus.getDefault().post(new EventStartPendingAlarm());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void eachRescheduleReleasesItsWorkerThread() throws InterruptedException {
        // Removing AppRule's hook gives the service real RxNewThreadScheduler threads; the loop
        // waits up to two seconds, 100 times 20 ms, for them to end.
        RxJavaHooks.setOnNewThreadScheduler(null);
        alarm(DateTime.now().plusHours(1), "-1", "Drake", true);
        Robolectric.buildService(MyAlarmService.class).create();
        EventBus.getDefault().post(new EventStartPendingAlarm());
        for (int wait = 0; wait < 100 && workerThreads() > 0; wait++) {
            Thread.sleep(20);
        }
        assertEquals(0, workerThreads());
    }

    /**
     * Counts live threads of RxJava's new-thread scheduler by their name prefix.
     */
    private static long workerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("RxNewThreadScheduler")).count();
    }

    @Test
    public void theWakeUpBroadcastOpensTheRingingScreens() {
        AlarmEntity alarm = alarm(DateTime.now().plusHours(1), "-1", "Drake", true);
        Robolectric.buildService(MyAlarmService.class).create();
        // Firing delivers the armed broadcast to WakeupService. It starts AlarmingActivity with
        // the alarm id and holds a wake lock, and FLAG_ACTIVITY_NEW_TASK is needed because it
        // starts from a receiver rather than an activity.
        alarmManager().fireAlarm(alarmManager().peekNextScheduledAlarm());
        idle();
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(AlarmingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(alarm.getId(), opened.getLongExtra("ID_ALARM", -1));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Only the started intent is checked here, so id 7 needs no saved reminder.
        context.sendBroadcast(new Intent(context, WakeupService.class).putExtra("ID_REMINDER", 7L));
        idle();
        opened = shadowOf(context).getNextStartedActivity();
        assertEquals(ReminderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7L, opened.getLongExtra("ID_REMINDER", -1));
    }

    @Test
    public void slidingPastTheStopMarkDismissesAOneShotAlarm() {
        AlarmEntity alarm = alarm(DateTime.now(), "-1", "Drake", true);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Volume 1 is set so the test can see the activity raise it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        AlarmingActivity activity = ring(alarm, 0).get();
        // the player's stream is turned up to its loudest
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Ringing a one-shot alarm disables it in the box and posts one AlarmEvent.
        assertFalse(angelApp().alarmBox.get(alarm.getId()).isEnable());
        assertEquals(1, app.posted(AlarmEvent.class));
        assertTrue(activity.getMediaPlayer().isPlaying());
        // The sound name Drake resolves to the raw resource sound_drake.
        assertEquals(DataSource.toDataSource(activity, RawResourceUriUtils.INSTANCE.getRawResourceUri(activity, R.raw.sound_drake)),
                shadowOf(activity.getMediaPlayer()).getDataSource());
        ImageView animation = activity.findViewById(R.id.ivAnimation);
        assertTrue(((AnimationDrawable) animation.getDrawable()).isRunning());
        // After a second of main-looper time, exactly one reschedule event has been posted.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, app.posted(EventStartPendingAlarm.class));

        SeekBar stop = activity.findViewById(R.id.seekBarStop);
        // Released at 60 the screen stays open; at 90 it finishes and the player is set to null,
        // so the stop mark lies above 60 and at most at 90.
        release(stop, 60);
        assertFalse(activity.isFinishing());
        release(stop, 90);
        assertTrue(activity.isFinishing());
        assertNull(activity.getMediaPlayer());
    }

    @Test
    public void slidingToSnoozeRearmsTenMinutesAheadAndTheBroadcastBringsItBack() {
        AlarmEntity alarm = alarm(DateTime.now(), "-1", "Drake", true);
        // The broadcast takes the wake lock that snoozing must release. The activity intent it
        // starts is consumed here, so the later lookup returns the snooze's intent.
        context.sendBroadcast(new Intent(context, WakeupService.class).putExtra("ID_ALARM", alarm.getId()));
        idle();
        shadowOf(context).getNextStartedActivity();
        ActivityController<AlarmingActivity> controller = ring(alarm, 0);
        AlarmingActivity activity = controller.get();

        // before is read ahead of the release, so the armed time minus before is at least 600 000
        // ms, ten minutes, and the 1 000 ms margin absorbs the test's own run time.
        long before = System.currentTimeMillis();
        release(activity.findViewById(R.id.seekBarSnooze), 10);
        assertEquals("Snoozed for 10 minutes", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getMediaPlayer().isPlaying());
        // Snoozing also sends the user to the home screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        ShadowAlarmManager.ScheduledAlarm snooze = alarmManager().peekNextScheduledAlarm();
        assertTrue(snooze.getTriggerAtMs() - before >= 600_000 && snooze.getTriggerAtMs() - before < 601_000);

        alarmManager().fireAlarm(snooze);
        idle();
        Intent back = shadowOf(context).getNextStartedActivity();
        assertEquals(AlarmingActivity.class.getName(), back.getComponent().getClassName());
        // The snooze broadcast starts AlarmingActivity with no extras; delivering it as a new
        // intent to the same activity resumes playback.
        controller.newIntent(back);
        assertTrue(activity.getMediaPlayer().isPlaying());
    }

    @Test
    public void fiveStrongShakesDismissAndARepeatingAlarmStaysOn() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer must exist before the activity registers for it.
        shadowOf(sensors).addSensor(accelerometer);
        AlarmEntity alarm = alarm(DateTime.now(), "0,1,2,3,4,5,6", "Drake", true);
        AlarmingActivity activity = ring(alarm, 1).get();
        // A repeating alarm stays enabled when it rings.
        assertTrue(angelApp().alarmBox.get(alarm.getId()).isEnable());

        // Each pass sends one 60 m/s² reading on x, then one at standard gravity. The screen is
        // still open before each of the five passes and finishes after the fifth.
        for (int strong = 1; strong <= 5; strong++) {
            assertFalse(activity.isFinishing());
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{60f, 0f, 0f}).build());
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{9.80665f, 0f, 0f}).build());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRightSumDismissesAndAWrongOneDoesNot() {
        // A content URI sound is used as the player's data source unchanged.
        AlarmEntity alarm = alarm(DateTime.now(), "-1", "content://media/alarm/1", true);
        AlarmingActivity activity = ring(alarm, 2).get();
        assertEquals(DataSource.toDataSource(activity, Uri.parse("content://media/alarm/1")),
                shadowOf(activity.getMediaPlayer()).getDataSource());

        // The body reads as a + b separated by spaces, so 12 + 7 splits into 12, + and 7, and the
        // answer is 19.
        String[] sum = ((TextView) activity.findViewById(R.id.tvMathBody)).getText().toString().split(" ");
        int answer = Integer.parseInt(sum[0]) + Integer.parseInt(sum[2]);
        EditText result = activity.findViewById(R.id.tvMathResult);
        // An 11-digit entry, beyond the int range, and the answer plus one both leave the screen
        // open.
        result.setText("99999999999");
        result.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(activity.isFinishing());
        result.setText(String.valueOf(answer + 1));
        result.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(activity.isFinishing());
        result.setText(String.valueOf(answer));
        result.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theReminderScreenShowsTheMessageAndStops() {
        ReminderEntity reminder = reminder(System.currentTimeMillis());
        Intent intent = new Intent(context, ReminderActivity.class).putExtra("ID_REMINDER", reminder.getId());
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class, intent).setup().get();
        idle();
        // Showing the reminder disables it and posts one ReminderRefreshEvent.
        assertFalse(angelApp().reminderBox.get(reminder.getId()).isEnable());
        assertEquals(1, app.posted(ReminderRefreshEvent.class));
        // The message is shown with three dots appended.
        assertEquals("Take the pills...", ((TextView) activity.findViewById(R.id.tvReminderMessage)).getText().toString());
        assertTrue(activity.getMediaPlayer().isPlaying());
        assertTrue(((AnimationDrawable) ((ImageView) activity.findViewById(R.id.ivAnimation)).getDrawable()).isRunning());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, app.posted(EventStartPendingAlarm.class));

        ((Button) activity.findViewById(R.id.btnStop)).performClick();
        // Unlike the alarm screen after a slide, ReminderActivity keeps its player after Stop,
        // only no longer playing.
        assertFalse(activity.getMediaPlayer().isPlaying());
        assertTrue(activity.isFinishing());
    }
}
