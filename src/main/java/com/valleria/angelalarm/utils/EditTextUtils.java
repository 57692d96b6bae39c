package com.valleria.angelalarm.utils;

import android.widget.EditText;

public final class EditTextUtils {

    /**
     * The field's text as a String, empty when nothing is typed.
     */
    public static String getText(EditText editText) {
        return editText.getText().toString();
    }
}
