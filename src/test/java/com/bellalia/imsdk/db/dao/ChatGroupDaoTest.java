/*
 * Checks ChatGroupDao and ChatMessageDao against the local database of user u1. It covers list
 * order and bizType filters, unread totals, the separation of another user's store, and message
 * order, replacement and clearing. group saves a conversation with the given fields and returns
 * it; tearDown closes the databases after each test.
 */
package com.bellalia.imsdk.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The conversation and message tables: order, filters, unread counts, per-user stores. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ChatGroupDaoTest {
    /**
     * Built for user u1 whenever JUnit creates the test instance, which happens once per test.
     */
    private final ChatGroupDao dao = new ChatGroupDao(RuntimeEnvironment.getApplication(), "u1");

    @After
    public void tearDown() {
        ImDbHelper.closeAll();
    }

    private ChatGroupPo group(String id, String bizType, int top, long stamp, int unread, int status) {
        ChatGroupPo po = new ChatGroupPo();
        po.groupId = id;
        po.bizType = bizType;
        po.top = top;
        po.updateStamp = stamp;
        po.unreadCount = unread;
        po.status = status;
        dao.saveGroup(po);
        return po;
    }

    private static List<String> ids(List<ChatGroupPo> list) {
        List<String> out = new ArrayList<>();
        for (ChatGroupPo po : list) out.add(po.groupId);
        return out;
    }

    @Test
    public void listIsTopFirstThenNewestAndFiltersByBizType() {
        group("old", "GROUP_001", 0, 100, 0, 0);
        group("new", "GROUP_001", 0, 300, 0, 0);
        group("pinned", "pub_010", 1, 50, 0, 0);
        group("notify", "pub_017", 0, 400, 0, 0);
        // The pinned chat comes first despite its oldest stamp. The rest follow by updateStamp,
        // newest first: 400, 300, 100.
        assertEquals("[pinned, notify, new, old]", ids(dao.queryAll()).toString());
        // Leaving out the two pub types keeps the GROUP_001 chats, in the same order.
        assertEquals("[new, old]", ids(dao.queryInBizTypeExcept(null, new String[]{"pub_010", "pub_017"})).toString());
        assertEquals("[notify]", ids(dao.queryInBizType(new String[]{"pub_017"})).toString());
    }

    @Test
    public void unreadCountLeavesOutMutedAndExceptedConversations() {
        // status digit 0: the reminder (0 muted)
        group("a", "GROUP_001", 0, 1, 3, 1);
        group("muted", "GROUP_001", 0, 2, 5, 0);
        group("notify", "pub_017", 0, 3, 7, 1);
        group("b", "GROUP_002", 0, 4, 2, 11);
        // a has 3 unread and b has 2. muted has status 0, and notify's bizType is excepted, so the
        // total is 3 + 2 = 5.
        assertEquals(5, dao.unreadCountExceptOr(new String[]{"pub_017"}, null, null));
        // Excepting group b as well leaves only a's 3.
        assertEquals(3, dao.unreadCountExceptOr(new String[]{"pub_017"}, null, new String[]{"b"}));
        dao.setUnreadZero("a");
        // After a is set to zero, only b's 2 remain.
        assertEquals(2, dao.unreadCountExceptOr(new String[]{"pub_017"}, null, null));
    }

    @Test
    public void storesAreKeptPerUser() {
        group("mine", "GROUP_001", 0, 1, 0, 0);
        ChatGroupDao other = new ChatGroupDao(RuntimeEnvironment.getApplication(), "u2");
        // The u2 store does not see u1's conversation.
        assertNull(other.queryForId("mine"));
        assertEquals(1, dao.queryAll().size());
    }

    @Test
    public void messagesComeOldestFirstAndReplaceBySameClientId() {
        ChatMessageDao msgs = new ChatMessageDao(RuntimeEnvironment.getApplication(), "u1");
        for (int i = 1; i <= 4; i++) {
            ChatMessagePo po = new ChatMessagePo();
            po.clientMsgId = "c" + i;
            po.groupId = "g";
            po.content = "m" + i;
            po.sendTime = i * 10;
            msgs.save(po);
        }
        ChatMessagePo again = new ChatMessagePo();
        again.clientMsgId = "c4";
        again.groupId = "g";
        again.content = "m4 sent";
        again.sendTime = 40;
        again.requestState = 1;
        // Same clientMsgId c4, so it replaces the earlier c4 instead of adding a fifth message.
        msgs.save(again);
        // The last three by sendTime, oldest first: m2, m3 and the replaced m4.
        List<ChatMessagePo> last3 = msgs.queryInGroup("g", 0, 3);
        assertEquals(3, last3.size());
        assertEquals("m2", last3.get(0).content);
        assertEquals("m4 sent", last3.get(2).content);
        // With 30 as the second argument, the messages at 30 and 40 come back, so 30 itself is
        // included.
        assertEquals(2, msgs.queryInGroup("g", 30, 10).size());
        msgs.clearMsgInGroup("g");
        assertEquals(0, msgs.queryInGroup("g", 0, 10).size());
    }
}
