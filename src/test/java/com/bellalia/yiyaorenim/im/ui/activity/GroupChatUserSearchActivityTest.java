/*
 * Feeds GroupChatUserSearchActivity a group saved in the local IM database plus a member list
 * written as JSON to shared preferences under the group id, then types into its search field and
 * reads the rows its list adapter makes. The screen takes the group id from the key_groupId extra;
 * tapping a row starts ContactDetailActivity with that member packed as a
 * CompanyContactListEntity. A group id with no saved group finishes the screen at once.
 */
package com.bellalia.yiyaorenim.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.yiyaorenim.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Searching the members of a group chat, opened from the all-members screen (YyrAllGroupActivity), which
 * stores the member list under the group id first: a name part lists the members whose name holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class GroupChatUserSearchActivityTest {

    @Before
    public void setUp() {
        ImDbHelper.closeAll();
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().initUser("tok", "u1", "王医生", "王医生", "", false);
    }

    @After
    public void tearDown() {
        ImDbHelper.closeAll();
    }

    /**
     * Only the id and name are set; every other member field keeps its default.
     */
    private static GroupInfo2Bean.Data.UserInfo member(String id, String name) {
        GroupInfo2Bean.Data.UserInfo u = new GroupInfo2Bean.Data.UserInfo();
        u.id = id;
        u.name = name;
        return u;
    }

    private static GroupChatUserSearchActivity open(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatUserSearchActivity.class)
                .putExtra("key_groupId", groupId);
        // setup takes the screen through create, start and resume, so it has loaded before the
        // test types anything.
        return Robolectric.buildActivity(GroupChatUserSearchActivity.class, intent).setup().get();
    }

    /**
     * Inflates each row against a fresh parent and collects its title, in adapter order, so the
     * assertions check both which members match and in what order.
     */
    private static List<String> shown(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = adapter.getView(i, null, new FrameLayout(list.getContext())).findViewById(R.id.title);
            names.add(title.getText().toString());
        }
        return names;
    }

    @Test
    public void typedNamePartListsTheMatchingMembersAndATapOpensTheContact() {
        ChatGroupPo po = new ChatGroupPo();
        po.groupId = "g7";
        po.name = "科室群";
        // The group has to be saved as well, or the screen closes, as the second test shows.
        new ChatGroupDao().saveGroup(po);
        List<GroupInfo2Bean.Data.UserInfo> members = new ArrayList<>();
        members.add(member("u2", "王小明"));
        members.add(member("u3", "李四"));
        members.add(member("u4", "小王"));
        // A member with no name sits in the list; it does not show among the matches below.
        members.add(member("u5", null));
        // Saved under the group id, the key the screen reads the members back from.
        SharedPreferenceUtil.putString(RuntimeEnvironment.getApplication(), "g7", JsonMananger.beanToJson(members));

        GroupChatUserSearchActivity screen = open("g7");
        ListView list = screen.findViewById(R.id.list_view);
        EditText search = screen.findViewById(R.id.search_edit);

        // 王 matches anywhere in a name, at the start of the first member's and the end of the
        // third's, and the rows keep the stored order.
        search.setText("王");
        List<String> expected = new ArrayList<>();
        expected.add("王小明");
        expected.add("小王");
        assertEquals(expected, shown(list));

        // clearing the field empties the list instead of showing everyone
        search.setText("");
        assertEquals(0, list.getAdapter().getCount());

        // 李 matches only the member u3, so row 0 is that member.
        search.setText("李");
        list.getAdapter().getView(0, null, list).performClick();
        // The shadow hands back the started intent without opening the contact screen.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.bellalia.dcenterpriseorg.activity.ContactDetailActivity.class.getName(),
                detail.getComponent().getClassName());
        // peopledes carries the tapped member's id and name across to the contact screen.
        CompanyContactListEntity contact = (CompanyContactListEntity) detail.getSerializableExtra("peopledes");
        assertEquals("u3", contact.userId);
        assertEquals("李四", contact.name);
    }

    @Test
    public void aGroupThatIsNotStoredClosesTheScreen() {
        // No group with this id was saved in this test.
        GroupChatUserSearchActivity screen = open("nope");
        assertTrue(screen.isFinishing());
    }
}
