/*
 * Exercises EditTextLengthHelper with a weighted limit of 6 in two ways: its InputFilter applied
 * to text typed at the end of existing text, and its trim of an EditText's whole text.
 */
package com.bellalia.dccommonlib.Utils;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.text.SpannedString;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The say-hello box limits its text by weighted length: CJK characters count two. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditTextLengthHelperTest {

    /**
     * Calls the filter as the framework would for typing at the end: the empty range at
     * existing.length() is replaced by all of typed.
     */
    private CharSequence type(InputFilter filter, String typed, String existing) {
        return filter.filter(typed, 0, typed.length(), new SpannedString(existing), existing.length(), existing.length());
    }

    @Test
    public void cutsTypedTextAtTheWeightedLimit() {
        InputFilter filter = EditTextLengthHelper.getInstance().lengthResult(6);
        // "abcd" weighs 4, leaving 2, so "ab" passes whole.
        assertEquals("ab", type(filter, "ab", "abcd").toString());
        // Again 2 remain: "中" takes both, so "文" is cut.
        assertEquals("中", type(filter, "中文", "abcd").toString());
        // "中文中" weighs 6, leaving nothing for "a".
        assertEquals("", type(filter, "a", "中文中").toString());
        // Existing text already weighs 8, over the limit, so nothing typed is kept.
        assertEquals("", type(filter, "x", "abcdefgh").toString());
    }

    @Test
    public void cutsLongTextToTheWeightedLimit() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setText("abcdefghij");
        EditTextLengthHelper.getInstance().editTextNum(edit, 6);
        // Ten ASCII characters weigh 10 and are cut to the first six.
        assertEquals("abcdef", edit.getText().toString());
    }
}
