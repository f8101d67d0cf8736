/*
 * Lists the phone's contacts so the user can open the detail page of any contact who is already a
 * colleague. onCreate reads contacts from the contacts provider on the calling thread and sorts
 * them by letter, then requests the colleague list from TeamNetUtils. Only when that callback
 * arrives does initViews build the views, tag each contact whose phone equals a colleague's
 * telephone, and fill the adapter. Typing in the search box filters the shared contactslist by
 * name into contactsSortlist, and the side bar is hidden while a filter is active.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlSelectPeopleByPhoneAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.ContactsInfo;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.utils.GB2Alpha;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.view.SideBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//他加入我们的（手机联系人）
public class YyrPlSelectPeopleByPhoneNumActivity extends PlBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
    /**
     * All contacts shown on the page. After GetContactsInfo this is the same object as localList,
     * with SIMList appended and the whole list sorted.
     */
    private List<ContactsInfo> contactslist;
    private YyrPlSelectPeopleByPhoneAdapter adapter;
    ClearEditText edit_search;
    List<ContactsInfo> localList;
    /**
     * Created empty on each GetContactsInfo call and appended after the local contacts.
     */
    List<ContactsInfo> SIMList;
    /**
     * Scratch holder that getLocalContactsInfos reassigns for each cursor row.
     */
    ContactsInfo contactsInfo;
    private PullToRefreshListView refreshlistview;
    private SideBar sideBar;
    /**
     * Holds the matches for the current search text and is cleared on every text change.
     */
    private List<ContactsInfo> contactsSortlist = new ArrayList<ContactsInfo>();
    /**
     * Colleague list from the network callback. It stays null until allInvitelistFriend's callback
     * runs.
     */
    public List<YyrPlBasePersonData> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_phonefriend_activity);
        setTitle(getResources().getString(R.string.yyr_pl_to_addphoneconnect));
        // Contacts must be loaded first, because the callback started on the next line calls
        // initViews, which iterates contactslist.
        GetContactsInfo();
        allInvitelistFriend();
    }

    public void initViews() {
        FrameLayout mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        LayoutInflater.from(this).inflate(R.layout.listview_position, mFlContent);
        TextView tv_position = (TextView) mFlContent.findViewById(R.id.tv_position);
        tv_position.setVisibility(View.INVISIBLE);
        edit_search = (com.bellalia.common.widget.ClearEditText) findViewById(R.id.edit_search);
        edit_search = (ClearEditText) getViewById(R.id.edit_search);
        edit_search.setHint(getResources().getString(R.string.yyr_pl_inputname_search));
        edit_search.addTextChangedListener(this);
        sideBar = (SideBar) getViewById(R.id.sideBar);
        sideBar.setTextView(tv_position);
        adapter = new YyrPlSelectPeopleByPhoneAdapter(this);
        refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        refreshlistview.setOnItemClickListener(this);

        // For each contact, scans the colleagues for the first one whose telephone equals the
        // contact's phone. TextUtils.equals treats two nulls as equal. Spaces were removed from
        // phones when they were read, so a contact stored as "123 456" matches a colleague
        // telephone "123456".
        for (int i = 0; i < contactslist.size(); i++) {
            if (datas != null) {
                for (int j = 0; j < datas.size(); j++) {
                    YyrPlBasePersonData basePersonData = datas.get(j);
                    ContactsInfo contactsInfo = contactslist.get(i);
                    if (TextUtils.equals(basePersonData.telephone, contactsInfo.getPhone())) {
                        // Marks the contact as a colleague. The userId set on the next line is
                        // what makes the row clickable in onItemClick.
                        contactsInfo.status = "2";//2:与邀请用户在同一个团队
                        contactsInfo.userId = basePersonData.userId;
                        contactsInfo.setBitmap(basePersonData.headPicFileName);
                        // Stops at the first matching colleague, so later duplicates of the same
                        // telephone are ignored.
                        break;
                    }
                }
            }

        }

        // Clears the adapter first so the contacts replace any rows already there instead of being
        // appended to them.
        adapter.removeAll();
        adapter.addData(contactslist);
        refreshlistview.setAdapter(adapter);
        sideBar.setListView(refreshlistview.getRefreshableView());
    }

    /**
     * 点击联系人进入详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is offset by one to allow for the header row that the pull-to-refresh list
        // puts above the items. Only contacts given a userId in initViews (that is, matched
        // colleagues) open the detail page; other taps do nothing.
        if (adapter.getItem(position - 1) != null && adapter.getItem(position - 1).userId != null)
            ContactDetailActivity.startContactDetailActivity(context, adapter.getItem(position - 1).userId);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the trimmed text from the box rather than from s, so leading and trailing spaces
        // never affect matching.
        String filterStr = edit_search.getText().toString().trim();
        contactsSortlist.clear();
        if (null != contactslist && contactslist.size() > 0) {
            for (int i = 0; i < contactslist.size(); i++) {
                ContactsInfo sortModel = contactslist.get(i);
                if (!TextUtils.isEmpty(filterStr)) {
                    // Matching is a case-sensitive substring test on the display name, so the
                    // filter "an" matches "Zhang". Contacts with a null name are skipped.
                    if (filterStr.equals(sortModel.getName()) || (sortModel.getName() != null && sortModel.getName().contains(filterStr))) {
                        contactsSortlist.add(sortModel);
                    }
                }
            }
        }
        // An empty filter restores the full sorted list and brings back the letter side bar.
        if (!TextUtils.isEmpty(filterStr)) {
            adapter.removeAll();
            adapter.addData(contactsSortlist);
            adapter.notifyDataSetChanged();
            sideBar.setVisibility(View.GONE);

        } else {
            adapter.removeAll();
            adapter.addData(contactslist);
            adapter.notifyDataSetChanged();
            sideBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Orders contacts by their index letter: "@" sorts first, "#" sorts last, and other letters
     * use String order. For example, "A" against "#" gives -1 and "#" against "B" gives 1. Both
     * letters must be non-null.
     */
    class PinyinComparator implements Comparator<ContactsInfo> {
        @Override
        public int compare(ContactsInfo o1, ContactsInfo o2) {
            if (o1.getLetter().equals(o2.getLetter())) {
                return 0;
            } else if (o1.getLetter().equals("@") || o2.getLetter().equals("#")) {
                return -1;
            } else if (o1.getLetter().equals("#") || o2.getLetter().equals("@")) {
                return 1;
            } else {
                return o1.getLetter().compareTo(o2.getLetter());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onleftClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    /***
     * 获取联系人信息
     */
    public void GetContactsInfo() {
        // Fresh lists on every call, so a reload does not duplicate earlier results in these
        // lists.
        localList = new ArrayList<ContactsInfo>();
        SIMList = new ArrayList<ContactsInfo>();
        // The dialog wraps a query that runs on the calling thread.
        mDialog.show();
        getLocalContactsInfos();
        mDialog.dismiss();
        // An empty result, including one caused by a denied contacts permission, shows a toast
        // asking the user to check access.
        if (localList != null && localList.size() == 0) {
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_check_mobilephone_access));
        }
        contactslist = localList;
        contactslist.addAll(SIMList);
        // Collections.sort is stable, so contacts with the same letter keep the order in which the
        // cursor returned them.
        Collections.sort(contactslist, new PinyinComparator());
    }

    /**
     * Maps each display name to the phones kept for it so far. As a field, it persists across
     * calls.
     */
    Map<String, List<String>> ListName = new HashMap<>();

    /***
     * 查询手机联系人
     *
     * @return
     */
    public List<ContactsInfo> getLocalContactsInfos() {
        try {
            ContentResolver resolver = getContentResolver();
            // Of these columns, only NUMBER and DISPLAY_NAME are read below.
            String[] pojo = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_ID};
            // No selection or sort order is given, so every phone row is returned. A contact with
            // several numbers yields one row per number.
            Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pojo, null, null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    contactsInfo = new ContactsInfo();
                    contactsInfo.setPhone(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    // Removes spaces so the phone can be compared with colleague telephones in
                    // initViews.
                    contactsInfo.setPhone(contactsInfo.getPhone().replace(" ", ""));
                    contactsInfo.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));

                    //如果多个人的名称相同，则只获取3个人的手机号。
                    GB2Alpha gb2Alpha = new GB2Alpha();
                    System.err.println(contactsInfo.getName() + "==========" + contactsInfo.getPhone() + "------" + GB2Alpha.String2Alpha(contactsInfo.getName()));
                    // The letter computed here is the key that PinyinComparator sorts on.
                    contactsInfo.setLetter(GB2Alpha.String2Alpha(contactsInfo.getName()));
                    // Keeps at most three rows per name. For example, if five rows are named "Li",
                    // the first three are added to localList and the fourth and fifth reach the
                    // continue and are skipped.
                    if (ListName.get(contactsInfo.getName()) == null) {
                        List<String> listTemp = new ArrayList<>();
                        listTemp.add(contactsInfo.getPhone());
                        ListName.put(contactsInfo.getName(), listTemp);
                    } else {
                        if (ListName.get(contactsInfo.getName()).size() < 3) {
                            List<String> listTemp = ListName.get(contactsInfo.getName());
                            listTemp.add(contactsInfo.getPhone());
                            ListName.put(contactsInfo.getName(), listTemp);
                        } else {
                            continue;
                        }
                    }
                    localList.add(contactsInfo);
                }
                // The cursor is closed only when the loop finishes; an exception thrown inside the
                // loop skips this line.
                cursor.close();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return localList;
    }

    /**
     * 同事邀请列表
     */
    public void allInvitelistFriend() {
        TeamNetUtils.ColleagueListFriend(new TeamNetUtils.InterfaceGetData() {
            @Override
            public void getData(Object data) {
                // The callback's data is assumed to be an ArrayList of colleagues; the views are
                // built only after it arrives.
                datas = (ArrayList<YyrPlBasePersonData>) data;
                initViews();
            }
        });
    }

}
