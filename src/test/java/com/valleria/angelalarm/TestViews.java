package com.valleria.angelalarm;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user's finger does: runs the main looper on, picks a popup menu's item, answers a dialog.
 */
public final class TestViews {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Clicks the item with this title in the open popup menu.
     */
    public static void clickPopupItem(String title) {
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
