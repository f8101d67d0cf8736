/*
 * Checks the wiring that MicroSchool.init sets up. Before the app hands over an entry,
 * StartupBridge throws. After MicroSchoolTestServer.initModule, the module holds the application
 * and builds course URLs on the host the test server wrote into the bellalia.envi.0 property. It
 * also resolves users through the app's contact model, fetching unknown ones from the server and
 * serving repeats without a request.
 */
package com.bellalia.microschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.utils.WXTConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The module set-up the app does: hosts, user and contacts come from the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class MicroSchoolTest {
    private MicroSchoolTestServer server;

    @Before
    public void setUp() throws Exception {
        // Building the server also sets bellalia.envi.0 to its own address, so the module's URLs
        // in this test point at it.
        server = new MicroSchoolTestServer();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without a grace period; each test makes its own.
        server.stop();
    }

    @Test
    public void initGivesTheModuleItsHostsUserAndContacts() {
        // All-null arguments leave the module without a WXTEntry, so getWXTEntry throws a
        // NullPointerException whose message starts with "WXTEntry==null".
        MicroSchool.init(null, null, null);
        try {
            StartupBridge.getInstance().getWXTEntry();
            fail("no entry before the app sets one");
        } catch (NullPointerException expected) {
            assertTrue(expected.getMessage().startsWith("WXTEntry==null"));
        }

        Application app = MicroSchoolTestServer.initModule();
        assertEquals(app, MicroSchool.getApplicationContext());
        String env = System.getProperty("bellalia.envi.0");
        assertEquals(env + "/micro-school/course/homeList/", WXTConstants.getUrlWxtCourseHomeList());
        assertEquals(env + "/micro-school/class/getMyClassRoom/1", WXTConstants.getUrlWxtMyClassRoom("1"));

        // ok() wraps the array as data with resultCode 1; as a prefix it matches the request
        // whatever follows the path.
        server.ok("/auth2/v2/user/getSimpleUser", "[{\"userId\":\"u2\",\"name\":\"李医生\",\"hospital\":\"一院\"}]");
        final List<MicroSchoolUser> loaded = new ArrayList<>();
        // Results keep the order of the ids asked for; the teacher's name matches the DcUser that
        // initModule saved, and u2's comes from the server answer.
        ModelFactory.getsLocalContactModel().queryUserInfo(Arrays.asList(MicroSchoolTestServer.USER_ID, "u2"), loaded::addAll);
        // The callback can arrive after a network round trip, so the main looper runs until both
        // users are in.
        MicroSchoolTestServer.await("the users", () -> loaded.size() == 2);
        assertEquals("王老师", loaded.get(0).getName());
        assertEquals("李医生", loaded.get(1).getName());
        assertTrue(server.request("/auth2/v2/user/getSimpleUser").contains("\"u2\""));
        assertEquals(MicroSchoolTestServer.USER_ID, ModelFactory.getsLocalContactModel().getCurrentUserId());

        // the second time the user comes from the module's cache, without a request
        int before = server.requests.size();
        final List<MicroSchoolUser> again = new ArrayList<>();
        ModelFactory.getsLocalContactModel().queryUserInfo(Arrays.asList("u2"), again::addAll);
        assertEquals("一院", again.get(0).getHospital());
        // An unchanged request count shows the second lookup of u2 made no request.
        assertEquals(before, server.requests.size());
    }
}
