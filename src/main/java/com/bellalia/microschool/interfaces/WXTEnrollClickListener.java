/*
 * Callback interface that hands the clicked View to the implementer for an enroll action.
 */
package com.bellalia.microschool.interfaces;

import android.view.View;

public interface WXTEnrollClickListener {
    void onEnrollClick(View view);
}
