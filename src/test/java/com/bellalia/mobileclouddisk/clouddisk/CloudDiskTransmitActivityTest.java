/*
 * Checks the download tab of the transfer list under Robolectric with a FakeCloudServer that
 * serves the files. Each test gives DownloadManager a fresh account, adds one CloudDiskFileInfo,
 * and waits for its task to reach a final state. It then opens CloudDiskTransmitActivity for that
 * account and reads the expandable list's groups: 0 downloading, 1 failed, 2 completed. The
 * failed-download test also lays out the row and draws its state view into a bitmap to check pixel
 * alpha. setUp registers a fake file-system size, and tearDown recycles the DownloadManager
 * singleton and stops the server.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.download.DownloadManager;
import com.bellalia.mobileclouddisk.clouddisk.download.DownloadTask;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileDownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/** The transfer list (download tab) of a disk shows a finished download under "completed", a failed one with its retry icon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskTransmitActivityTest {
    /**
     * Created fresh for each test and stopped in tearDown.
     */
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        server = new FakeCloudServer().start();
        // reset clears stats registered earlier; the path "/" then reports 1000 blocks, 500 free
        // and 500 available.
        ShadowStatFs.reset();
        ShadowStatFs.registerStats("/", 1000, 500, 500);
    }

    @After
    public void tearDown() {
        // DownloadManager is a singleton, so recycling it keeps one test's tasks from leaking into
        // the next.
        DownloadManager.getInstance().recycle();
        server.stop();
    }

    @Test
    public void aFinishedDownloadIsListedAsCompleted() {
        // A unique account per run keeps this test's task list apart from any other account's.
        String account = "acc" + System.nanoTime();
        DownloadManager.getInstance().recycle();
        // recycle comes before init so the manager starts empty for this account.
        DownloadManager.getInstance().init(account);
        String name = "minutes" + System.nanoTime() + ".txt";
        // Three bytes are served, matching the size of 3 set on the file below.
        server.file("files/" + name, new byte[]{1, 2, 3});
        CloudDiskFileInfo file = new CloudDiskFileInfo();
        file.setId("f1");
        file.setName(name);
        file.setAccountId(account);
        file.setUrl(server.baseUrl() + "/files/" + name);
        file.setSize(3);
        file.setType(2);
        DownloadManager.getInstance().addDownload(file);
        DownloadTask task = DownloadManager.getInstance().getDownloadTasks(account).get(0);
        // Both conditions must hold: the task is complete, and it has left the account's task
        // list, which is where finished downloads go.
        FakeCloudServer.idleUntil(() -> task.getDownloadInfo().getState() == CloudFileDownloadInfo.STATE_COMPLETE
                && DownloadManager.getInstance().getDownloadTasks(account).isEmpty());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDiskTransmitActivity.class);
        intent.putExtra("accountId", account);
        CloudDiskTransmitActivity activity = Robolectric.buildActivity(CloudDiskTransmitActivity.class, intent).setup().get();
        // Waits until the screen's layout has been set and the list exists.
        FakeCloudServer.idleUntil(() -> activity.findViewById(R.id.lv_transmit) != null);
        ExpandableListView list = activity.findViewById(R.id.lv_transmit);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        assertEquals(0, adapter.getChildrenCount(0)); // downloading
        assertEquals(0, adapter.getChildrenCount(1)); // failed
        assertEquals(1, adapter.getChildrenCount(2)); // completed
        // With a null convertView, getChildView inflates a new row for group 2, child 0.
        View row = adapter.getChildView(2, 0, true, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFailedDownloadShowsItsWholeRetryIcon() {
        String account = "acc" + System.nanoTime();
        DownloadManager.getInstance().recycle();
        DownloadManager.getInstance().init(account);
        CloudDiskFileInfo file = new CloudDiskFileInfo();
        file.setId("f2");
        file.setName("gone" + System.nanoTime() + ".doc");
        file.setAccountId(account);
        // Nothing is registered at files/none, so the server answers 404, which the task should
        // report as STATE_SERVER_NOT_FOUND_FILE.
        file.setUrl(server.baseUrl() + "/files/none");
        file.setSize(3);
        file.setType(2);
        DownloadManager.getInstance().addDownload(file);
        DownloadTask task = DownloadManager.getInstance().getDownloadTasks(account).get(0);
        FakeCloudServer.idleUntil(() -> task.getDownloadInfo().getState() == CloudFileDownloadInfo.STATE_SERVER_NOT_FOUND_FILE);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDiskTransmitActivity.class);
        intent.putExtra("accountId", account);
        CloudDiskTransmitActivity activity = Robolectric.buildActivity(CloudDiskTransmitActivity.class, intent).setup().get();
        FakeCloudServer.idleUntil(() -> activity.findViewById(R.id.lv_transmit) != null
                && ((ExpandableListView) activity.findViewById(R.id.lv_transmit)).getExpandableListAdapter().getChildrenCount(1) == 1);
        ExpandableListView list = activity.findViewById(R.id.lv_transmit);
        View row = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        // The row is measured at an exact width of 1080 and a free height, then laid out. Without
        // this the state view has zero size and createBitmap would throw.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        View state = row.findViewById(R.id.tpv_state);
        // ARGB_8888 keeps an alpha channel, so clear pixels can be told apart from drawn ones.
        Bitmap drawn = Bitmap.createBitmap(state.getWidth(), state.getHeight(), Bitmap.Config.ARGB_8888);
        state.draw(new Canvas(drawn));

        // the round icon is scaled into the view whole: its middle is drawn, its corner left clear
        assertEquals(255, Color.alpha(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)));
        // The bottom-right corner pixel is fully transparent, which shows the round icon is not
        // stretched to fill the view.
        assertEquals(0, Color.alpha(drawn.getPixel(drawn.getWidth() - 1, drawn.getHeight() - 1)));
    }
}
