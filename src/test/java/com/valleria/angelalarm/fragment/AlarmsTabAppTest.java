/*
 * Drives the alarms tab of the main screen end to end under Robolectric and reads results back
 * from the alarm box that the application object holds. Most tests start the main activity and
 * work the add or edit form and the row menus through the shared view helpers. They then check the
 * stored AlarmEntity, the row the list renders and how many events of each type the rule reports
 * as posted. Records seeded with stored are put in the box before the activity starts, so the list
 * shows them at position 0. The last test calls the interval formatting directly, with no
 * activity.
 */
package com.valleria.angelalarm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kp.idol.alarm.R;
import com.valleria.angelalarm.AppRule;
import com.valleria.angelalarm.activity.AngelApplication;
import com.valleria.angelalarm.activity.MainActivity;
import com.valleria.angelalarm.database.AlarmEntity;
import com.valleria.angelalarm.util.EventStartPendingAlarm;
import com.valleria.angelalarm.util.AlarmEvent;
import com.valleria.angelalarm.utils.AlarmDay;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import io.objectbox.Box;

import static com.valleria.angelalarm.TestViews.clickDialogButton;
import static com.valleria.angelalarm.TestViews.chooseFromRowMenu;
import static com.valleria.angelalarm.TestViews.form;
import static com.valleria.angelalarm.TestViews.idle;
import static com.valleria.angelalarm.TestViews.loaded;
import static com.valleria.angelalarm.TestViews.openForm;
import static com.valleria.angelalarm.TestViews.pickTime;
import static com.valleria.angelalarm.TestViews.row;
import static com.valleria.angelalarm.TestViews.startMain;
import static com.valleria.angelalarm.TestViews.text;
import static com.valleria.angelalarm.utils.AlarmDay.Friday;
import static com.valleria.angelalarm.utils.AlarmDay.Monday;
import static com.valleria.angelalarm.utils.AlarmDay.Saturday;
import static com.valleria.angelalarm.utils.AlarmDay.Sunday;
import static com.valleria.angelalarm.utils.AlarmDay.Thursday;
import static com.valleria.angelalarm.utils.AlarmDay.Tuesday;
import static com.valleria.angelalarm.utils.AlarmDay.Wednesday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTabAppTest {

    /**
     * Supplies posted(type), which each test reads as the number of events of that type sent by
     * the actions it performed.
     */
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Looked up on every call from the application singleton, so it reads the same store the
     * activity writes to.
     */
    private static Box<AlarmEntity> box() {
        return AngelApplication.Companion.getInstance().alarmBox;
    }

    /**
     * Seeds one enabled alarm at 07:30 with snooze 10 and angel id 1. The interval is a
     * comma-separated list of day indices, and the assertions below show "0,4" read as "Mon, Fri"
     * and "-1" as "Never". put assigns the id that later box().get calls use.
     */
    private static AlarmEntity stored(String name, String interval) {
        AlarmEntity alarm = new AlarmEntity();
        alarm.setName(name);
        alarm.setHourOfDay(7);
        alarm.setMinute(30);
        alarm.setSnoozeTime(10);
        alarm.setInterval(interval);
        alarm.setSoundUrl("Drake");
        alarm.setIsEnable(true);
        alarm.setAngelId(1);
        box().put(alarm);
        return alarm;
    }

    @Test
    public void addingAnAlarmStoresAndListsIt() {
        MainActivity activity = startMain();
        View form = openForm(activity, R.id.btnAddAlarm);

        // The Timepoint the picker confirmed becomes the expected hour and minute for both the
        // record and the row.
        Timepoint time = pickTime(activity, form);
        // the second angel, then a song from the chooser
        form.findViewById(R.id.arrowRight).performClick();
        idle();
        form.findViewById(R.id.tvSound).performClick();
        clickDialogButton(DialogAction.POSITIVE);
        // The sound dialog's positive button starts a chooser for a result. Answering it with
        // RESULT_OK and a file Uri makes the form show only the last path segment, while the
        // record keeps the whole Uri string.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///music/morning.mp3")));
        assertEquals("morning.mp3", text(form, R.id.tvSound));
        ((EditText) form.findViewById(R.id.edtName)).setText("Wake up");
        form.findViewById(R.id.btnDone).performClick();
        idle();

        // Saving closes the form. With no days picked, "-1" is stored and the row reads "Never".
        // One step right from the form's starting angel page is expected to store angel id 8, and
        // exactly one event of each type must be posted.
        assertNull(form(activity));
        assertEquals(1, box().count());
        AlarmEntity alarm = box().getAll().get(0);
        assertEquals("Wake up", alarm.getName());
        assertEquals(time.getHour(), alarm.getHourOfDay());
        assertEquals(time.getMinute(), alarm.getMinute());
        assertEquals("-1", alarm.getInterval());
        assertEquals(Integer.valueOf(8), alarm.getAngelId());
        assertEquals("file:///music/morning.mp3", alarm.getSoundUrl());
        assertEquals(Integer.valueOf(10), alarm.getSnoozeTime());
        assertTrue(alarm.isEnable());
        assertEquals(1, app.posted(EventStartPendingAlarm.class));
        assertEquals(1, app.posted(AlarmEvent.class));

        // The row pads hour and minute to two digits, so hour 7 and minute 5 give "07:05". The
        // interval label is the alarm name followed by the readable days.
        View row = row(activity.findViewById(R.id.alarmsRecyclerView), 0);
        assertEquals(String.format("%02d:%02d", time.getHour(), time.getMinute()), text(row, R.id.tvTime));
        assertEquals("Wake up Never", text(row, R.id.tvInterval));
    }

    @Test
    public void theFormsAngelPagesComeBackAfterARotation() throws InterruptedException {
        // setup creates, starts and resumes the activity, and recreate rebuilds it as a rotation
        // would. The form must therefore be looked up again on the new instance, and its first
        // angel page must have an avatar loaded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        openForm(controller.get(), R.id.btnAddAlarm);
        controller.recreate();
        idle();

        ViewPager pager = form(controller.get()).findViewById(R.id.viewPager);
        assertNotNull(loaded(pager.getChildAt(0).findViewById(R.id.ivAvatar)));
    }

    @Test
    public void doneWithoutATimeShowsTheErrorAndSavesNothing() {
        MainActivity activity = startMain();
        View form = openForm(activity, R.id.btnAddAlarm);

        // With no time picked, Done shows the error toast, stores nothing and keeps the same form
        // view open. Only the back arrow closes it.
        form.findViewById(R.id.btnDone).performClick();
        idle();
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
        assertEquals(0, box().count());
        assertSame(form, form(activity));

        form.findViewById(R.id.ivBackArrow).performClick();
        idle();
        assertNull(form(activity));
    }

    @Test
    public void editingARowUpdatesTheSameRecord() {
        // The stored "0,4" is shown as "Mon, Fri" in both the row and the form, and angel id 1 is
        // expected to open the form's pager on page 2.
        AlarmEntity alarm = stored("Gym", "0,4");
        MainActivity activity = startMain();
        View row = row(activity.findViewById(R.id.alarmsRecyclerView), 0);
        assertEquals("07:30", text(row, R.id.tvTime));
        assertEquals("Gym Mon, Fri", text(row, R.id.tvInterval));

        chooseFromRowMenu(row, "Edit");
        View form = form(activity);
        assertEquals("Edit alarm", text(form, R.id.tvTitle));
        assertEquals("07:30", text(form, R.id.tvTime));
        assertEquals("Mon, Fri", text(form, R.id.tvInterval));
        assertEquals("Gym", text(form, R.id.edtName));
        assertEquals(2, ((ViewPager) form.findViewById(R.id.viewPager)).getCurrentItem());

        form.findViewById(R.id.tvInterval).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).setSelectedIndices(new Integer[]{5, 6});
        clickDialogButton(DialogAction.POSITIVE);
        assertEquals("Weekends", text(form, R.id.tvInterval));
        ((EditText) form.findViewById(R.id.edtName)).setText("Gym day");
        form.findViewById(R.id.btnDone).performClick();
        idle();

        assertEquals(1, box().count());
        AlarmEntity updated = box().get(alarm.getId());
        assertEquals("Gym day", updated.getName());
        assertEquals("5,6", updated.getInterval());
        assertEquals(Integer.valueOf(1), updated.getAngelId());
        assertEquals("Gym day Weekends", text(row(activity.findViewById(R.id.alarmsRecyclerView), 0), R.id.tvInterval));
    }

    @Test
    public void theSwitchAndRemoveActOnTheStoredAlarm() {
        AlarmEntity alarm = stored("Gym", "-1");
        MainActivity activity = startMain();
        View row = row(activity.findViewById(R.id.alarmsRecyclerView), 0);

        // Toggling the switch writes isEnable false at once, with no save step, and posts one
        // event. Confirming Remove deletes the record, empties the adapter and posts a second
        // event.
        row.findViewById(R.id.switchCompat).performClick();
        assertFalse(box().get(alarm.getId()).isEnable());
        assertEquals(1, app.posted(EventStartPendingAlarm.class));

        chooseFromRowMenu(row, "Remove");
        clickDialogButton(DialogAction.POSITIVE);
        assertEquals(0, box().count());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.alarmsRecyclerView)).getAdapter().getItemCount());
        assertEquals(2, app.posted(EventStartPendingAlarm.class));
    }

    @Test
    public void readableIntervalsFollowTheirRules() {
        // null gives "Never", every day gives "Everyday", and Sunday with Saturday gives
        // "Weekends" even in that order. Monday to Friday gives "Weekdays", and the single index
        // "2" gives "Wednesday". Other sets list short day names in the order given, so Saturday,
        // Sunday, Monday reads "Sat, Sun, Mon".
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Never", AlarmDay.convertIntervalToReadable(null, context));
        assertEquals("Everyday", AlarmDay.convertIntervalToReadable(Arrays.asList(AlarmDay.values()), context));
        assertEquals("Weekends", AlarmDay.convertIntervalToReadable(Arrays.asList(Sunday, Saturday), context));
        assertEquals("Weekdays", AlarmDay.convertIntervalToReadable(
                Arrays.asList(Monday, Tuesday, Wednesday, Thursday, Friday), context));
        assertEquals("Wednesday", AlarmDay.convertToReadable("2", context));
        assertEquals("Sat, Sun, Mon", AlarmDay.convertIntervalToReadable(Arrays.asList(Saturday, Sunday, Monday), context));
    }
}
