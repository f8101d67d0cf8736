/*
 * Shows a company's meeting rooms in a ViewPager and adds a second, management page only when an
 * asynchronous admin check for that company comes back true. onCreate reads the company id from
 * the intent, starts that check, and links the RadioGroup and the pager both ways: checking a
 * radio child moves to the page at the same index, and selecting a page checks the radio child at
 * that position. The add button is shown only while the second tab is checked and opens room
 * creation for the same company id.
 */
package com.bellalia.mumcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.mumcircle.fragment.meeting.CompanyMeetingRoomListFragment;
import com.bellalia.mumcircle.fragment.meeting.ManageCompanyMeetingRoomListFragment;
import com.bellalia.wwhappy.adapter.SimpleFragmentPagerAdapter;
import com.bellalia.videolink.activity.BaseActivity;
import com.bellalia.yiyaorenim.R;

import java.util.ArrayList;

public class CompanyMeetingRoomListActivity extends BaseActivity {
    private static final String INTENT_COMPANY_ID = "companyId";
    /**
     * Overwritten by the OrgDataUtils callback; it stays false until that callback runs.
     */
    private boolean isAdmin = false;

    private RadioGroup rgManage;
    private View ivAdd;
    private boolean isManage;
    private ViewPager vp;
    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_meeting_room_list);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        rgManage = (RadioGroup) mHolder.getView(R.id.rg_manage);
        ivAdd = mHolder.getView(R.id.iv_add);
        vp = (ViewPager) mHolder.getView(R.id.vp);
        companyId = getIntent().getStringExtra(INTENT_COMPANY_ID);

        // The pager adapter is created only inside this check's callback, so the pager has no
        // pages until the answer arrives.
        isAdmin();

        rgManage.setOnCheckedChangeListener((group, checkedId) -> {
            // Uses the child's position rather than its id, so the radio children must be in the
            // same order as the fragments: position 0 is the room list and any other position is
            // management.
            int index = group.indexOfChild(group.findViewById(checkedId));
            if (index == 0) {
                isManage = false;
                ivAdd.setVisibility(View.GONE);
            } else {
                isManage = true;
                ivAdd.setVisibility(View.VISIBLE);
            }
            vp.setCurrentItem(index);
        });
        ivAdd.setOnClickListener(v -> createRoom(companyId));

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page position must have a radio child at the same index; for non-admins only
                // page 0 exists and the group is hidden.
                rgManage.check(rgManage.getChildAt(position).getId());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void isAdmin() {
        OrgDataUtils.isCompanyAdmin(companyId, (isAdmin1, companyInfo) -> {
            isAdmin = isAdmin1;
            rgManage.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
            ArrayList<Fragment> fragments = new ArrayList<>();
            // The list fragment always comes first and also gets the admin flag; the management
            // fragment is appended only for admins, giving one page or two.
            fragments.add(CompanyMeetingRoomListFragment.Companion.getInstance(companyId, isAdmin));
            if(isAdmin){
                fragments.add(ManageCompanyMeetingRoomListFragment.Companion.getInstance(companyId));
            }
            SimpleFragmentPagerAdapter simpleFragmentPagerAdapter = new SimpleFragmentPagerAdapter(CompanyMeetingRoomListActivity.this, getSupportFragmentManager());
            simpleFragmentPagerAdapter.setFragments(fragments);
            vp.setAdapter(simpleFragmentPagerAdapter);
        });
    }

    private void createRoom(String mCompanyId) {
        try {
            Intent intent = new Intent(mThis, CreateCompanyMeetingRoomsActivity.class);
            // Passed under the same "companyId" key that this activity reads from its own intent.
            intent.putExtra("companyId", mCompanyId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
