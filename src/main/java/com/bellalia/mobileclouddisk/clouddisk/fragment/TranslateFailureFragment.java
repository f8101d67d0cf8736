/*
 * Lists an account's document-translation records that the server returns for status 1003, and
 * lets the user open, re-translate or batch-delete them. onViewCreated connects a RecyclerView to
 * a CloudTranslateAdapter, reads the account id, attaches the tap and re-translate handlers and
 * shows the progress dialog. refresh then loads the list and closes that dialog when the request
 * ends. Selection mode comes from SelectFragment: the selection overrides pass through to the
 * adapter, which holds the checked items, and operation deletes them. A successful delete or
 * re-translation calls refresh, so the list is read back from the server.
 */
package com.bellalia.mobileclouddisk.clouddisk.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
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

public class TranslateFailureFragment extends SelectFragment {

    private RecyclerView rvList;

    /**
     * Created together with the fragment, so it exists before any view. It holds both the list
     * data and the checked state that the selection methods read.
     */
    private CloudTranslateAdapter adapter = new CloudTranslateAdapter();

    private String accountId;

    /**
     * The account id goes into the arguments bundle so it survives fragment recreation.
     * onViewCreated throws when there are no arguments, so instances have to be built through this
     * method.
     */
    public static TranslateFailureFragment getInstance(String accountId) {
        TranslateFailureFragment fragment = new TranslateFailureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_translate_failure;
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
        // Only getInstance sets the arguments, so a fragment built any other way fails here
        // instead of sending requests with no account id.
        if (bundle == null) {
            throw new IllegalStateException();
        }
        accountId = bundle.getString("accountId");
        adapter.setOnItemClickListener(new OnRecyclerItemClickListener<CloudTranslateAdapter.ViewHolder, TranslInfo>() {
            @Override
            public void onItemClick(CloudTranslateAdapter.ViewHolder viewHolder, int position, TranslInfo data) {
                // A record with no attached resource has nothing to open, so tapping it does
                // nothing.
                if (data.getResourceVO() != null) {
                    CloudDiskFileInfo fileInfo = data.getResourceVO();
                    NewAppArchiveUtils.goArchiveDetailActivity(getActivity(), 16, fileInfo.toArchiveItem(), null);
                }
            }
        });
        adapter.setOnRetranslationListener(new CloudTranslateAdapter.OnReTranslationListener() {
            @Override
            public void onReTranslation(final TranslInfo fileInfo) {
                // The user confirms first. reTranslate runs only from the dialog's first button,
                // so no request is sent unless that button is clicked.
                MessageDialog dialog = new MessageDialog(getContext(), Util.getString(R.string.whether_to_re_translate_the_document));
                dialog.setBtn1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reTranslate(fileInfo);
                    }
                });
                dialog.show();
            }
        });
        // The dialog is shown here but only dismissed in refresh's onFinish. It stays up until the
        // first list request, started from onFragmentVisibility, has finished.
        ProgressDialogUtil.show(mDialog);
    }

    @Override
    protected void onFragmentVisibility(boolean isVisibleToUser) {
        // Reloads each time the page becomes visible, but not in selection mode, where a reload
        // would swap out the list the user is checking.
        if (isVisibleToUser && !isSelected()) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Filters by the account id and status 1003. The success page calls the same endpoint with
        // 1002.
        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("/clouddisk-application/translate/getDocTranslInfoList")
                .putParam("accountId", accountId)
                .putParam("status", 1003)
                .setMethod("POST");
        DcNet.with(getActivity()).doAsynRequest(builder, new SimpleResponseCallback<List<TranslInfo>>() {
            @Override
            public void onSuccessful(String requestId, ResponseBean<List<TranslInfo>> response) {
                // A resultCode of 1 means success. Any other code shows the server's message and
                // leaves the current list as it was.
                if (response.resultCode == 1) {
                    adapter.setData(response.data);
                } else {
                    IconToast.showFail(getActivity(), response.resultMsg);
                }
            }

            @Override
            public void onFailure(int resultCode, String resultMsg, String requestId, ResponseBean<List<TranslInfo>> response) {
                IconToast.showWarn(getActivity(), resultMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog that onViewCreated opened once the request has finished.
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }

    /**
     * Sends every checked record id in one request. For two checked records with ids a and b, the
     * body is {"ids":["a","b"]}. An empty selection is sent as {"ids":[]}, because nothing here
     * checks for it.
     */
    private void delete(List<TranslInfo> checkedList) {
        List<String> idsList = new ArrayList<>();
        for (TranslInfo fileInfo : checkedList) {
            idsList.add(fileInfo.getId());
        }
        Map<String, List<String>> map = new HashMap<>();
        map.put("ids", idsList);
        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("/clouddisk-application/translate/batchDelRecordByIds")
                .putParamJson(JSON.toJSONString(map))
                .setMethod("POST");
        DcNet.with(getActivity()).doAsynRequest(builder, new SimpleResponseCallback<Void>() {
            @Override
            public void onSuccessful(String requestId, ResponseBean<Void> response) {
                if (response.resultCode == 1) {
                    // Reloads from the server instead of removing rows locally, so the list shows
                    // what the server actually kept.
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

    /**
     * Asks the server to translate the document again. The record id is sent as translateId and
     * the attached resource's id as id, which is null when the record has no resource. sourceType
     * and translateType are both fixed at 1.
     */
    private void reTranslate(TranslInfo fileInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("sourceType", 1);
        map.put("translateType", 1);
        map.put("id", fileInfo.getResourceVO() != null ? fileInfo.getResourceVO().getId() : null);
        map.put("translateId", fileInfo.getId());
        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("/clouddisk-application/translate/docTranslate")
                .setMethod("POST")
                .putParamJson(JSON.toJSONString(map));
        DcNet.with(getActivity()).doAsynRequest(builder, new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String requestId, ResponseBean<String> response) {
                if (response.resultCode == 1) {
                    IconToast.showSuccess(getActivity(), getString(R.string.re_translated));
                    // Reloads so the list shows the record as it is after the new translation
                    // request.
                    refresh();
                } else {
                    IconToast.showFail(getActivity(), response.resultMsg);
                }
            }

            @Override
            public void onFailure(int resultCode, String resultMsg, String requestId, ResponseBean<String> response) {
                IconToast.showWarn(getActivity(), resultMsg);
            }
        });
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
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

    /**
     * Read from the adapter on each call, so the count matches its checked list at that moment.
     */
    @Override
    public int getSelectCount() {
        return adapter.getCheckedList().size();
    }

    @Override
    public int getCount() {
        return adapter.getItemCount();
    }

    @Override
    public void operation() {
        delete(adapter.getCheckedList());
    }

    @Override
    public void setOnSelectCountListener(OnSelectCountListener selectCountListener) {
        super.setOnSelectCountListener(selectCountListener);
        adapter.setOnSelectCountListener(selectCountListener);
    }
}
