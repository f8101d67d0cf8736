/*
 * Checks both paths of RequesPermission. When every permission is already granted, the callback is
 * answered before the call returns, with all true. When one is missing, the caller starts
 * RequesPermission.PermissionActivity with the missing names in the permission_request_list extra;
 * that screen's onRequestPermissionsResult then answers the same callback and finishes itself.
 */
package com.bellalia.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequesPermissionTest {

    @Test
    public void grantedAnswersAtOnceAndMissingAsksThroughTheHiddenScreen() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> answers = new ArrayList<>();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Both permissions are granted, so the answer is already in the list when this returns.
        RequesPermission.requsetCameraAndMic(app, (all, denied, never) -> answers.add(all));
        assertEquals(1, answers.size());
        assertTrue(answers.get(0));

        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RequesPermission.requestMailList(caller, (all, denied, never) -> answers.add(all));
        // getNextStartedActivity takes the intent the caller started. Only READ_CONTACTS, the
        // denied permission, is listed in it.
        Intent asked = shadowOf(caller).getNextStartedActivity();
        assertNotNull(asked);
        assertEquals(RequesPermission.PermissionActivity.class.getName(), asked.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                asked.getStringArrayExtra("permission_request_list"));

        // Building the screen from that intent gives it the same extras. The result is then passed
        // in directly as a denial, which yields all false and finishes the screen.
        RequesPermission.PermissionActivity screen = Robolectric.buildActivity(RequesPermission.PermissionActivity.class, asked).setup().get();
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2, answers.size());
        assertFalse(answers.get(1));
        assertTrue(screen.isFinishing());
    }
}
