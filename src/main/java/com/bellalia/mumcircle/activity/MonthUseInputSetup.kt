/*
 * Sets up an EditText for number-only input with an empty hint.
 */
package com.bellalia.mumcircle.activity

import android.text.InputFilter
import android.text.InputType
import android.widget.EditText

internal object MonthUseInputSetup : (EditText) -> Unit {
    override fun invoke(it: EditText) {
        it.inputType = InputType.TYPE_CLASS_NUMBER
        // Nine digits caps the value at 999999999, which is below Int.MAX_VALUE.
        it.filters = arrayOf(InputFilter.LengthFilter(9))
        it.hint = ""
    }

}
