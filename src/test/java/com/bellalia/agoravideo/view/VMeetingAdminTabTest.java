/*
 * Builds a meeting admin tab straight from the application context, sets its title and the active
 * flag, then reads the inner title view to check both its text and its active colour.
 */
package com.bellalia.agoravideo.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bellalia.agoravideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A meeting admin tab made in code: its title and active colour. */
@RunWith(RobolectricTestRunner.class)
public class VMeetingAdminTabTest {
    @Test
    public void aTabMadeInCodeShowsItsTitleAndActiveState() {
        VMeetingAdminTab tab = new VMeetingAdminTab(RuntimeEnvironment.getApplication());
        tab.setTitle("参会人");
        tab.setActive(true);
        TextView title = tab.findViewById(R.id.tv_title);
        assertEquals("参会人", title.getText().toString());
        // The expected value is an opaque ARGB int compared with the title's current text colour
        // after setActive(true). Any change to the active colour must change this constant.
        assertEquals(0xFF4BA6F7, title.getCurrentTextColor());
    }
}
