/*
 * Checks that the IImServices from the router opens the chat screen that matches a saved
 * conversation. Each test saves a ChatGroupPo through ChatGroupDao, asks openImActivity for it by
 * groupId, and reads the started intent. A group chat gets ImGroupChatActivity with the id and the
 * record as extras. A friend-to-doctor chat gets IMFriendToDoctorActivity, which is then built to
 * check its bottom bar. setUp reopens the IM store for user u1 before each test.
 */
package com.bellalia.yiyaorenim.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IImServices;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.yiyaorenim.im.SessionGroupId;
import com.bellalia.yiyaorenim.im.ui.activity.IMFriendToDoctorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * IImServices.openImActivity: the chat screen of the conversation's type, chosen by the app's module
 * object (VLinkAppLike.setOpenImClass -> ImOpenUtils).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ImServicesChatTest {

    /**
     * Compared by name; the group screen class is referenced here only as a string.
     */
    private static final String GROUP_CHAT = "com.bellalia.yiyaorenim.im.ui.activity.ImGroupChatActivity";

    private IImServices services;

    @Before
    public void setUp() {
        ImDbHelper.closeAll();
        com.bellalia.imsdk.db.dao.GroupUserInfoDao.instance = null; // it holds the closed database
        // closeAll and the reset above come first, so initSdk and initUser open the store anew for
        // u1 and the saved groups land in it.
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().initUser("tok", "u1", "王医生", "王医生", "", false);
        services = YiyaorenIMapiPaths.IImServices.navigation();
    }

    @After
    public void tearDown() {
        ImDbHelper.closeAll();
    }

    @Test
    public void openingAGroupChatStartsTheScreenOfItsType() {
        ChatGroupPo po = new ChatGroupPo();
        po.groupId = "g1";
        po.name = "项目群";
        po.bizType = SessionGroupId.gtype_group;
        po.type = 2;
        new ChatGroupDao().saveGroup(po);

        // Given no callback, the service starts the screen itself; the start is read from the
        // application's record.
        services.openImActivity(true, "g1", null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no chat opened", started);
        assertEquals(GROUP_CHAT, started.getComponent().getClassName());
        assertEquals("g1", started.getStringExtra("intent_extra_group_id"));
        // The whole saved record travels as a serializable extra, so its name comes back intact.
        assertEquals("项目群", ((ChatGroupPo) started.getSerializableExtra("intent_extra_group_param")).name);

        // with a callback the caller gets the intent and starts it itself
        final Intent[] handed = new Intent[1];
        services.openImActivity(false, "g1", intent -> handed[0] = intent);
        assertEquals(GROUP_CHAT, handed[0].getComponent().getClassName());
        // The first start was already taken off the record, so an empty record here proves the
        // callback path started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aChatWithADoctorOpensWithItsMembershipBarInPlaceOfTheInput() {
        ChatGroupPo po = new ChatGroupPo();
        po.groupId = "g2";
        po.name = "张医生";
        po.bizType = SessionGroupId.gtype_friend2doctor;
        // This record differs from the group one in bizType (friend-to-doctor) and in type.
        po.type = 1;
        new ChatGroupDao().saveGroup(po);

        services.openImActivity(true, "g2", null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IMFriendToDoctorActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, so the screen sets up its bottom bar for this
        // conversation.
        IMFriendToDoctorActivity chat = Robolectric.buildActivity(IMFriendToDoctorActivity.class, started).setup().get();
        ViewGroup bottom = chat.findViewById(com.bellalia.yiyaorenim.R.id.layout_bottom_container);
        // The container's first child is a text view showing yyr_im_vip_out, and the SDK's own
        // input bar below it is hidden.
        assertEquals(chat.getString(com.bellalia.yiyaorenim.R.string.yyr_im_vip_out), ((TextView) bottom.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, chat.findViewById(com.bellalia.imsdk.R.id.view_chat_bottom).getVisibility());
    }
}
