package com.bellalia.agoravideo.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.bellalia.agoravideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A live tab made in code, as a screen adds one to its tab row: its count badge and its active colours. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {
    @Test
    public void aTabMadeInCodeShowsItsCountAndActiveState() {
        LiveTab tab = new LiveTab(RuntimeEnvironment.getApplication());
        tab.setCount(3);
        TextView count = tab.findViewById(R.id.tv_count);
        assertEquals("3", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        tab.setActive(true);
        assertEquals(0xFF4BA6F7, ((TextView) tab.findViewById(R.id.tv_title)).getCurrentTextColor());
    }
}
