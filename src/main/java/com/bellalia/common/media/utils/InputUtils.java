/*
 * Focuses an EditText and asks the input method service to show the soft keyboard for it; it does
 * nothing when either argument is null.
 */
package com.bellalia.common.media.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputUtils {

    public static void showInput(Activity activity, EditText editText) {
        if (activity == null || editText == null) return;
        // Focus comes first because the keyboard is shown for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
