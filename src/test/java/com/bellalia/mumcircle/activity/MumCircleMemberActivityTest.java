/*
 * Tests the circle member screen against a local FakeCloudServer that answers member lists per
 * circle. The first test checks that rows are sorted by the allpinyin field and that the
 * friend-state label shows only for a type 2 member. The second selects a member, deletes it and,
 * with no answer for the delete route, expects the screen to show the full list again. Each screen
 * is opened with a CircleEntity under SearchCircleActivity.DESTAIL_TAG, whose id matches the
 * member list route set for that test.
 */
package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.mobileclouddisk.clouddisk.CloudDiskMainActivityTest;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.yiyaorenim.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Members: a circle's members are listed in pinyin order; a doctor friend (type 2) is marked as such. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class MumCircleMemberActivityTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        // Answered in the order zhangsan, lisi, wangwu; sorted by allpinyin they become lisi,
        // wangwu, zhangsan, which the assertions check as rows 0 to 2.
        server = new FakeCloudServer().start()
                .ok("wjy-facade/circle/member/list/c7", "["
                        + "{\"id\":\"u1\",\"name\":\"张三\",\"allpinyin\":\"zhangsan\",\"type\":0},"
                        + "{\"id\":\"u2\",\"name\":\"李四\",\"allpinyin\":\"lisi\",\"type\":2},"
                        + "{\"id\":\"u3\",\"name\":\"王五\",\"allpinyin\":\"wangwu\",\"type\":0}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Lays out on every call, so callers can fetch any row without a layout of their own.
     */
    private static TextView view(RecyclerView rv, int position, int id) {
        CloudDiskMainActivityTest.layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void membersAreListedInPinyinOrder_andADoctorFriendIsMarked() {
        CircleEntity circle = new CircleEntity();
        circle.id = "c7";
        circle.name = "心内科圈";
        // as the circle topic list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MumCircleMemberActivity.class);
        intent.putExtra(SearchCircleActivity.DESTAIL_TAG, circle);
        MumCircleMemberActivity activity = Robolectric.buildActivity(MumCircleMemberActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.yyr_pl_recycleview_members);
        FakeCloudServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);

        assertEquals("李四", view(list, 0, R.id.tv_name).getText().toString());
        assertEquals("王五", view(list, 1, R.id.tv_name).getText().toString());
        assertEquals("张三", view(list, 2, R.id.tv_name).getText().toString());
        // Row 0 is the type 2 member, so its label shows; row 1 is type 0 and keeps it hidden.
        assertEquals(View.VISIBLE, view(list, 0, R.id.tv_friend_state).getVisibility());
        assertEquals("同意", view(list, 0, R.id.tv_friend_state).getText().toString());
        assertEquals(View.GONE, view(list, 1, R.id.tv_friend_state).getVisibility());
    }

    @Test
    public void aFailedDeleteListsTheMembersAgain() {
        // This list's members carry userId instead of id and have no type.
        server.ok("wjy-facade/circle/member/list/c8", "["
                + "{\"userId\":\"u1\",\"name\":\"张三\",\"allpinyin\":\"zhangsan\"},"
                + "{\"userId\":\"u2\",\"name\":\"李四\",\"allpinyin\":\"lisi\"}]");
        CircleEntity circle = new CircleEntity();
        circle.id = "c8";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MumCircleMemberActivity.class);
        intent.putExtra(SearchCircleActivity.DESTAIL_TAG, circle);
        MumCircleMemberActivity activity = Robolectric.buildActivity(MumCircleMemberActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.yyr_pl_recycleview_members);
        FakeCloudServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        // the row's radio button, then 确定 with 删除成员 chosen; the server has no answer for the delete
        activity.onRadionButtonClick(0);
        activity.deleteMembers(activity.peopleList);
        // The member leaves the list before the server answers.
        assertEquals(1, list.getAdapter().getItemCount());
        // Waiting for the recorded request as well as two rows makes sure the restored list
        // follows the failed delete call.
        FakeCloudServer.idleUntil(() -> server.request("wjy-facade/circle/fire") != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
