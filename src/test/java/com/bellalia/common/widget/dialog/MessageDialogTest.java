/*
 * Checks MessageDialog by reaching its btn1, btn2, tvTitle and tv_message fields directly. Each
 * button runs its listener, if one is set, and then dismisses the dialog. The constructor
 * arguments decide whether the title and second button show and what the labels read, and a
 * trailing true keeps the dialog open on back. setUp builds a fresh AppCompatActivity to host the
 * dialogs.
 */
package com.bellalia.common.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The confirm dialog behind most delete / log-out / leave questions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageDialogTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void eachButtonRunsItsListenerAndThenCloses() {
        final StringBuilder calls = new StringBuilder();
        // The two-argument form takes only the context and the message.
        MessageDialog dialog = new MessageDialog(activity, "是否删除?");
        dialog.setBtn1ClickListener(v -> calls.append("1"));
        dialog.setBtn2ClickListener(v -> calls.append("2"));
        dialog.show();
        dialog.btn1.performClick();
        assertEquals("1", calls.toString());
        assertFalse(dialog.isShowing());

        // The same instance can be shown again after it is dismissed, and its listeners stay
        // attached.
        dialog.show();
        dialog.btn2.performClick();
        assertEquals("12", calls.toString());
        assertFalse(dialog.isShowing());

        // Without a listener the button only closes the dialog.
        MessageDialog plain = new MessageDialog(activity, "x");
        plain.show();
        plain.btn1.performClick();
        assertFalse(plain.isShowing());
    }

    @Test
    public void textsDecideTitleAndSecondButton() {
        // The argument order is title, first button, second button, message. A null title hides
        // tvTitle, and a null second label hides btn2.
        MessageDialog single = new MessageDialog(activity, null, "我知道了", null, "不能进入");
        single.show();
        assertFalse(single.isBtn2Visible());
        assertEquals("我知道了", single.btn1.getText().toString());
        assertEquals(View.GONE, single.tvTitle.getVisibility());
        assertEquals("不能进入", single.tv_message.getText().toString());

        MessageDialog full = new MessageDialog(activity, "标题", "确认退出", "取消", "内容");
        full.show();
        assertTrue(full.isBtn2Visible());
        assertEquals(View.VISIBLE, full.tvTitle.getVisibility());
        assertEquals("标题", full.tvTitle.getText().toString());
        assertEquals("取消", full.btn2.getText().toString());
    }

    @Test
    public void canNotCancelKeepsItOpenOnBack() {
        // The trailing true keeps the dialog showing on back; the short constructor leaves it
        // cancelable.
        MessageDialog dialog = new MessageDialog(activity, null, "确定", "取消", "内容", true);
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        MessageDialog normal = new MessageDialog(activity, "内容");
        normal.show();
        normal.onBackPressed();
        assertFalse(normal.isShowing());
    }
}
