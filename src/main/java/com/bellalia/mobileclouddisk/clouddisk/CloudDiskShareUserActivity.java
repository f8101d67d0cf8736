/*
 * Shows who received one share. On creation it posts the "shareId" extra to receiveShareRecord and
 * fills a list of ShareUserInfo records with the reply. A progress dialog stays up for the whole
 * request, and the tv_empty view is handed to the adapter. A non-success result code or a request
 * failure shows a toast, and the list is left unfilled.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskFileShareRecordAdapter;
import com.bellalia.mobileclouddisk.clouddisk.entity.ShareUserInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.RecyclerSpace;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.List;

public class CloudDiskShareUserActivity extends BellaLiaBaseActivity {

    private RecyclerView rvShare;
    private CloudDiskFileShareRecordAdapter adapter = new CloudDiskFileShareRecordAdapter();
    private String accountId, shareId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_cloud_disk_share_user);

        rvShare = (RecyclerView) findViewById(R.id.rv_share);

        // The cancel button goes through onBackPressed, so it behaves the same as the system back
        // key.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            onBackPressed();
        });

        accountId = getIntent().getStringExtra("accountId");
        shareId = getIntent().getStringExtra("shareId");
        rvShare.setLayoutManager(new LinearLayoutManager(mThis));
        rvShare.setAdapter(adapter);
        rvShare.addItemDecoration(new RecyclerSpace(1, Util.getColor(R.color.color_ECEFF2)).setPaddingHorizontal(Util.dipToPx(15)));
        adapter.setEmptyView(findViewById(R.id.tv_empty));

        getData();
    }

    /**
     * Sends only the share id; the account id read from the intent is not part of this request.
     */
    private void getData() {
        // The dialog is dismissed in onFinish, which runs after both success and failure.
        showDilog();
        DcNet.with(mThis)
                .doAsynRequest(new RequestBean.Builder()
                        .setUrl("/clouddisk-application/shareResource/receiveShareRecord")
                        .setMethod(RequestBean.Method.POST)
                        .putParam("shareId", shareId), new SimpleResponseCallback<List<ShareUserInfo>>() {
                    @Override
                    public void onSuccessful(String body, ResponseBean<List<ShareUserInfo>> bean) {
                        // A resultCode of 1 means success; any other code shows the server's
                        // message and leaves the list as it was.
                        if (bean.resultCode == 1) {
                            adapter.setData(bean.data);
                        } else {
                            IconToast.showFail(mThis, bean.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<List<ShareUserInfo>> responseBean) {
                        // This failure path shows the message taken from the response bean rather
                        // than the msg argument.
                        IconToast.showWarn(mThis, responseBean.resultMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }
                });
    }
}
