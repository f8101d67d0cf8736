/*
 * Lists friend applications and lets the user agree to one. All applications with friendType 17
 * load in one page. Rows with applyType 2 and all others are split into two groups, each behind a
 * header row. Agreeing posts status 2 for that application, marks the row locally and broadcasts
 * RefreshConteactEvent over EventBus.
 */
package com.bellalia.videolink.activity.contact;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.adapter.ContactApplyAdapter;
import com.bellalia.videolink.entity.ContactApplyInfo;
import com.bellalia.videolink.entity.PageResult;
import com.bellalia.videolink.entity.event.RefreshConteactEvent;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewContactActivity extends BaseTitleActivity {
    private RecyclerView rvContactApply;
    private ContactApplyAdapter adapter = new ContactApplyAdapter();

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_new_contact);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(Color.WHITE);
        setTitleStr(R.string.new_contact);

        rvContactApply = findViewById(R.id.rv_contact_apply);
        rvContactApply.setLayoutManager(new LinearLayoutManager(mThis));
        rvContactApply.setAdapter(adapter);

        getData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The adapter supplies the tapped application and its row position.
        adapter.setOnAgreeListener(this::agreeApply);
    }

    private void getData() {
        OkHttpUtils.get(mThis, "/health/user/my/friendApply/page")
                .params("pageIndex", 0)
                .params("pageSize", Integer.MAX_VALUE)
                .params("friendType", 17)
                .execute(new LoadingCommonCallBack<PageResult<ContactApplyInfo>>(mThis) {
                    @Override
                    public void onSuccess(PageResult<ContactApplyInfo> data, int code, String msg) {
                        List<ContactApplyInfo> dataList = data.getPageData();
                        // With no applications the adapter is never given data.
                        if (dataList != null && !dataList.isEmpty()) {
                            NewContactActivity.this.setData(dataList);
                        }
                    }
                });
    }

    /**
     * Builds one flat row list of header and item rows. For applyTypes [2, 1, 2] (a, b, c) the
     * rows are: received header, a, c, request header, b.
     */
    private void setData(List<ContactApplyInfo> dataList) {
        List<ContactApplyInfo> receiveList = new ArrayList<>();
        List<ContactApplyInfo> requestList = new ArrayList<>();
        List<ContactApplyInfo> rows = new ArrayList<>();
        for (ContactApplyInfo info : dataList) {
            // Any applyType other than 2 falls into the request group.
            if (info.getApplyType() == 2) {
                receiveList.add(info);
            } else {
                requestList.add(info);
            }
        }

        // A group's header is only added when that group has entries.
        if (!receiveList.isEmpty()) {
            // Header rows are bare ContactApplyInfo objects with only itemType 1 and a name set.
            ContactApplyInfo info = new ContactApplyInfo();
            info.setItemType(1);
            info.setName(getString(R.string.i_received_the_application));
            rows.add(info);
            rows.addAll(receiveList);
        }

        if (!requestList.isEmpty()) {
            ContactApplyInfo info = new ContactApplyInfo();
            info.setItemType(1);
            info.setName(getString(R.string.my_request));
            rows.add(info);
            rows.addAll(requestList);
        }

        adapter.setData(rows);
    }

    private void agreeApply(ContactApplyInfo info, int position) {
        OkHttpUtils.post(mThis, "/health/user/deal/friendApply")
                .params("id", info.getId())
                .params("status", 2)
                .execute(new LoadingCommonCallBack<Object>(mThis) {
                    @Override
                    public void onSuccess(Object data, int code, String msg) {
                        // Status 2 is mirrored on the local object, so only that row has to be
                        // redrawn rather than the list reloaded.
                        info.setStatus(2);
                        adapter.update(position);
                        // Tells other screens, through EventBus, that the contact list changed.
                        EventBus.getDefault().post(new RefreshConteactEvent());
                    }
                });
    }
}
