/*
 * Keeps one system alarm armed for whichever stored alarm or reminder fires next and, on Android O
 * and later, keeps the service in the foreground with a notification naming that alarm. Service
 * creation, every start command and every EventStartPendingAlarm event cancel the armed intent and
 * re-read both stores on a background thread. findNextAlarm then uses nextTriggerTime to pick the
 * earliest enabled entry, and scheduleAlarm arms AlarmManager to deliver that entry's ID to
 * WakeupService. The sticky EventMainScreen event sets mainScreenVisible, which decides whether
 * the service stops itself when nothing is enabled.
 */
package com.valleria.angelalarm.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.blankj.utilcode.util.LogUtils;
import com.kp.idol.alarm.R;
import com.valleria.angelalarm.activity.AngelApplication;
import com.valleria.angelalarm.activity.MainActivity;
import com.valleria.angelalarm.database.AlarmEntity;
import com.valleria.angelalarm.database.BaseAlarm;
import com.valleria.angelalarm.database.ReminderEntity;
import com.valleria.angelalarm.util.EventMainScreen;
import com.valleria.angelalarm.utils.AlarmDay;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import com.valleria.angelalarm.util.EventStartPendingAlarm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class MyAlarmService extends Service {

    /**
     * The intent currently armed with AlarmManager, or null when nothing is armed; both
     * cancelPendingAlarm and scheduleAlarm read and replace it under the service lock.
     */
    private PendingIntent pendingAlarmIntent;
    /**
     * Starts true, so the service does not stop itself for lack of alarms until an EventMainScreen
     * event reports the main screen as not running.
     */
    private boolean mainScreenVisible = true;
    /**
     * The in-flight read of both stores, kept so that a newer scheduling request can unsubscribe
     * an older one that has not finished.
     */
    private Subscription scheduleSubscription;

    /**
     * Emits the stored list once and completes, so the zip in scheduleNextAlarm completes too and
     * releases its worker thread.
     */
    private Observable<List<AlarmEntity>> alarmsObservable = Observable.create(new Observable.OnSubscribe<List<AlarmEntity>>() {
        @Override
        public void call(Subscriber<? super List<AlarmEntity>> subscriber) {
            subscriber.onNext(AngelApplication.Companion.getInstance().alarmBox.getAll());
            subscriber.onCompleted();
        }
    });

    /**
     * Same one-shot read as alarmsObservable but for reminders; the zip pairs its single list with
     * the single alarms list.
     */
    private Observable<List<ReminderEntity>> remindersObservable = Observable.create(new Observable.OnSubscribe<List<ReminderEntity>>() {
        @Override
        public void call(Subscriber<? super List<ReminderEntity>> subscriber) {
            subscriber.onNext(AngelApplication.Companion.getInstance().reminderBox.getAll());
            subscriber.onCompleted();
        }
    });

    /**
     * Returns alarmStartingTime unchanged while it is still in the future; otherwise returns the
     * next wall-clock time at hourOfDay:minute, on any day when alarmDays is null or empty, else
     * on one of the listed weekdays.
     */
    public static long nextTriggerTime(long alarmStartingTime, int hourOfDay, int minute, List<AlarmDay> alarmDays) {

        if (System.currentTimeMillis() >= alarmStartingTime) {

            DateTime currentDateTime = new DateTime(Calendar.getInstance());

            // Without weekdays the alarm is daily: with the time now 10:30, a 07:00 alarm gives
            // tomorrow 07:00 and an 11:00 alarm gives today 11:00.
            if (alarmDays == null || alarmDays.isEmpty()) {
                DateTime dateTimeAlarmTemp = new DateTime(Calendar.getInstance())
                        .withHourOfDay(hourOfDay)
                        .withMinuteOfHour(minute)
                        .withSecondOfMinute(0);
                if (currentDateTime.getMillis() > dateTimeAlarmTemp.getMillis()) {
                    dateTimeAlarmTemp = dateTimeAlarmTemp.plusDays(1);
                }
                return dateTimeAlarmTemp.getMillis();
            } else {
                List<Long> alarmTimes = new ArrayList<>();

                for (AlarmDay alarmDayTemp : alarmDays) {

                    DateTime dateTimeAlarmTemp = new DateTime(Calendar.getInstance())
                            .withHourOfDay(hourOfDay)
                            .withMinuteOfHour(minute)
                            .withSecondOfMinute(0);

                    // Joda numbers the days Monday 1 to Sunday 7 and withDayOfWeek stays inside
                    // the current Monday-based week, so a day already behind today is moved into
                    // next week first. With today Wednesday 10:00 and a 07:00 alarm on Monday and
                    // Friday, Monday gives next Monday 07:00 and Friday gives this Friday 07:00.
                    if (dateTimeAlarmTemp.getDayOfWeek() == alarmDayTemp.getDayOfWeek()) {
                        if (currentDateTime.getMillis() > dateTimeAlarmTemp.getMillis()) {
                            dateTimeAlarmTemp = dateTimeAlarmTemp.plusWeeks(1);
                        }
                    } else if (dateTimeAlarmTemp.getDayOfWeek() > alarmDayTemp.getDayOfWeek()) {
                        dateTimeAlarmTemp = dateTimeAlarmTemp.plusWeeks(1);
                    }

                    alarmTimes.add(dateTimeAlarmTemp.withDayOfWeek(alarmDayTemp.getDayOfWeek()).getMillis());

                }

                // Sort the alarm time list
                Collections.sort(alarmTimes, new Comparator<Long>() {
                    @Override
                    public int compare(Long leftTime, Long rightTime) {
                        return (int) (leftTime - rightTime);
                    }
                });

                // After the ascending sort the first entry is the earliest of the candidate times,
                // one per listed day.
                return alarmTimes.get(0);
            }

        } else {
            return alarmStartingTime;
        }
    }

    /**
     * On Android O and later a service started with startForegroundService must call
     * startForeground soon after, which onCreate does through showForegroundNotification.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyAlarmService.class);
        if (isAndroidOreoOrLater()) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private static boolean isAndroidOreoOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Scans both stores on an IO thread and stops the service only when no alarm and no reminder
     * is enabled; nothing is returned to the caller and the result is handled entirely in
     * doOnNext.
     */
    public static void stopIfNoEnabledAlarms(final Context context) {
        Observable.zip(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (AlarmEntity alarm : AngelApplication.Companion.getInstance().alarmBox.getAll()) {
                    if (alarm.isEnable()) {
                        return true;
                    }
                }
                return false;
            }
        }), Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (ReminderEntity reminder : AngelApplication.Companion.getInstance().reminderBox.getAll()) {
                    if (reminder.isEnable()) {
                        return true;
                    }
                }
                return false;
            }
        }), new Func2<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                return aBoolean || aBoolean2;
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean atLeastOneEnabled) {
                        if (!atLeastOneEnabled) {
                            context.stopService(new Intent(context, MyAlarmService.class));
                        }
                    }
                })
                .subscribe();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, and each start
     * re-arms the next alarm from the stores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStartPendingAlarm(null);
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registration comes before the first scheduling so later EventStartPendingAlarm events
        // and the sticky EventMainScreen event reach this instance.
        EventBus.getDefault().register(this);

        showForegroundNotification(getString(R.string.notification_alarm_title),
                MessageFormat.format(
                        getString(R.string.notification_alarm_content),
                        getString(R.string.app_name)));

        onStartPendingAlarm(null);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe
    public void onStartPendingAlarm(EventStartPendingAlarm event) {
        cancelPendingAlarm();
        scheduleNextAlarm();
    }

    /**
     * The event is sticky, so a state posted before this service registered is still delivered;
     * removing it afterwards keeps a later registration from receiving the same stale state.
     */
    @Subscribe(sticky = true)
    public void onMainScreenStateChanged(EventMainScreen event) {
        this.mainScreenVisible = event.isRunning();
        EventBus.getDefault().removeStickyEvent(event);
    }


    /**
     * Besides cancelling the armed intent, this resets the notification to the generic text so it
     * no longer names an alarm that is no longer armed.
     */
    private synchronized void cancelPendingAlarm() {
        if (pendingAlarmIntent != null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingAlarmIntent);
            pendingAlarmIntent = null;

            showForegroundNotification(getString(R.string.notification_alarm_title),
                    MessageFormat.format(getString(R.string.notification_alarm_content), getString(R.string.app_name)));
        }
    }

    /**
     * Reads both stores on a fresh thread; the combining function runs on that worker thread,
     * because observeOn only moves what comes after the zip, so findNextAlarm and scheduleAlarm
     * run off the main thread.
     */
    private void scheduleNextAlarm() {
        if (scheduleSubscription != null && !scheduleSubscription.isUnsubscribed()) {
            scheduleSubscription.unsubscribe();
        }

        scheduleSubscription = Observable.zip(alarmsObservable, remindersObservable, new Func2<List<AlarmEntity>, List<ReminderEntity>, Object>() {

            @Override
            public Object call(List<AlarmEntity> alarms, List<ReminderEntity> reminders) {
                // The results have arrived, so the field no longer refers to a read that could
                // still be cancelled.
                scheduleSubscription = null;

                List<BaseAlarm> baseAlarms = new ArrayList<>();
                baseAlarms.addAll(alarms);
                baseAlarms.addAll(reminders);

                BaseAlarm entity = findNextAlarm(baseAlarms);
                if (entity == null) {
                    // With nothing enabled, the service keeps running while the main screen is
                    // visible and stops only once the screen is reported gone.
                    if (!mainScreenVisible) {
                        stopSelf();
                    }
                } else {
                    scheduleAlarm(entity);
                }
                return null;
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Synchronized with cancelPendingAlarm because both replace pendingAlarmIntent and may run on
     * different threads.
     */
    private synchronized void scheduleAlarm(BaseAlarm alarm) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (pendingAlarmIntent != null) {
            alarmManager.cancel(pendingAlarmIntent);
        }

        long triggerTime = nextTriggerTime(alarm.getStartingTime(),
                alarm.getHourOfDay(),
                alarm.getMinute(),
                AlarmDay.convertToInterval(alarm.getInterval()));


        String message = getString(R.string.app_name);

        Intent wakeIntent = new Intent(this, WakeupService.class);
        if (alarm instanceof AlarmEntity) {
            long alarmId = ((AlarmEntity) alarm).getId();
            LogUtils.d("send ID: " + alarmId);
            wakeIntent.putExtra("ID_ALARM", alarmId);
            message = ((AlarmEntity) alarm).getName();
        } else if (alarm instanceof ReminderEntity) {
            long reminderId = ((ReminderEntity) alarm).getId();
            wakeIntent.putExtra("ID_REMINDER", reminderId);
            LogUtils.d("send ID: " + reminderId);
            message = ((ReminderEntity) alarm).getName();
        }
        // Request code 0 together with FLAG_UPDATE_CURRENT makes every call reuse one pending
        // intent and replace its extras, so only one alarm is ever armed.
        pendingAlarmIntent = PendingIntent.getBroadcast(this, 0, wakeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP takes a wall-clock time in milliseconds, which nextTriggerTime produces, and
        // wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingAlarmIntent);

        Date date = new Date();
        date.setTime(triggerTime);

        String notifyContent = MessageFormat.format(
                getString(R.string.notification_alarm_content_waiting),
                message,
                SimpleDateFormat.getDateTimeInstance().format(date));

        showForegroundNotification(getString(R.string.notification_alarm_title), notifyContent);
    }

    /**
     * Linear scan over enabled entries that keeps the one with the smallest trigger time; on a tie
     * the earlier entry in the list wins, and the result is null when the list is empty or nothing
     * is enabled.
     */
    private BaseAlarm findNextAlarm(List<BaseAlarm> alarms) {
        BaseAlarm entityTemp = null;
        long closeTime = Long.MAX_VALUE;

        if (alarms == null || alarms.isEmpty()) {
            return null;
        }

        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).isEnable()) {
                if (entityTemp == null) {
                    entityTemp = alarms.get(i);
                    closeTime = nextTriggerTime(entityTemp.getStartingTime(),
                            entityTemp.getHourOfDay(),
                            entityTemp.getMinute(),
                            AlarmDay.convertToInterval(entityTemp.getInterval()));
                } else {
                    BaseAlarm baseAlarmTemp = alarms.get(i);
                    long alarmTimeTemp = nextTriggerTime(baseAlarmTemp.getStartingTime(),
                            baseAlarmTemp.getHourOfDay(),
                            baseAlarmTemp.getMinute(),
                            AlarmDay.convertToInterval(baseAlarmTemp.getInterval()));

                    if (alarmTimeTemp < closeTime) {
                        closeTime = alarmTimeTemp;
                        entityTemp = alarms.get(i);
                    }
                }
            }
        }
        return entityTemp;
    }

    private void showForegroundNotification(String title, String message) {
        // Below Android O the service is started with startService and needs no foreground
        // notification.
        if (!isAndroidOreoOrLater()) {
            return;
        }
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        Notification notification = new NotificationCompat.Builder(this, "alarming channel")
                .setSmallIcon(R.drawable.ic_notification_alarm)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(intent)
                .build();
        // Creating a channel whose id already exists does not add a second channel, so calling
        // this method again is harmless.
        NotificationChannel notificationChannel = new NotificationChannel("alarming channel", "alarm", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("alarm");

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        // The fixed id 1012 means each call replaces the same notification instead of posting a
        // new one.
        startForeground(1012, notification);
    }

}
