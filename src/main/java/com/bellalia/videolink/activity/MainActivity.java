package com.bellalia.videolink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.videolink.R;
import com.bellalia.videolink.fragment.MainAddressBookFragment;
import com.bellalia.videolink.fragment.MainContactFragment;
import com.bellalia.videolink.fragment.MainMeFragment;
import com.bellalia.videolink.fragment.VLinkMeetingFragment;
import com.bellalia.videolink.utils.ReceiverUtils;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;

/**
 * The main screen: four tabs (meetings, friends, address book, me), each a fragment shown with
 * changeFragment. A link (scheme_url) or a meeting number (roomNum) handed on from the splash,
 * login or a deep link is opened on top.
 */
public class MainActivity extends BaseActivity {
    /** True while the main screen exists; deep links then bring it forward instead of the splash. */
    public static boolean init;

    static final String TAG_MEETING = "meeting";
    static final String TAG_CONTACT = "contact";
    static final String TAG_ADDRESS_BOOK = "addressBook";
    static final String TAG_ME = "me";

    /** Set when the user has just registered (ChooseProfessionActivity). */
    boolean firstTimeUser;
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init = true;
        if (savedInstanceState != null) {
            current = getFragment(savedInstanceState.getString("curFragTag", ""));
        }
        RadioGroup rgTab = findViewById(R.id.rg_tab);
        rgTab.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        if (current == null) {
            rgTab.check(R.id.rb_meeting);
        }
        if (savedInstanceState == null) {
            handleExtras(getIntent());
        } else {
            firstTimeUser = getIntent().getBooleanExtra("firstTimeUser", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the signed-in user's companies, cached for the screens that read them (company picker, my organisation),
        // also after a sign-in or a company made or left while the app runs
        OrgDataUtils.getCompany();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleExtras(intent);
    }

    private void handleExtras(Intent intent) {
        firstTimeUser = intent.getBooleanExtra("firstTimeUser", false);
        String schemeUrl = intent.getStringExtra("scheme_url");
        if (!TextUtils.isEmpty(schemeUrl)) {
            ReceiverUtils.processReceive(this, schemeUrl);
        }
        String roomNum = intent.getStringExtra("roomNum");
        if (!TextUtils.isEmpty(roomNum)) {
            startActivity(new Intent(this, JoinMeetingActivity.class).putExtra("roomNum", roomNum));
        }
    }

    private void showTab(int checkedId) {
        String tag;
        if (checkedId == R.id.rb_contact) {
            tag = TAG_CONTACT;
        } else if (checkedId == R.id.rb_address_book) {
            tag = TAG_ADDRESS_BOOK;
        } else if (checkedId == R.id.rb_me) {
            tag = TAG_ME;
        } else {
            tag = TAG_MEETING;
        }
        // check() reports the tab twice; the first add may still be pending, so its tag is compared
        if (current != null && tag.equals(current.getTag())) return;
        Fragment show = getFragment(tag);
        if (show == null) {
            switch (tag) {
                case TAG_CONTACT:
                    show = new MainContactFragment();
                    break;
                case TAG_ADDRESS_BOOK:
                    show = new MainAddressBookFragment();
                    break;
                case TAG_ME:
                    show = new MainMeFragment();
                    break;
                default:
                    show = new VLinkMeetingFragment();
                    break;
            }
        }
        changeFragment(R.id.fl_content, current, show, tag);
        current = show;
    }

    @Override
    protected void onDestroy() {
        init = false;
        super.onDestroy();
    }
}
