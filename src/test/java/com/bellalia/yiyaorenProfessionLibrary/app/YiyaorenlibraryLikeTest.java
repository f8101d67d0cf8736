/*
 * Checks the scan dispatch of the IM service: dispatchUrl claims a team QR link and starts the
 * team detail screen with the team id taken from the path, and it refuses an unrelated link and
 * starts nothing.
 */
package com.bellalia.yiyaorenProfessionLibrary.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IImServices;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.BellaLiaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A scanned code goes through IImServices.dispatchUrl to the module objects: team codes open the team. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class YiyaorenlibraryLikeTest {

    /**
     * Compared as a plain class name with the component of the started intent.
     */
    private static final String TEAM_DETAIL = "com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlDepartmentDetailActivity";

    @Test
    public void aScannedTeamCodeOpensTheTeamAndOtherCodesAreLeftAlone() {
        IImServices services = YiyaorenIMapiPaths.IImServices.navigation();
        // A bare activity acts as the scanner and is the context that the started intent comes
        // from.
        AppCompatActivity scanner = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The id T9 sits between /team/qr/ and the query, and the query ?from=app must not end up
        // in the extra, because the teamId check below expects exactly T9.
        assertTrue(services.dispatchUrl(scanner, "https://h5.example/team/qr/T9?from=app", true));
        Intent started = shadowOf(scanner).getNextStartedActivity();
        assertEquals(TEAM_DETAIL, started.getComponent().getClassName());
        assertEquals("T9", started.getStringExtra("teamId"));

        // A link without the team QR path is refused, which is shown by the false return.
        assertFalse(services.dispatchUrl(scanner, "https://h5.example/other/1", true));
        // Null here means the refused link started no screen at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
