/*
 * Checks that typing in the message search of conversation g2 lists the matching messages of that
 * conversation only. setUp logs in as 1001 and clears the member store. The test stores the
 * messages directly through ChatMessageDao, then builds the search screen for g2 and types the
 * word.
 */
package com.bellalia.imsdk.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatMessagePo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Message search in a conversation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class MsgSearchActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ImSdk sdk = ImSdk.getInstance();
        sdk.initSdk(app, "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        sdk.initUser("tok", "1001", "Me", "Me", "", false);
        // The member store binds to the user of its first use (earlier tests ran as others).
        com.bellalia.imsdk.db.dao.GroupUserInfoDao.instance = null;
    }

    @After
    public void tearDown() {
        ImDbHelper.closeAll();
    }

    @Test
    public void searchListsTheConversationsMatchingMessagesAsTyped() {
        ChatMessageDao dao = new ChatMessageDao();
        String[] texts = {"明天会诊", "收到", "会诊改到周五"};
        for (int i = 0; i < texts.length; i++) {
            ChatMessagePo po = new ChatMessagePo();
            po.clientMsgId = "c" + i;
            po.groupId = "g2";
            po.content = texts[i];
            // sendTime 100, 101 and 102 follow the order of texts, which is the order the matches
            // are expected in.
            po.sendTime = 100 + i;
            dao.save(po);
        }
        ChatMessagePo other = new ChatMessagePo();
        other.clientMsgId = "x";
        other.groupId = "g3";
        // This message contains the word too but belongs to g3, so it must not show. Its earlier
        // sendTime of 50 would put it first if it did.
        other.content = "会诊在别的群";
        other.sendTime = 50;
        dao.save(other);
        // The screen is built for g2. The word is then set into the search field without pressing
        // any button, and the list follows the text.
        MsgSearchActivity act = Robolectric.buildActivity(MsgSearchActivity.class,
                new Intent(app, MsgSearchActivity.class).putExtra("intent_extra_group_id", "g2")).setup().get();
        ((EditText) act.findViewById(R.id.et_msg_search)).setText("会诊");
        ListView lv = act.findViewById(R.id.lv_msg_search);
        // Two of the three g2 messages contain the word, and the list items are the message texts
        // themselves.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("明天会诊", lv.getAdapter().getItem(0));
        assertEquals("会诊改到周五", lv.getAdapter().getItem(1));
    }
}
