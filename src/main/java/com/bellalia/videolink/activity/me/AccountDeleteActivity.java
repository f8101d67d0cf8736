/*
 * Gate for account deletion: one tap asks the server whether the logged-in user manages any
 * company. An empty answer opens the SMS-code step. Otherwise a toast names the first company and
 * says whether the user created it or only manages it. A failed check shows the error and closes
 * the screen.
 */
package com.bellalia.videolink.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.dcenterpriseorg.entity.CompanyInfo;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;

import java.util.List;

public class AccountDeleteActivity extends BaseTitleActivity {

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_account_delete);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setTitleStr(R.string.sxt_del_account);
        setBaseTitleColor(Color.WHITE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Each tap runs the check again; nothing is deleted on this screen.
        findViewById(R.id.btn_delete).setOnClickListener(v -> checkManager());
    }

    private void checkManager() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // The response body is a JSON array of companies the user manages.
                List<CompanyInfo> list = JSON.parseArray(result, CompanyInfo.class);
                // the account can only be deleted when it manages no company
                if (list == null || list.size() == 0) {
                    startActivity(new Intent(mThis, AccountDeleteSmsCodeActivity.class));
                } else {
                    // Only the first company is named, even when the list has several.
                    CompanyInfo info = list.get(0);
                    // The leader id is turned into a string so it can be compared with the
                    // logged-in id: equal means creator, anything else means manager.
                    if (TextUtils.equals(ImUtils.getLoginUserId(), String.valueOf(info.getLeaderUserId()))) {
                        ToastUtil.showToast(mThis, getString(R.string.sxt_del_unable_creator, info.getName()));
                    } else {
                        ToastUtil.showToast(mThis, getString(R.string.sxt_del_unable_manager, info.getName()));
                    }
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
                // The screen closes after an error, so the user must reopen it to try again.
                finish();
            }
        };
        // Method 0 is Volley's GET; the URL is built on the IM service base address.
        DCommonRequestV2 request = new DCommonRequestV2(0, PollingURLs.IM_BASE_URL + "sxt-facade/company/manager/check", listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
