package com.bellalia.mobileclouddisk.clouddisk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Job 7: share a file with a chosen validity term; the share code is shown and copied with its text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ShareTermDialogTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        server = new FakeCloudServer().start()
                .ok("clouddisk-application/shareResource/validityList",
                        "[{\"name\":\"7天\",\"timeType\":\"1\"},{\"name\":\"永久\",\"timeType\":\"0\"}]")
                .ok("clouddisk-application/shareResource/share", "{\"id\":\"s1\",\"shareCode\":\"ab12\",\"expireTime\":0,"
                        + "\"shareText\":\"提取码 ab12\",\"resourceList\":[{\"id\":\"f1\",\"name\":\"方案.pdf\",\"type\":2}]}")
                .ok("cloud-disk/userSendRecord/addRecentFileList", "true");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Dialog codeDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_code) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void theChosenTermIsSent_andTheCodeShownAndCopied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudDiskFileInfo file = new CloudDiskFileInfo();
        file.setId("f1");
        file.setAccountId("acc");
        file.setParentId("p9");
        file.setName("方案.pdf");
        file.setType(2);
        // as the folder screen's share action does
        new ShareTermDialog(activity, Collections.singletonList(file)).show();
        Dialog terms = ShadowDialog.getLatestDialog();
        RadioGroup group = terms.findViewById(R.id.rg_term);
        FakeCloudServer.idleUntil(() -> group.getChildCount() == 2);
        assertEquals("7天", ((TextView) group.getChildAt(0)).getText().toString());
        group.check(group.getChildAt(1).getId());
        terms.findViewById(R.id.tv_share).performClick();

        FakeCloudServer.idleUntil(() -> codeDialog() != null);
        String sent = server.request("clouddisk-application/shareResource/share");
        assertTrue(sent, sent.contains("\"timeType\":\"0\"") && sent.contains("\"resourceIds\":[\"f1\"]")
                && sent.contains("\"parentId\":\"p9\"") && sent.contains("\"accountId\":\"acc\""));
        Dialog code = codeDialog();
        assertEquals("a b 1 2", ((TextView) code.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("永久有效", ((TextView) code.findViewById(R.id.tv_time)).getText().toString());
        code.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("提取码 ab12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
