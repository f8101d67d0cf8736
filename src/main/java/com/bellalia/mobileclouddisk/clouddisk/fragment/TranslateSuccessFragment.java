/*
 * Lists an account's document-translation records that the server returns for status 1002, and
 * lets the user open or batch-delete them. onViewCreated connects a RecyclerView to a
 * CloudTranslateAdapter, reads the account id, attaches the tap handler and shows the progress
 * dialog, which refresh closes when its request ends. Selection mode comes from SelectFragment:
 * the overrides pass through to the adapter, which holds the checked items, and operation deletes
 * them before reloading.
 */
package com.bellalia.mobileclouddisk.clouddisk.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.utils.NewAppArchiveUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudTranslateAdapter;
import com.bellalia.mobileclouddisk.clouddisk.adapter.OnRecyclerItemClickListener;
import com.bellalia.mobileclouddisk.clouddisk.entity.TranslInfo;
import com.bellalia.mobileclouddisk.clouddisk.listener.OnSelectCountListener;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.RecyclerSpace;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslateSuccessFragment extends SelectFragment {

    private RecyclerView rvList;

    private CloudTranslateAdapter adapter = new CloudTranslateAdapter();

    private String accountId;

    /**
     * Keeps the account id in the arguments bundle. onViewCreated throws IllegalStateException
     * when there are no arguments, so this method is the only supported way to create the
     * fragment.
     */
    public static TranslateSuccessFragment getInstance(String accountId) {
        TranslateSuccessFragment fragment = new TranslateSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_translate_success;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = view.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.addItemDecoration(new RecyclerSpace(RecyclerView.VERTICAL, Util.getColor(R.color.color_ECEFF2))
                .setPaddingHorizontal(Util.dipToPx(15)));
        rvList.setAdapter(adapter);
        adapter.setEmptyView(view.findViewById(R.id.tv_empty));
        Bundle bundle = getArguments();
        // Stops here, rather than sending requests without an account id, when the fragment was
        // not built through getInstance.
        if (bundle == null) {
            throw new IllegalStateException();
        }
        accountId = bundle.getString("accountId");
        adapter.setOnItemClickListener(new OnRecyclerItemClickListener<CloudTranslateAdapter.ViewHolder, TranslInfo>() {
            @Override
            public void onItemClick(CloudTranslateAdapter.ViewHolder viewHolder, int position, TranslInfo data) {
                // A record with an attached resource opens that resource. A record without one
                // still opens, using the item built below.
                if (data.getResourceVO() != null) {
                    NewAppArchiveUtils.goArchiveDetailActivity(getActivity(), 16, data.getResourceVO().toArchiveItem(), null);
                } else {
                    // Builds the item from the record itself: the record id becomes fileId, the
                    // translated file path becomes url, the numeric size becomes a String and the
                    // update time becomes uploadDate.
                    ArchiveItem item = new ArchiveItem();
                    item.fileId = data.getId();
                    item.name = data.getFileName();
                    item.suffix = data.getSuffix();
                    item.url = data.getFileTranslPath();
                    item.size = String.valueOf(data.getSize());
                    item.uploadDate = data.getUpdateTime();
                    NewAppArchiveUtils.goArchiveDetailActivity(getActivity(), 16, item, null);
                }
            }
        });
        // Shown here and dismissed in refresh's onFinish, so it covers the first load, which
        // starts when the page becomes visible.
        ProgressDialogUtil.show(mDialog);
    }

    @Override
    protected void onFragmentVisibility(boolean isVisibleToUser) {
        // Skips the reload while in selection mode, so the rows being checked are not replaced.
        if (isVisibleToUser && !isSelected()) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Same endpoint and account as the failure page, but with status 1002.
        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("/clouddisk-application/translate/getDocTranslInfoList")
                .putParam("accountId", accountId)
                .putParam("status", 1002)
                .setMethod("POST");
        DcNet.with(Util.getContext()).doAsynRequest(builder, new SimpleResponseCallback<List<TranslInfo>>() {
            @Override
            public void onSuccessful(String requestId, ResponseBean<List<TranslInfo>> response) {
                // A resultCode of 1 replaces the adapter's data. Any other code only shows the
                // server's message.
                if (response.resultCode == 1) {
                    adapter.setData(response.data);
                } else {
                    IconToast.showFail(getContext(), response.resultMsg);
                }
            }

            @Override
            public void onFailure(int resultCode, String resultMsg, String requestId, ResponseBean<List<TranslInfo>> response) {
                IconToast.showWarn(getContext(), resultMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog from onViewCreated once the request has finished.
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }

    /**
     * Collects the ids of all checked records into one JSON body, for example {"ids":["a","b"]}.
     * An empty selection still sends a request with an empty array.
     */
    private void delete(List<TranslInfo> checkedList) {
        List<String> idsList = new ArrayList<>();
        for (TranslInfo info : checkedList) {
            idsList.add(info.getId());
        }
        Map<String, List<String>> map = new HashMap<>();
        map.put("ids", idsList);
        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("/clouddisk-application/translate/batchDelRecordByIds")
                .putParamJson(JSON.toJSONString(map))
                .setMethod("POST");
        DcNet.with(Util.getContext()).doAsynRequest(builder, new SimpleResponseCallback<Void>() {
            @Override
            public void onSuccessful(String requestId, ResponseBean<Void> response) {
                if (response.resultCode == 1) {
                    // Reloads rather than removing rows locally, so the list shows what the server
                    // kept.
                    refresh();
                    IconToast.showSuccess(getContext(), Util.getString(R.string.delete_completed));
                } else {
                    IconToast.showFail(getContext(), response.resultMsg);
                }
            }

            @Override
            public void onFailure(int resultCode, String resultMsg, String requestId, ResponseBean<Void> response) {
                IconToast.showWarn(getContext(), resultMsg);
            }
        });
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Passes the mode on to the adapter. Leaving selection mode unchecks everything, so the
        // count returns to 0.
        adapter.setSelected(selected);
        if (!selected) {
            clearSelect();
        }
    }

    @Override
    public void selectAll() {
        adapter.setAllSelected(true);
    }

    @Override
    public void clearSelect() {
        adapter.setAllSelected(false);
    }

    @Override
    public int getSelectCount() {
        // Taken from the adapter's checked list each time it is called.
        return adapter.getCheckedList().size();
    }

    @Override
    public int getCount() {
        return adapter.getItemCount();
    }

    @Override
    public void operation() {
        // Deletes the records checked when the call is made, then a successful delete reloads the
        // list.
        delete(adapter.getCheckedList());
    }

    @Override
    public void setOnSelectCountListener(OnSelectCountListener selectCountListener) {
        super.setOnSelectCountListener(selectCountListener);
        // Also given to the adapter, where checks change, so the selected count is reported from
        // there.
        adapter.setOnSelectCountListener(selectCountListener);
    }
}
