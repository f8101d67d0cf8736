/*
 * Declares a callback with a single click method that receives the clicked View.
 */
package com.bellalia.wwhappy.utils;

import android.view.View;

public interface OnLimitClickListener {
    void onClick(View v);
}
