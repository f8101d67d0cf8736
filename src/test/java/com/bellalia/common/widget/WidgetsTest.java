/*
 * Exercises shared widgets inside a fresh AppCompatActivity that setUp builds for each test. It
 * covers CustomDialog's buttons, ClearEditText's clear icon, UISwitchButton's silent state change,
 * WheelView's change reporting and bounds, and AlertView's action sheet. The widgets are driven by
 * calling performClick or onTouchEvent on their views. findText walks a dialog's view tree to
 * reach an entry by its label.
 */
package com.bellalia.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bellalia.common.R;
import com.bellalia.common.widget.alertview.AlertView;
import com.bellalia.common.widget.wheel.WheelView;
import com.bellalia.common.widget.wheel.adapter.TextWheelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Rules of the shared widgets that screens rely on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup() drives the activity to the resumed state, so dialogs have a live window to show
        // in.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void customDialogButtonsGoToTheEventOrClose() {
        final List<String> calls = new ArrayList<>();
        // The event given to the Builder runs on the positive button and, as the asserts below
        // show, leaves the dialog open.
        CustomDialog dialog = new CustomDialog.Builder(activity, d -> calls.add("ok"))
                .setMessage("确认清空聊天记录?").setPositive("确定").setNegative("取消").create();
        dialog.show();
        TextView sure = dialog.findViewById(R.id.sure);
        TextView cancel = dialog.findViewById(R.id.cancel);
        assertEquals("确认清空聊天记录?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        sure.performClick();
        assertEquals(1, calls.size());
        assertTrue(dialog.isShowing());
        // The negative button's default is to close.
        cancel.performClick();
        assertFalse(dialog.isShowing());

        // Without an event the single button closes; the unset one stays hidden.
        CustomDialog notice = new CustomDialog.Builder(activity, null).setMessage(android.R.string.ok)
                .setPositive("我知道了").create();
        notice.show();
        // An unset negative label leaves the cancel view GONE.
        assertEquals(View.GONE, notice.findViewById(R.id.cancel).getVisibility());
        notice.findViewById(R.id.sure).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void clearIconEmptiesTheFieldAndTellsTheCallback() {
        // The field is placed in the activity and focused before any text is set.
        ClearEditText edit = new ClearEditText(activity);
        activity.setContentView(edit, new ViewGroup.LayoutParams(400, 100));
        final boolean[] cleared = {false};
        edit.setClear(() -> cleared[0] = true);
        edit.requestFocus();
        // Index 2 of the compound drawables is the right-hand one, where the clear icon sits. It
        // is absent while the text is empty and appears once text is set.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("张三");
        assertNotNull(edit.getCompoundDrawables()[2]);
        // Measuring and laying out at 400 by 100 gives the view real bounds, which the touch
        // position is checked against.
        edit.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 400, 100);

        // Two pixels inside the right padding, at the right edge where the icon is drawn; y 50 is
        // mid-height.
        float iconX = 400 - edit.getPaddingRight() - 2;
        // A lone ACTION_UP, with no ACTION_DOWN before it, is enough to clear the text and call
        // the callback.
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, iconX, 50, 0));
        assertEquals("", edit.getText().toString());
        assertTrue(cleared[0]);
        assertNull(edit.getCompoundDrawables()[2]);

        // setClearIconVisible(false) hides it for a field that only shows text.
        edit.setText("abc");
        edit.setClearIconVisible(false);
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    public void switchRestoresStateWithoutTellingTheListener() {
        UISwitchButton button = new UISwitchButton(activity);
        final List<Boolean> told = new ArrayList<>();
        button.setOnCheckedChangeListener((b, checked) -> told.add(checked));
        // setChecked(value, false) changes the state without calling the listener. Passing true
        // notifies the listener with the new value.
        button.setChecked(true, false);
        assertTrue(button.isChecked());
        assertTrue(told.isEmpty());
        button.setChecked(false, true);
        assertEquals(1, told.size());
        assertFalse(told.get(0));
    }

    @Test
    public void wheelReportsEachChangeAndStaysWithinItsItems() {
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new TextWheelAdapter(activity, new String[]{"60秒", "120秒", "180秒"}));
        final List<String> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
        // Setting the same index again reports nothing, and index 9 is clamped to the last item,
        // 2, so only two changes are logged.
        wheel.setCurrentItem(1);
        wheel.setCurrentItem(1);
        wheel.setCurrentItem(9);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals("[0>1, 1>2]", changes.toString());
    }

    @Test
    public void actionSheetReportsTheTappedEntryOrCancel() {
        final List<Integer> picked = new ArrayList<>();
        // The third argument is the cancel label. The array holds the sheet's entries, which are
        // reported by their position.
        new AlertView(null, null, "取消", new String[]{"男", "女", "保密"}, activity,
                AlertView.Style.ActionSheet, (o, position) -> picked.add(position)).show();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Tapping "女", at index 1, reports 1 and dismisses the sheet.
        findText(sheet.getWindow().getDecorView(), "女").performClick();
        assertFalse(sheet.isShowing());

        new AlertView(null, null, "取消", new String[]{"拍照"}, activity,
                AlertView.Style.ActionSheet, (o, position) -> picked.add(position)).show();
        // Tapping the cancel label reports -1.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        assertEquals("[1, -1]", picked.toString());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; it returns
     * null when nothing matches.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
