/*
 * Drives the full-screen editor of group g1, which has three stored members. Typing @ opens the
 * member picker for a result, the picked member comes back as a mention, and sending posts a
 * SendBottomEditText on the EventBus. This test subscribes to that event and collects it in sent.
 * setUp logs in as 1001, clears and refills the member store, registers for events and builds the
 * editor. mentionZhangSan runs the picker step that both tests share.
 */
package com.bellalia.imsdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.db.po.GroupUserPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.event.SendBottomEditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The full-screen editor of a group chat: a typed @ picks a member, the mention is one unit, the text is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class FullScreenEditActivityTest {
    /**
     * Filled by onEvent, which EventBus calls on the posting thread, so the event is there as soon
     * as the send click returns.
     */
    private final List<SendBottomEditText> sent = new ArrayList<>();
    private FullScreenEditActivity editor;
    private EditText input;

    @Subscribe
    public void onEvent(SendBottomEditText e) {
        sent.add(e);
    }

    @Before
    public void setUp() {
        // The app sets the image loader up at start (the picker shows the members' pictures).
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        ImSdk sdk = ImSdk.getInstance();
        sdk.initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        sdk.initUser("tok", "1001", "Me", "Me", "", false);
        // The member store binds to the user of its first use (earlier tests ran as others).
        GroupUserInfoDao.instance = null;
        for (String[] m : new String[][]{{"1001", "Me"}, {"u2", "张三"}, {"u3", "Bob"}}) {
            // The name is passed twice to the constructor, and groupId ties each member to g1.
            GroupUserPo user = new GroupUserPo(m[0], "", m[1], 0, 0, m[1]);
            user.groupId = "g1";
            GroupUserInfoDao.saveUser(user);
        }
        // Unregistered in tearDown so that later tests do not add to this list.
        EventBus.getDefault().register(this);
        // canAt true lets a typed @ open the picker, and the editor starts with empty content.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenEditActivity.class)
                .putExtra("groupId", "g1").putExtra("canAt", true).putExtra("content", "");
        editor = Robolectric.buildActivity(FullScreenEditActivity.class, intent).setup().get();
        input = editor.findViewById(R.id.et_chat);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ImDbHelper.closeAll();
    }

    /** Types @, picks 张三 in the member picker (others than me, "all" first), and returns the mention. */
    private void mentionZhangSan() {
        input.append("@");
        // Typing @ must start the picker for a result at once; the editor's shadow hands over that
        // intent.
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AtChatMemberActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("g1", picker.intent.getStringExtra("intent_extra_group_id"));
        // The picker is built from the very intent the editor sent, so it sees the group id.
        AtChatMemberActivity at = Robolectric.buildActivity(AtChatMemberActivity.class, picker.intent).setup().get();
        ListView list = at.findViewById(R.id.lv_at_member);
        // Three rows: "all" first, then the two members other than 1001, with u3 at row 1 and u2
        // at row 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("all", ((GroupInfo2Bean.Data.UserInfo) list.getAdapter().getItem(0)).id);
        assertEquals("Bob", ((GroupInfo2Bean.Data.UserInfo) list.getAdapter().getItem(1)).name);
        // Taps row 2, member u2, and the picker sets RESULT_OK with its result intent.
        list.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(at).getResultCode());
        // Hands the picker's result back to the editor as the system would, which puts the mention
        // into the text.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(at).getResultIntent());
    }

    @Test
    public void mentionedMemberIsSentWithTheText() {
        mentionZhangSan();
        // The mention replaces the typed @ and ends with a space.
        assertEquals("@张三 ", input.getText().toString());
        input.append("你好");
        editor.findViewById(R.id.btn_send).performClick();

        assertEquals(1, sent.size());
        assertEquals("@张三 你好", sent.get(0).content);
        // One span for the one mention, carrying its user id u2.
        assertEquals(1, sent.get(0).spans.length);
        assertEquals("u2", sent.get(0).spans[0].userId);
        // Sending also closes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backspaceAtTheEndOfAMentionDeletesItWhole() {
        input.setText("看 ");
        // The caret at 2 sits right after the two typed characters, and the mention is inserted
        // there.
        input.setSelection(2);
        mentionZhangSan();
        assertEquals("看 @张三 ", input.getText().toString());
        // Deletes only the last character, the mention's trailing space, and the whole mention
        // goes with it.
        input.getText().delete(input.length() - 1, input.length());
        assertEquals("看 ", input.getText().toString());
    }
}
