package com.bellalia.agoravideo.util;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/** Lets a numeric-password field show its digits (the numeric keyboard, no dots). */
public class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source;
    }
}
