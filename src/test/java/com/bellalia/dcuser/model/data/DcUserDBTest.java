/*
 * Tests the stored-user record. A DcUser subclass with extra fields is written through a typed
 * handle under key 123456 and read back through the static getters and the raw preferences entry.
 * Each test deletes the user at the end. ModuleUser and Login refer to each other, so the first
 * test can store a user whose login points back at that user.
 */
package com.bellalia.dcuser.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcuser.model.bean.DcUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class DcUserDBTest {

    /**
     * Adds a nickname and a login block to DcUser; Login.user points back at ModuleUser, which
     * allows a cycle.
     */
    public static class ModuleUser extends DcUser {
        public String nikeName;
        public Login loginInfo;
    }

    public static class Login {
        public String access_token;
        public ModuleUser user;
    }

    @Test
    public void userThatPointsBackToItselfIsStored() {
        ModuleUser user = new ModuleUser();
        user.commonUser.token = "t2";
        user.loginInfo = new Login();
        user.loginInfo.access_token = "a";
        // This closes the cycle user to loginInfo to user. The commit must still succeed and the
        // access token must read back.
        user.loginInfo.user = user;
        DcUserDB.getUserHandle(ModuleUser.class).edit(123456L).resetUser(user).commit();

        assertEquals("t2", DcUserDB.getToken());
        assertEquals("a", DcUserDB.getUser(ModuleUser.class).loginInfo.access_token);
        DcUserDB.getUserHandle().edit(123456L).delete().commit();
    }

    @Test
    public void storedUserKeepsItsSubclassFieldsAndNeverReadsNull() {
        List<DcUser> changes = new ArrayList<>();
        // Records every change. The commit adds the first entry and the delete the second.
        DcUserDB.addUserListener(changes::add);
        // Even before any user is stored, getUser returns an object whose commonUser is not null.
        assertNotNull(DcUserDB.getUser(ModuleUser.class).commonUser);

        ModuleUser user = new ModuleUser();
        user.nikeName = "nick";
        user.commonUser.userId = "42";
        user.commonUser.token = "t";
        user.commonUser.name = "Li";
        DcUserDB.getUserHandle(ModuleUser.class).edit(123456L).resetUser(user).commit();

        assertEquals("42", DcUserDB.getUserId());
        assertEquals("t", DcUserDB.getToken());
        assertEquals("Li", DcUserDB.getUserName());
        assertEquals("nick", DcUserDB.getUser(ModuleUser.class).nikeName);
        assertEquals(1, changes.size());
        // what a restart reads: the stored record
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("dc_user_db", Context.MODE_PRIVATE).getString("user_json", "");
        assertEquals("nick", new com.google.gson.Gson().fromJson(stored, ModuleUser.class).nikeName);

        DcUserDB.getUserHandle().edit(123456L).delete().commit();
        // After delete the token is null, and getUser still returns an object, now with no
        // nickname.
        assertNull(DcUserDB.getToken());
        assertNull(DcUserDB.getUser(ModuleUser.class).nikeName);
        assertEquals(2, changes.size());
    }
}
