package com.valleria.angelalarm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kp.idol.alarm.R;
import com.valleria.angelalarm.activity.MainActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user's finger and eyes do: starts the main screen, opens a form, picks a time or a popup
 * menu's item, answers a dialog, reads a row.
 */
public final class TestViews {

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The add or edit form open over the pager, or null.
     */
    public static View form(MainActivity activity) {
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        return form == null ? null : form.getView();
    }

    public static View openForm(MainActivity activity, int addButton) {
        activity.findViewById(addButton).performClick();
        idle();
        return form(activity);
    }

    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Opens the form's time picker and confirms the time it shows.
     */
    public static Timepoint pickTime(Activity activity, View form) {
        form.findViewById(R.id.tvTime).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("TimPicker");
        Timepoint time = picker.getSelectedTime();
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
        return time;
    }

    /**
     * Waits up to two seconds for Glide to put an image in the view, and returns it.
     */
    public static Drawable loaded(ImageView view) throws InterruptedException {
        for (int wait = 0; wait < 100 && view.getDrawable() == null; wait++) {
            Thread.sleep(20);
            idle();
        }
        return view.getDrawable();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Opens a list row's more menu and picks the item with this title.
     */
    public static void chooseFromRowMenu(View row, String title) {
        row.findViewById(R.id.ivMoreAction).performClick();
        idle();
        clickPopupItem(title);
    }

    /**
     * Clicks the item with this title in the open popup menu.
     */
    private static void clickPopupItem(String title) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView list = findList(windows.getRootView(name));
            if (list == null) {
                continue;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(list.getAdapter().getItem(i).toString())) {
                    list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                    idle();
                    return;
                }
            }
        }
        fail("No popup item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    public static void clickDialogButton(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        idle();
    }
}
