/*
 * Lets the user pick contacts for a label and returns the picks to the caller. The IDs to start as
 * chosen and the IDs already present come from the intent, either as ContactInfo lists or as
 * string ID lists. The full friend list then loads in one request. Contacts whose IDs match are
 * handed to the list adapter and the horizontal icon strip. From then on the list adapter's change
 * listener keeps the icon strip and the OK counter in step. OK returns the icon strip's contents
 * as the "contactInfo" result.
 */
package com.bellalia.videolink.activity.contact;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.adapter.LableConteactAdapter;
import com.bellalia.videolink.adapter.LableConteactIconAdapter;
import com.bellalia.videolink.adapter.RecyclerSpace;
import com.bellalia.videolink.entity.ContactInfo;
import com.bellalia.videolink.entity.PageResult;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LableConteactActivity extends BaseTitleActivity {
    /**
     * Holds every friend row; the picks themselves live in iconAdapter, and that list is what OK
     * returns.
     */
    private LableConteactAdapter adapter = new LableConteactAdapter();
    private LableConteactIconAdapter iconAdapter = new LableConteactIconAdapter();

    private RecyclerView rvIcon;
    private TextView tvOk;
    private RecyclerView rvConteact;
    /**
     * String forms of the user IDs to start as chosen. It stays null when the intent carries
     * neither extra, and then nothing is preselected.
     */
    private Set<String> chooseIds;
    /**
     * String forms of user IDs handed to the adapter as the present contacts; null when the intent
     * carries neither extra.
     */
    private Set<String> presenceIds;

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_lable_conteact);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        ArrayList<ContactInfo> chooseList = intent.getParcelableArrayListExtra("chooseConteacts");
        // The parcelable list wins; the "chooseIds" string list is only read when
        // "chooseConteacts" is absent.
        if (chooseList != null) {
            // 根据传入的联系人创建ID集合
            chooseIds = new HashSet<>();
            for (ContactInfo s : chooseList) {
                chooseIds.add(String.valueOf(s.getUserId()));
            }
        } else {
            // This local shadows the field, which is why the field is written through this.
            ArrayList<String> chooseIds = intent.getStringArrayListExtra("chooseIds");
            if (chooseIds != null) {
                this.chooseIds = new HashSet<>();
                for (String s : chooseIds) {
                    this.chooseIds.add(String.valueOf(s));
                }
            }
        }

        ArrayList<ContactInfo> presenceList = intent.getParcelableArrayListExtra("presenceConteacts");
        if (presenceList != null) {
            // 根据传入的联系人创建ID集合
            presenceIds = new HashSet<>();
            for (ContactInfo s : presenceList) {
                presenceIds.add(String.valueOf(s.getUserId()));
            }
        } else {
            // Same precedence as above: "presenceIds" is only read when "presenceConteacts" is
            // absent.
            ArrayList<String> presenceIds = intent.getStringArrayListExtra("presenceIds");
            if (presenceIds != null) {
                this.presenceIds = new HashSet<>();
                for (String s : presenceIds) {
                    this.presenceIds.add(String.valueOf(s));
                }
            }
        }

        setBackStr(R.string.cancel);
        setTitleStr(R.string.choose_contact);
        setBaseTitleColor(Color.WHITE);

        tvOk = findViewById(com.bellalia.commonshare.R.id.tv_ok);
        rvIcon = findViewById(R.id.rv_icon);
        rvConteact = findViewById(com.chinamediportal.videolink.R.id.rv_conteact);

        // The counter shows 0 until the friend list arrives or the user toggles a row.
        tvOk.setText(Utils.getString(R.string.ok_xx, 0));

        rvIcon.setLayoutManager(new LinearLayoutManager(mThis, LinearLayoutManager.HORIZONTAL, false));
        rvIcon.addItemDecoration(new RecyclerSpace(Utils.dipToPx(10)));
        rvIcon.setAdapter(iconAdapter);

        rvConteact.setLayoutManager(new LinearLayoutManager(mThis));
        rvConteact.setAdapter(adapter);

        getData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // A pick is inserted at the front, so the newest pick shows first in the strip. Count and
        // enabled state are recomputed from the strip each time: three picks and then one removal
        // leave "2" and an enabled button.
        adapter.setOnChangeListener((add, item) -> {
            if (add) {
                iconAdapter.insert(0, item);
            } else {
                iconAdapter.remove(item);
            }
            tvOk.setText(Utils.getString(R.string.ok_xx, iconAdapter.getItemCount()));
            tvOk.setEnabled(iconAdapter.getItemCount() != 0);
        });
        tvOk.setOnClickListener(v -> {
            // The result order is the icon strip order, newest pick first.
            ArrayList<ContactInfo> dataList = iconAdapter.getData();
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("contactInfo", dataList);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void getData() {
        // A pageIndex of 0 with a pageSize of Integer.MAX_VALUE asks for every friend in a single
        // page.
        OkHttpUtils.get(mThis, "/health/user/videoCommunication/friends")
                .params("pageIndex", 0)
                .params("pageSize", Integer.MAX_VALUE)
                .execute(new CommonCallBack<PageResult<ContactInfo>>() {
                    @Override
                    public void onSuccess(PageResult<ContactInfo> data, int code, String msg) {
                        // On an empty or null page no adapter is filled and the counter keeps its
                        // current value.
                        if (data.getPageData() != null && !data.getPageData().isEmpty()) {
                            List<ContactInfo> dataList = data.getPageData();
                            ArrayList<ContactInfo> chooseList = new ArrayList<>();
                            ArrayList<ContactInfo> presenceList = new ArrayList<>();
                            // Matching follows server order, and IDs not in the friend list are
                            // dropped. With chooseIds {"5","9"} and friends 9, 3, 5, chooseList is
                            // [9, 5].
                            for (ContactInfo contactInfo : dataList) {
                                if (chooseIds != null && chooseIds.contains(String.valueOf(contactInfo.getUserId()))) {
                                    chooseList.add(contactInfo);
                                }
                            }
                            for (ContactInfo contactInfo : dataList) {
                                if (presenceIds != null && presenceIds.contains(String.valueOf(contactInfo.getUserId()))) {
                                    presenceList.add(contactInfo);
                                }
                            }
                            // 设置数据
                            adapter.setChooseConteacts(chooseList);
                            adapter.setPresenceConteacts(presenceList);
                            // The strip starts with the preselected contacts, so OK can return
                            // them unchanged.
                            iconAdapter.setData(chooseList);
                            tvOk.setText(Utils.getString(R.string.ok_xx, iconAdapter.getItemCount()));
                            tvOk.setEnabled(iconAdapter.getItemCount() != 0);
                            adapter.setData(dataList);
                        }
                    }
                });
    }
}
