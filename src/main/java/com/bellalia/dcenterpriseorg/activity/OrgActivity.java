/*
 * Shows the department tree of the user's first company as an indented flat list and, when the
 * subclass's getContent() returns 2, moves colleague userId into the tapped department. The tree
 * arrives through getTeamAll4, whose callback refills mDepartments and the adapter in step, so a
 * list position indexes mDepartments. A move posts UPDATE_ORG with this activity as listener; on
 * result code 1 the contacts are reloaded, and the handler's refresh message closes the loading
 * dialog, shows success and finishes the page.
 */
package com.bellalia.dcenterpriseorg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dccommonlib.app.BaseActivity;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.app.Constants;
import com.bellalia.dcenterpriseorg.dto.params.UpdateOrg;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;
import com.bellalia.dcenterpriseorg.entity.TeamData;
import com.bellalia.dcenterpriseorg.utils.GetContact;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcenterpriseorg.utils.WeijieyaoDataUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 组织架构页的基类：userId 为所操作的同事，getContent() 区分页面内容。
 * 列出第一家企业的部门树；内容 2（修改同事部门）时点选一个部门即把该同事调入，随后同步通讯录。
 */
public abstract class OrgActivity extends BaseActivity implements HttpManager.OnHttpListener<Result> {
    protected String userId;

    private final ArrayList<OrgEntity.Data> mDepartments = new ArrayList<>();
    private String mOrgId;

    public abstract int getContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org);
        initView();
        setTitle(getContent() == 2 ? "选择部门" : "组织架构");
        mOrgId = OrgDataUtils.getFirstCompanyId(this);
        ListView listView = (ListView) findViewById(R.id.listview);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.text_item, R.id.tv_addtext);
        listView.setAdapter(adapter);
        // Row position maps straight into mDepartments because add() appends each department
        // together with its label; taps do nothing unless content is 2.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (getContent() == 2) {
                moveTo(mDepartments.get(position));
            }
        });
        TeamData data = new TeamData();
        data.orgId = mOrgId;
        WeijieyaoDataUtils.getInstance().getTeamAll4(this, data, object -> {
            OrgEntity result = (OrgEntity) object;
            // Both lists are cleared before refilling so another callback does not duplicate rows
            // or shift positions.
            mDepartments.clear();
            adapter.clear();
            if (result.data != null) {
                add(result.data.child, "", adapter);
            }
        });
    }

    /**
     * Depth-first: each department is followed by its children, indented four more spaces; e.g. A
     * with child B gives rows "A" and "    B". A null list adds nothing.
     */
    private void add(ArrayList<OrgEntity.Data> departments, String indent, ArrayAdapter<String> adapter) {
        for (int i = 0; departments != null && i < departments.size(); i++) {
            mDepartments.add(departments.get(i));
            adapter.add(indent + departments.get(i).name);
            add(departments.get(i).child, indent + "    ", adapter);
        }
    }

    private void moveTo(OrgEntity.Data department) {
        // userId must be set by the subclass before a department is tapped; otherwise only an
        // error toast is shown and no request is sent.
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.showToast(this, getString(R.string.err_params_str));
            return;
        }
        showDilog();
        UpdateOrg updateOrg = new UpdateOrg();
        updateOrg.orgId = mOrgId;
        updateOrg.userId = userId;
        updateOrg.deptId = department.id;
        updateOrg.userType = "17";
        new HttpManager<Result>().post(this, Constants.UPDATE_ORG, Result.class,
                new HashMap<String, String>(), this, false, 1, GsonUtil.getGson().toJson(updateOrg));
    }

    @Override
    public void onSuccess(Result result) {
        if (result != null && result.getResultCode() == 1) {
            // On success the dialog stays open while the contacts for mOrgId are refetched; the
            // handler below dismisses it when the refresh message arrives.
            GetContact.getInstance().getPeople(handler, mOrgId);
        } else {
            dismissDialog();
            // A null result shows an empty toast text.
            ToastUtil.showToast(this, result == null ? "" : result.resultMsg);
        }
    }

    @Override
    public void onSuccess(ArrayList<Result> dataList) {
    }

    @Override
    public void onFailure(Exception e, String errorMsg, int errorCode) {
        dismissDialog();
        ToastUtil.showToast(this, errorMsg);
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GetContact.REFRESH_CONTACTS_HANDLER) {
                dismissDialog();
                ToastUtil.showToast(OrgActivity.this, "修改成功");
                finish();
            }
        }
    };
}
