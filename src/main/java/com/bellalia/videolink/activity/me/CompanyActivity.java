/*
 * Shows the organization the user has joined and offers admin settings or an exit option,
 * depending on their role. initView takes the first entry from OrgDataUtils.getMyAllListCompany
 * and finishes when the list is empty. onResume asks isCompanyAdmin about that organization each
 * time the screen resumes: admins see the admin panel with the manager count, and others see the
 * exit button instead. Confirming exit calls quitOrg, which posts to the member-quit URL built
 * from the organization id. On success it clears the cached function list, posts
 * FunctionListChangeEvent on EventBus so subscribers can refresh, and closes the screen.
 */
package com.bellalia.videolink.activity.me;

import android.view.View;
import android.widget.TextView;

import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dcenterpriseorg.app.Constants;
import com.bellalia.dcenterpriseorg.entity.FunctionListChangeEvent;
import com.bellalia.dcenterpriseorg.entity.MyCompany;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的机构
 */
public class CompanyActivity extends BaseTitleActivity {

    private TextView tvCompanyName;
    private View llAdmin;
    private View flSetting;
    private TextView tvAdminCount;
    private TextView tvExitCompany;
    /**
     * Assigned in initView; onResume, the click listeners and quitOrg all read its id.
     */
    private MyCompany.CircleOrg orgInfo;

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_company);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(-1);
        setTitleStr(R.string.affiliates);

        tvCompanyName = findViewById(com.chinamediportal.videolink.R.id.tv_company_name);
        llAdmin = findViewById(R.id.ll_admin);
        flSetting = findViewById(R.id.fl_setting);
        tvAdminCount = findViewById(R.id.tv_admin_count);
        tvExitCompany = findViewById(R.id.tv_exit_company);


        //获取加入的机构
        ArrayList<MyCompany.CircleOrg> myAllListCompany = OrgDataUtils.getMyAllListCompany(mThis);
        // No organization means nothing to show, so the screen closes before orgInfo is assigned.
        if (myAllListCompany.isEmpty()) {
            finish();
            return;
        }
        //暂时固定一个
        orgInfo = myAllListCompany.get(0);
        tvCompanyName.setText(orgInfo.name);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //检查是否为管理员
        OrgDataUtils.isCompanyAdmin(orgInfo.id, (isAdmin, company) -> {
            if (isAdmin) {
                llAdmin.setVisibility(View.VISIBLE);
                tvExitCompany.setVisibility(View.GONE);
                // The count shown is the size of the manager list in the company object the check
                // returns.
                tvAdminCount.setText(String.valueOf(company.getManagerList().size()));
            } else {
                llAdmin.setVisibility(View.GONE);
                tvExitCompany.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvExitCompany.setOnClickListener(v -> {
            MessageDialog dialog = new MessageDialog(mThis, getString(R.string.quit_business_inquiry), getString(R.string.confirm_exit), Utils.getString(R.string.cancel), getString(R.string.quit_business_inquiry_desc));
            // Colors the confirm button of this irreversible action.
            dialog.setBtn1TextColor(0xFFFF4949);
            dialog.setBtn1ClickListener(v1 -> quitOrg());
            dialog.show();
        });

        flSetting.setOnClickListener(v -> {
            // 企业设置
            EditCompanyActivity.Companion.openActivity(mThis, orgInfo.id);
        });

        llAdmin.setOnClickListener(v -> {
            //管理设置
            SettingCompanyAdminActivity.Companion.openActivity(mThis, orgInfo.id);
        });
    }

    /**
     * Only success is overridden; failures fall to LoadingCommonCallBack's default handling and
     * the screen stays open.
     */
    public void quitOrg() {
        OkHttpUtils.post(mThis, String.format(Constants.ORG_MEMBER_QUIT, orgInfo.id))
                .execute(new LoadingCommonCallBack<Object>(mThis) {
                    @Override
                    public void onSuccess(Object result, int errCode, String msg) {
                        // Passing null clears the stored function list before listeners are
                        // notified through the event.
                        OrgDataUtils.setFunctionList(null);
                        EventBus.getDefault().post(new FunctionListChangeEvent());
                        finish();
                    }
                });
    }
}
