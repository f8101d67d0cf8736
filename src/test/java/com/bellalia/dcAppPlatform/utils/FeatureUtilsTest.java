/*
 * Signs users in by writing a DcUser to the user store, stores privilege rows through
 * LitterAppActionDao, and asks FeatureUtils whether features are on. Order matters: the rows are
 * stored while "u1" is signed in and count for "u1", so signing in "u2" afterwards turns the same
 * features off without touching the rows.
 */
package com.bellalia.dcAppPlatform.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcAppPlatform.dao.LitterAppActionDao;
import com.bellalia.dcAppPlatform.entity.LitterAction;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Feature gating: a feature is on only when the signed-in user's privilege list holds its code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class FeatureUtilsTest {

    private static void signIn(String userId) {
        DcUser user = new DcUser();
        user.commonUser.userId = userId;
        user.commonUser.token = "t-" + userId;
        // Writes the user at handle 1, so each call makes the given user the signed-in one in
        // place of the previous one.
        DcUserDB.getUserHandle().edit(1L).resetUser(user).commit();
    }

    private static LitterAction privilege(String id, String code) {
        LitterAction action = new LitterAction();
        action.id = id;
        action.actionCode = code;
        return action;
    }

    @Test
    public void privilegesGateFeaturesPerUser() {
        signIn("u1");
        // No privilege rows are stored yet at this point, so the feature is off.
        assertFalse(FeatureUtils.getQAPOST(null));

        ArrayList<LitterAction> list = new ArrayList<>();
        list.add(privilege("p1", FeatureUtils.POST));
        list.add(privilege("p2", FeatureUtils.VISITALLHOSPITAL));
        LitterAppActionDao dao = new LitterAppActionDao();
        // Clears rows left by earlier tests, so only the two privileges below exist.
        dao.deleteAll();
        dao.addCompanyLitterAppEntity(list);

        assertTrue(FeatureUtils.getQAPOST(null));
        assertTrue(FeatureUtils.getAllHospital(null));

        // another user's privileges do not count
        signIn("u2");
        // The rows stored for u1 are still in the store, yet both checks fail for u2.
        assertFalse(FeatureUtils.getQAPOST(null));
        assertFalse(FeatureUtils.getAllHospital(null));
    }
}
