/*
 * Robolectric tests of a cloud disk's file screen, along with helpers that the other disk screen
 * tests reuse. openDisk drives the disk list to a row and opens the CloudDiskFileActivity that the
 * row starts, and withFiles chains file-saving screens onto the own disk. The helpers row,
 * newFolder and toast let tests act on rows, dialogs and messages. Every activity built through
 * open is recorded in the static OPENED list, and closeOpened, run after each test, settles the
 * server, then pauses, stops and destroys those screens before emptying the list. Assertions check
 * both the screens and the AppServer's data tables, such as diskFiles and diskAccounts.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskFileAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bellalia.mumcircle.activity.CreateOrgActivity;
import com.bellalia.mumcircle.activity.CreateOrgActivityTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** On the server stand-in: in the own disk, make folders, rename one, move it into the other, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskFileActivityTest {
    /**
     * Server handed out by SharedTestServer in setUp; tests log in against it and read its data
     * tables to check what the screens sent.
     */
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        // as VideoLinkApplication.onCreate does
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        app = SharedTestServer.app();
    }

    /**
     * Static, so the static open and closeOpened helpers can be used from other test classes;
     * screens built directly with Robolectric.buildActivity are not added here and are not torn
     * down by closeOpened.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Builds and sets up the activity of the intent; closeAll destroys it (it leaves the EventBus). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views can be found right after this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Destroys what open made, so that screens of one test don't answer the events of the next. */
    @After
    public void closeAll() {
        closeOpened();
    }

    public static void closeOpened() {
        // Settling comes before the teardown so that answers still on their way reach the screens
        // while they exist.
        com.bellalia.common.SharedTestServer.settle();
        // Pause and stop come before destroy so each screen goes through the same lifecycle order
        // as a real close.
        for (ActivityController<?> c : OPENED) c.pause().stop().destroy();
        // Emptying the list keeps the next test from destroying controllers that are already
        // destroyed.
        OPENED.clear();
    }

    /** Opens the disk list as the app's "cloud disk" tile does and taps the row at the position; returns the disk screen. */
    public static CloudDiskFileActivity openDisk(int position) {
        Application application = RuntimeEnvironment.getApplication();
        // The route starts the list from the application context; Robolectric only records that
        // intent, which the next line reads back from the application's shadow.
        MobileCloudDiskapiPaths.ActivityCloudDiskMainActivity.create().start(application);
        CloudDiskMainActivity main = open(CloudDiskMainActivity.class, shadowOf(application).getNextStartedActivity());
        RecyclerView rv = main.findViewById(R.id.rv_organization_list);
        // The condition needs more rows than the position, e.g. position 1 needs at least two rows
        // (recent files, my disk) before it can be tapped.
        FakeCloudServer.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        // A RecyclerView has view holders only after a layout pass; without it
        // findViewHolderForAdapterPosition returns null.
        CloudDiskMainActivityTest.layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The row tap starts the file screen from the main screen, so the intent is read from that
        // activity's shadow, not the application's.
        Intent open = shadowOf(main).getNextStartedActivity();
        CloudDiskFileActivity disk = open(CloudDiskFileActivity.class, open);
        // The disk is returned only once its adapter holds an authority, which the row menus read.
        FakeCloudServer.idleUntil(() -> files(disk).getAuthority() != null);
        return disk;
    }

    /** The own disk with files saved from their urls (as the route's file extras ask), one 2 KB file a name. */
    public static CloudDiskFileActivity withFiles(String... names) {
        // Position 1 is the own disk, in the list order recent files, my disk, organisation
        // header, organisation disks.
        CloudDiskFileActivity disk = openDisk(1);
        for (String name : names) {
            CloudDiskFileActivity root = disk;
            // Each name starts a new file screen on the same disk, with the diskInfo from the
            // previous screen's intent, a url built from the name and a length of 2048 bytes.
            MobileCloudDiskapiPaths.ActivityCloudDiskFileActivity.create().setDiskInfo(root.getIntent().getParcelableExtra("diskInfo"))
                    .setFileUrl("http://127.0.0.1/f/" + name).setFileName(name).setFileLength(2048).start(root);
            // The new screen becomes disk, so each later file is started from the screen that
            // saved the one before, and the last screen is returned.
            disk = open(CloudDiskFileActivity.class, shadowOf(root).getNextStartedActivity());
            // An effectively final copy is needed for the lambda, since disk is reassigned on each
            // pass.
            CloudDiskFileActivity saved = disk;
            // The next name is not started until this screen's list shows the file just saved.
            FakeCloudServer.idleUntil(() -> files(saved).getData().stream().anyMatch(f -> name.equals(f.getName())));
        }
        return disk;
    }

    public static CloudDiskFileAdapter files(CloudDiskFileActivity disk) {
        // The cast is unchecked; a list with any other adapter type throws ClassCastException
        // here.
        return (CloudDiskFileAdapter) list(disk).getAdapter();
    }

    public static RecyclerView list(Activity disk) {
        // lv_file is a pull-to-refresh wrapper, and the RecyclerView that holds the adapter is its
        // refreshable view.
        return ((PullToRefreshRecyclerView) disk.findViewById(R.id.lv_file)).getRefreshableView();
    }

    /** The list's row of the name (laid out), or fails. */
    public static View row(CloudDiskFileActivity disk, String name) {
        // a row's menu reads the disk's authority, which comes with its own answer
        FakeCloudServer.idleUntil(() -> files(disk).getAuthority() != null);
        RecyclerView rv = list(disk);
        CloudDiskMainActivityTest.layout(rv);
        // Only real items are walked, so extra adapter rows are never read as data.
        for (int i = 0; i < files(disk).getRealItemCount(); i++) {
            if (name.equals(files(disk).getData().get(i).getName())) {
                // Data index i sits at adapter position i plus the header count, e.g. with one
                // header the file at index 0 is at position 1.
                return rv.findViewHolderForAdapterPosition(i + files(disk).getHeaderViewCount()).itemView;
            }
        }
        // Reached when no data entry has the name, which gives the test a clear message instead of
        // a null view.
        throw new AssertionError("no row " + name);
    }

    public static void newFolder(CloudDiskFileActivity disk, String name) {
        // Each step reads the latest dialog, so the order matters: the new-file menu, then its
        // folder entry, then the name dialog that is filled in and confirmed.
        disk.findViewById(R.id.iv_new_file).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_new_file).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_content)).setText(name);
        nameDialog.findViewById(R.id.tv_ok).performClick();
    }

    public static String toast() {
        // getLatestToast returns null if no toast has been shown, which would fail here; the text
        // is read from the toast's own view by tv_message_toast.
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.tv_message_toast)).getText().toString();
    }

    private JSONObject stored(String name) {
        // Null means no diskFiles record has that name field.
        return app.data.byField("diskFiles", "name", name);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void foldersAreMadeRenamedMovedAndDeleted() {
        TestUsers.login(app, "13800000001", "张三");
        CloudDiskFileActivity disk = openDisk(1);
        assertEquals("我的云盘", ((TextView) disk.findViewById(R.id.tv_title)).getText().toString());
        // the top buttons show their words (the view switch, new, more)
        CloudDiskMainActivityTest.layout(disk.getWindow().getDecorView());
        for (int id : new int[]{R.id.iv_view, R.id.iv_new_file, R.id.iv_more}) assertTrue(com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(disk.findViewById(id)));

        // The padded name is later found by stored("合同"), by the duplicate check and by the move
        // and delete, so the stored name has to be trimmed.
        newFolder(disk, " 合同 ");
        FakeCloudServer.idleUntil(() -> files(disk).getRealItemCount() == 1);
        assertEquals("创建成功", toast());
        newFolder(disk, "报告");
        FakeCloudServer.idleUntil(() -> files(disk).getRealItemCount() == 2);
        newFolder(disk, "   ");
        // The toast is asserted at once, without waiting on the server.
        assertEquals("名称不能为空", toast());
        newFolder(disk, "合同");
        // The same trimmed name as the first folder; the wait ends only when the duplicate
        // answer's toast is shown.
        FakeCloudServer.idleUntil(() -> "该文件夹已存在".equals(toast()));
        // Closing the latest dialog keeps it from standing in for the row menu dialogs that
        // follow.
        ShadowDialog.getLatestDialog().dismiss();
        // Only two records: neither the blank name nor the duplicate was stored.
        assertEquals(2, app.data.table("diskFiles").size());

        // a row's menu button shows its word (更多)
        assertTrue(com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(row(disk, "报告").findViewById(R.id.view_more)));
        row(disk, "报告").findViewById(R.id.view_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rename).performClick();
        // The rename entry opens a second dialog, which is now the latest, with the same
        // et_content and tv_ok ids as the new-folder dialog.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("周报");
        rename.findViewById(R.id.tv_ok).performClick();
        // The wait needs both the stored record and the success toast.
        FakeCloudServer.idleUntil(() -> stored("周报") != null && "修改成功".equals(toast()));
        // Fails with an AssertionError if the list has not picked up the new name.
        row(disk, "周报");

        // move "周报" into "合同" through the folder picker
        row(disk, "周报").findViewById(R.id.view_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_move).performClick();
        Intent pick = shadowOf(disk).getNextStartedActivity();
        // Built directly rather than through open, so closeOpened does not destroy the picker.
        CloudDiskMoveFileActivity picker = Robolectric.buildActivity(CloudDiskMoveFileActivity.class, pick).setup().get();
        RecyclerView folders = picker.findViewById(R.id.rv_folder_list);
        CloudDiskFileAdapter pickerAdapter = (CloudDiskFileAdapter) folders.getAdapter();
        // The picker starts on the top level, where both folders are listed.
        FakeCloudServer.idleUntil(() -> pickerAdapter.getRealItemCount() == 2);
        CloudDiskMainActivityTest.layout(folders);
        // The index of 合同 is looked up from the data rather than assumed: 0 if it comes first,
        // otherwise 1.
        int at = "合同".equals(pickerAdapter.getData().get(0).getName()) ? 0 : 1;
        folders.findViewHolderForAdapterPosition(at + pickerAdapter.getHeaderViewCount()).itemView.performClick();
        // Tapping 合同 opens it in the picker, and being empty, its list drops to zero items.
        FakeCloudServer.idleUntil(() -> pickerAdapter.getRealItemCount() == 0);
        CloudDiskMainActivityTest.layout(picker.getWindow().getDecorView());
        assertTrue(com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(picker.findViewById(R.id.tv_current_folder)));
        picker.findViewById(R.id.tv_current_folder).performClick();
        // Robolectric does not return the picker's result on its own, so its result code and
        // intent are handed to the disk screen here.
        shadowOf(disk).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Only 合同 is left at the top level once the move is in.
        FakeCloudServer.idleUntil(() -> files(disk).getRealItemCount() == 1);
        // the move reloads the list twice (its answer and its event): the next menu waits until both are in, as a user's
        // does (a reload's answer that came during the delete's would put the deleted row back as its footer animates out)
        SharedTestServer.settle();
        // The moved folder's parentId now holds the id of 合同.
        assertEquals(stored("合同").getString("id"), stored("周报").getString("parentId"));

        row(disk, "合同").findViewById(R.id.view_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).btn1.performClick();
        FakeCloudServer.idleUntil(() -> files(disk).getRealItemCount() == 0);
        assertNull(stored("合同"));
        assertNull("the folder's content goes with it", stored("周报"));
        assertNotNull(disk.findViewById(R.id.tv_empty));
    }

    @Test
    public void aFileOfTheOrganisationDiskIsSavedIntoTheOwnDisk() {
        TestUsers.login(app, "13800000001", "张三");
        // A new organisation adds a disk row at position 3, after recent files, my disk and the
        // header.
        CreateOrgActivity org = CreateOrgActivityTest.open();
        ((EditText) org.findViewById(com.bellalia.yiyaorenim.R.id.et_org_name)).setText("星辰医疗");
        org.findViewById(com.bellalia.yiyaorenim.R.id.tv_create_org).performClick();
        FakeCloudServer.idleUntil(() -> !app.data.table("orgs").isEmpty());
        CloudDiskFileActivity root = openDisk(3);
        MobileCloudDiskapiPaths.ActivityCloudDiskFileActivity.create().setDiskInfo(root.getIntent().getParcelableExtra("diskInfo"))
                .setFileUrl("http://127.0.0.1/f/guide.pdf").setFileName("指南.pdf").setFileLength(2048).start(root);
        // This file screen saves 指南.pdf into the organisation disk.
        CloudDiskFileActivity disk = open(CloudDiskFileActivity.class, shadowOf(root).getNextStartedActivity());
        FakeCloudServer.idleUntil(() -> files(disk).getRealItemCount() == 1);

        row(disk, "指南.pdf").findViewById(R.id.view_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_personal).performClick();
        Intent pick = shadowOf(disk).getNextStartedActivity();
        // The actionName extra tells the picker that it saves to the personal disk.
        assertEquals("saveToPersonal", pick.getStringExtra("actionName"));
        CloudDiskMoveFileActivity picker = Robolectric.buildActivity(CloudDiskMoveFileActivity.class, pick).setup().get();
        // the own disk's top folder, once its folders are in
        FakeCloudServer.idleUntil(() -> {
            // The tap is repeated inside the condition, since it can come before the folders are
            // in; the wait ends once a tap has finished the picker.
            picker.findViewById(R.id.tv_current_folder).performClick();
            return picker.isFinishing();
        });
        shadowOf(disk).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two records with the name: the organisation's file and its copy.
        FakeCloudServer.idleUntil(() -> app.data.find("diskFiles", f -> "指南.pdf".equals(f.getString("name"))).size() == 2);
        // The account whose type field is 1; the copy has to carry its id.
        String mine = app.data.first("diskAccounts", a -> a.getIntValue("type") == 1).getString("id");
        assertNotNull(app.data.first("diskFiles", f -> "指南.pdf".equals(f.getString("name")) && mine.equals(f.getString("accountId"))));
    }
}
