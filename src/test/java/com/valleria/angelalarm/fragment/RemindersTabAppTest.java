/*
 * Drives the reminders tab of the main screen end to end under Robolectric and reads results from
 * the reminder box held by the application object. Tests work the add and edit forms, which need a
 * date from a date picker as well as a time, a message and a name. They then check the stored
 * ReminderEntity, the rendered row and the event counts from the rule. The last test rebinds a
 * row's view holder to another position and checks that the earlier reminder is left unchanged.
 */
package com.valleria.angelalarm.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.kp.idol.alarm.R;
import com.valleria.angelalarm.AppRule;
import com.valleria.angelalarm.activity.AngelApplication;
import com.valleria.angelalarm.activity.MainActivity;
import com.valleria.angelalarm.database.ReminderEntity;
import com.valleria.angelalarm.util.ReminderRefreshEvent;
import com.valleria.angelalarm.util.EventStartPendingAlarm;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import io.objectbox.Box;

import static com.valleria.angelalarm.TestViews.clickDialogButton;
import static com.valleria.angelalarm.TestViews.chooseFromRowMenu;
import static com.valleria.angelalarm.TestViews.form;
import static com.valleria.angelalarm.TestViews.idle;
import static com.valleria.angelalarm.TestViews.openForm;
import static com.valleria.angelalarm.TestViews.pickTime;
import static com.valleria.angelalarm.TestViews.row;
import static com.valleria.angelalarm.TestViews.startMain;
import static com.valleria.angelalarm.TestViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemindersTabAppTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Looked up on every call from the application singleton, so it reads the same store the
     * activity writes to.
     */
    private static Box<ReminderEntity> box() {
        return AngelApplication.Companion.getInstance().reminderBox;
    }

    /**
     * Seeds an enabled, never-repeating reminder at 21:05 with a start time on a fixed day. Each
     * call adds a new record, so two calls give two reminders.
     */
    private static ReminderEntity stored() {
        ReminderEntity reminder = new ReminderEntity();
        reminder.setName("Pills");
        reminder.setMessage("Take the pills");
        reminder.setHourOfDay(21);
        reminder.setMinute(5);
        reminder.setInterval("-1");
        reminder.setSoundUrl("Drake");
        reminder.setIsEnable(true);
        Calendar start = Calendar.getInstance();
        // Calendar.set leaves seconds and milliseconds from the current clock, which is why start
        // times are later compared only to the minute.
        start.set(2030, Calendar.MARCH, 9, 21, 5);
        reminder.setStartTime(start.getTimeInMillis());
        reminder.setAngelId(1);
        box().put(reminder);
        return reminder;
    }

    /**
     * Opens the picker from tvDate and finds it by tag in the platform fragment manager, not the
     * support one. It records the day the picker had preselected and confirms with OK. The
     * returned Calendar keeps the current time of day, so callers compare only its date fields.
     */
    private static Calendar pickDate(MainActivity activity, View form) {
        form.findViewById(R.id.tvDate).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        MonthAdapter.CalendarDay day = picker.getSelectedDay();
        Calendar date = Calendar.getInstance();
        date.set(day.getYear(), day.getMonth(), day.getDay());
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
        return date;
    }

    @Test
    public void addingAReminderStoresItWithItsStartTime() {
        MainActivity activity = startMain();
        View form = openForm(activity, R.id.btnAddReminder);
        Calendar date = pickDate(activity, form);
        Timepoint time = pickTime(activity, form);
        // One step right makes the left arrow visible. As in the alarm form, one step is expected
        // to store angel id 8.
        form.findViewById(R.id.arrowRight).performClick();
        idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.arrowLeft).getVisibility());
        ((EditText) form.findViewById(R.id.edtReminder)).setText("Call mum");
        ((EditText) form.findViewById(R.id.edtName)).setText("Family");
        form.findViewById(R.id.btnDone).performClick();
        idle();

        // Saving closes the form. With no sound chosen, the stored sound is the form's default
        // value asserted below. The start time joins the picked date and time and is checked by
        // year, day of year, hour and minute. One EventStartPendingAlarm and one
        // ReminderRefreshEvent must be posted.
        assertNull(form(activity));
        assertEquals(1, box().count());
        ReminderEntity reminder = box().getAll().get(0);
        assertEquals("Call mum", reminder.getMessage());
        assertEquals("Family", reminder.getName());
        assertEquals(Integer.valueOf(8), reminder.getAngelId());
        assertEquals("Sơn Tùng", reminder.getSoundUrl());
        assertTrue(reminder.isEnable());
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(reminder.getStartTime());
        assertEquals(date.get(Calendar.YEAR), start.get(Calendar.YEAR));
        assertEquals(date.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        assertEquals(time.getHour(), start.get(Calendar.HOUR_OF_DAY));
        assertEquals(time.getMinute(), start.get(Calendar.MINUTE));
        assertEquals(1, app.posted(EventStartPendingAlarm.class));
        assertEquals(1, app.posted(ReminderRefreshEvent.class));

        // The row shows the message, and the interval label is the name followed by the readable
        // days.
        View row = row(activity.findViewById(R.id.recyclerView), 0);
        assertEquals("Call mum", text(row, R.id.tvMessage));
        assertEquals("Family Never", text(row, R.id.tvInterval));
    }

    @Test
    public void doneWithAFieldOrTheMessageMissingSavesNothing() {
        MainActivity activity = startMain();
        View form = openForm(activity, R.id.btnAddReminder);
        // The checks run in this order. With only a time picked, the fill-in-every-field toast
        // shows. With a date and a time but no message, the write-a-message toast shows. Neither
        // attempt stores anything.
        pickTime(activity, form);
        form.findViewById(R.id.btnDone).performClick();
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());

        pickDate(activity, form);
        form.findViewById(R.id.btnDone).performClick();
        assertEquals("Please write a message", ShadowToast.getTextOfLatestToast());
        assertEquals(0, box().count());
    }

    @Test
    public void editingARowUpdatesTheSameRecord() {
        // The form is prefilled with the date as day/month/year without padding, the time as 21:05
        // and the stored message. Only the message is changed before saving.
        ReminderEntity reminder = stored();
        MainActivity activity = startMain();
        View row = row(activity.findViewById(R.id.recyclerView), 0);
        assertEquals("21:05", text(row, R.id.tvTime));
        chooseFromRowMenu(row, "Edit");

        View form = form(activity);
        assertEquals("Edit reminder", text(form, R.id.tvTitle));
        assertEquals("9/3/2030", text(form, R.id.tvDate));
        assertEquals("21:05", text(form, R.id.tvTime));
        assertEquals("Take the pills", text(form, R.id.edtReminder));
        ((EditText) form.findViewById(R.id.edtReminder)).setText("Take two pills");
        form.findViewById(R.id.btnDone).performClick();
        idle();

        assertEquals(1, box().count());
        ReminderEntity updated = box().get(reminder.getId());
        assertEquals("Take two pills", updated.getMessage());
        // Dividing milliseconds by 60000 compares whole minutes. For example, 21:05:12.345 and
        // 21:05:40.000 give the same quotient, so seconds the form never shows cannot fail the
        // check.
        assertEquals(reminder.getStartTime() / 60000, updated.getStartTime() / 60000);
        assertEquals("Take two pills", text(row(activity.findViewById(R.id.recyclerView), 0), R.id.tvMessage));
    }

    @Test
    public void theSwitchAndRemoveActOnTheStoredReminder() {
        ReminderEntity reminder = stored();
        MainActivity activity = startMain();
        View row = row(activity.findViewById(R.id.recyclerView), 0);

        // The switch writes isEnable false at once and posts one event. Confirming Remove deletes
        // the record and empties the adapter.
        row.findViewById(R.id.switchCompat).performClick();
        assertFalse(box().get(reminder.getId()).isEnable());
        assertEquals(1, app.posted(EventStartPendingAlarm.class));

        chooseFromRowMenu(row, "Remove");
        clickDialogButton(DialogAction.POSITIVE);
        assertEquals(0, box().count());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aRecycledRowLeavesThePreviousRemindersSwitchAlone() {
        ReminderEntity on = stored();
        ReminderEntity off = stored();
        // put on a record that already has an id updates it, so the second reminder is stored
        // disabled and the box still holds two records.
        off.setIsEnable(false);
        box().put(off);
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View row = row(list, 0);

        // what scrolling does: the first row's view is bound to the second reminder
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(row), 1);
        // The rebound row must show the second reminder's unchecked state. Showing it must not
        // write to the first reminder or post any event.
        assertFalse(((SwitchCompat) row.findViewById(R.id.switchCompat)).isChecked());
        assertTrue(box().get(on.getId()).isEnable());
        assertEquals(0, app.posted(EventStartPendingAlarm.class));
    }
}
