/*
 * Renders mixed search results from one shared list in which rows of the same class sit together
 * and form a group; the first row of a group shows its title and, while isShowMore is on, the last
 * row can offer the rest. Titles and the more link appear only when seachdoctor is empty. Tapping
 * more replaces data with that group's full list (friends, doctors or contacts), turns isShowMore
 * off and passes the group title to refreshDataInterface.
 */
package com.bellalia.dcenterpriseorg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.activity.SearchContactActivity;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.Doctor;
import com.bellalia.dcenterpriseorg.entity.FriendsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录搜索结果：依次为好友、医生、同事三组，每组首行带组名。
 * 显示“更多”时（isShowMore），某组的结果多于列出的条数，则该组末行有“查看更多”，
 * 点击后列表只显示这一组的全部结果，并通过 RefreshDataInterface 把组名交给页面作标题。
 */
public class SearchContactAdapter extends BaseAdapter {
    private final Context mContext;
    private final int layoutId;
    /**
     * Kept by reference: the more action clears and refills this same list, so the caller's list
     * changes too.
     */
    private final List<BaseSearch> data;
    private List<CompanyContactListEntity> contacts;
    private List<Doctor> doctors;
    /**
     * Starts empty rather than null so the friends group has a full list before setFriend is
     * called.
     */
    private List<FriendsEntity> friends = new ArrayList<>();
    private final SearchContactActivity.RefreshDataInterface refreshDataInterface;
    private final String seachdoctor;
    private boolean isShowMore;
    private int friendSize;
    private int hospitalSize;
    private int contactSize;
    private int partSize;

    public SearchContactAdapter(Context context, int layoutId, List<BaseSearch> data, List<CompanyContactListEntity> contacts,
                                List<Doctor> doctors, SearchContactActivity.RefreshDataInterface refreshDataInterface, String seachdoctor) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.data = data;
        this.contacts = contacts;
        this.doctors = doctors;
        this.refreshDataInterface = refreshDataInterface;
        this.seachdoctor = seachdoctor;
    }

    public void setisShowMore(boolean isShowMore) {
        this.isShowMore = isShowMore;
    }

    public void setDoctors(List<Doctor> doctors) {
        // Doctors and friends are copied, while setContact keeps the caller's own list, so later
        // edits to that list reach the adapter.
        this.doctors = new ArrayList<>(doctors);
    }

    public void setFriend(List<FriendsEntity> friends) {
        this.friends = new ArrayList<>(friends);
    }

    public void setContact(List<CompanyContactListEntity> contacts) {
        this.contacts = contacts;
    }

    public void setFriendSize(int friendSize) {
        this.friendSize = friendSize;
    }

    public void sethospitalSize(int hospitalSize) {
        this.hospitalSize = hospitalSize;
    }

    public void setContactSize(int contactSize) {
        this.contactSize = contactSize;
    }

    public void setPartSize(int partSize) {
        this.partSize = partSize;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String groupTitle(BaseSearch item) {
        if (item instanceof FriendsEntity) {
            return mContext.getString(R.string.org_my_friend_str);
        } else if (item instanceof Doctor) {
            return mContext.getString(R.string.search_doctor_str);
        }
        return mContext.getString(R.string.org_colleague_str);
    }

    /**
     * 该组的全部结果
     */
    private List<? extends BaseSearch> groupAll(BaseSearch item) {
        // Anything that is not a friend or doctor falls into the colleague group, as in
        // groupTitle; the result is null for doctors or contacts if null was given, which getView
        // checks.
        if (item instanceof FriendsEntity) {
            return friends;
        } else if (item instanceof Doctor) {
            return doctors;
        }
        return contacts;
    }

    /**
     * 该组在列表中的条数
     */
    private int groupShown(BaseSearch item) {
        // Counts rows of exactly the item's class, so subclasses are not counted with their
        // parent; e.g. 3 Doctor rows give 3 for any Doctor item. Null entries are skipped.
        int n = 0;
        for (BaseSearch b : data) {
            if (b != null && b.getClass() == item.getClass()) {
                n++;
            }
        }
        return n;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, layoutId, null);
        }
        TextView tvGroup = convertView.findViewById(R.id.tv_group);
        ImageView ivHead = convertView.findViewById(R.id.iv_head);
        TextView tvName = convertView.findViewById(R.id.tv_name);
        TextView tvDes = convertView.findViewById(R.id.tv_des);
        TextView tvMore = convertView.findViewById(R.id.tv_more);

        final BaseSearch item = data.get(position);
        // Each kind has its own fallbacks: a colleague's name falls back to nickName and the
        // description to position when deptName is empty; a friend shows orgName; a doctor shows
        // departments when hospital is empty. Any other type leaves all three null.
        String name = null;
        String des = null;
        String head = null;
        if (item instanceof CompanyContactListEntity) {
            CompanyContactListEntity c = (CompanyContactListEntity) item;
            name = TextUtils.isEmpty(c.name) ? c.nickName : c.name;
            des = TextUtils.isEmpty(c.deptName) ? c.position : c.deptName;
            head = c.headPicFileName;
        } else if (item instanceof FriendsEntity) {
            FriendsEntity f = (FriendsEntity) item;
            name = TextUtils.isEmpty(f.name) ? f.nickName : f.name;
            des = f.orgName;
            head = f.headPicFileName;
        } else if (item instanceof Doctor) {
            Doctor d = (Doctor) item;
            name = d.name;
            des = TextUtils.isEmpty(d.hospital) ? d.departments : d.hospital;
            head = d.headPicFileName;
        }
        tvName.setText(name);
        tvDes.setText(des);
        tvDes.setVisibility(TextUtils.isEmpty(des) ? View.GONE : View.VISIBLE);
        ImageUtils.showHeadPic(ivHead, head == null ? "" : head, mContext);

        // A group starts where the previous row's class differs; e.g. [Friend, Friend, Doctor]
        // gives titles on rows 0 and 2. This needs each group's rows to be adjacent in data.
        boolean firstOfGroup = position == 0 || data.get(position - 1).getClass() != item.getClass();
        final String title = groupTitle(item);
        tvGroup.setText(title);
        tvGroup.setVisibility(firstOfGroup && TextUtils.isEmpty(seachdoctor) ? View.VISIBLE : View.GONE);

        // Mirrors the start check against the next row; the last position always ends a group.
        boolean lastOfGroup = position == data.size() - 1 || data.get(position + 1).getClass() != item.getClass();
        final List<? extends BaseSearch> all = groupAll(item);
        // More is offered only when the full list is longer than the rows shown; e.g. 5 contacts
        // with 3 listed shows it on the third contact row, 3 of 3 does not.
        if (isShowMore && lastOfGroup && TextUtils.isEmpty(seachdoctor) && all != null && all.size() > groupShown(item)) {
            tvMore.setVisibility(View.VISIBLE);
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShowMore goes off first so the full list is drawn without a more link.
                    isShowMore = false;
                    data.clear();
                    data.addAll(all);
                    notifyDataSetChanged();
                    if (refreshDataInterface != null) {
                        refreshDataInterface.refreshData(title);
                    }
                }
            });
        } else {
            // The listener is cleared as well, so a recycled row cannot fire an earlier group's
            // more action.
            tvMore.setVisibility(View.GONE);
            tvMore.setOnClickListener(null);
        }
        return convertView;
    }
}
