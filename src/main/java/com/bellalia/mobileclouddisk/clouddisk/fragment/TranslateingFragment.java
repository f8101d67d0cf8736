/*
 * Lists the account's document translation records that the server returns for status 1001, and
 * keeps reloading them while the user is looking at them. Each successful non-empty load queues
 * one delayed message on a static Handler, and that message calls refresh again, so polling is a
 * repeating chain of request, five-second wait, request. The chain stops when the list comes back
 * empty, the request fails, the fragment is hidden, selection mode starts or the fragment is
 * destroyed. In selection mode, operation sends the checked records' ids to a batch-delete
 * endpoint and reloads on success. Tapping a record that has a resource opens its archive detail
 * screen.
 */
package com.bellalia.mobileclouddisk.clouddisk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.utils.ProgressDialogUtil;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TranslateingFragment extends SelectFragment {

    /**
     * Static nested class holding only a weak reference, so a queued delayed message does not keep
     * the fragment strongly reachable; every message, whatever its what, triggers a refresh if the
     * fragment still exists.
     */
    private static class TranslateingHandler extends Handler {
        private WeakReference<TranslateingFragment> weakReference;

        public TranslateingHandler(TranslateingFragment translateingFragment) {
            this.weakReference = new WeakReference<>(translateingFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.weakReference.get() != null) {
                this.weakReference.get().refresh();
            }
        }
    }

    private RecyclerView rvList;
    private CloudTranslateAdapter adapter = new CloudTranslateAdapter();
    private TranslateingHandler handler;
    private String accountId;
    /**
     * Last value passed to onFragmentVisibility; it gates both rescheduling a poll after a load
     * and the reload when selection mode ends.
     */
    private boolean isFragmentVisible;

    public static TranslateingFragment getInstance(String accountId) {
        TranslateingFragment translateingFragment = new TranslateingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        translateingFragment.setArguments(bundle);
        return translateingFragment;
    }

    protected int getLayoutResource() {
        return R.layout.fragment_translateing;
    }

    @Override
    public void onViewCreated(View view, Bundle saveInstanceState) {
        super.onViewCreated(view, saveInstanceState);
        this.rvList = (RecyclerView) view.findViewById(R.id.rv_list);
        this.rvList.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.rvList.addItemDecoration(new RecyclerSpace(1, Util.getColor(R.color.color_ECEFF2)).setPaddingHorizontal(Util.dipToPx(15)));
        this.rvList.setAdapter(this.adapter);
        this.adapter.setEmptyView(view.findViewById(R.id.tv_empty));
        // Created here, before any refresh can run, because refresh's success callback and the
        // cancel paths use it.
        this.handler = new TranslateingHandler(this);
        Bundle arguments = this.getArguments();
        // Arguments are required, and getInstance always sets them, so a fragment built without it
        // fails here instead of polling with a null account id.
        if (arguments == null) {
            throw new IllegalStateException();
        }
        this.accountId = arguments.getString("accountId");
        this.adapter.setOnItemClickListener(new OnRecyclerItemClickListener<CloudTranslateAdapter.ViewHolder, TranslInfo>() {
            public void onItemClick(CloudTranslateAdapter.ViewHolder holder, int position, TranslInfo translInfo) {
                // Records without a resource are ignored on tap.
                if (translInfo.getResourceVO() != null) {
                    CloudDiskFileInfo cloudDiskFileInfo = translInfo.getResourceVO();
                    NewAppArchiveUtils.goArchiveDetailActivity(TranslateingFragment.this.getActivity(), 16, cloudDiskFileInfo.toArchiveItem(), null);
                }
            }
        });
        // The dialog stays up until the first refresh request finishes, when refresh's onFinish
        // dismisses it.
        ProgressDialogUtil.show(this.mDialog);
    }

    protected void onFragmentVisibility(boolean isVisible) {
        this.isFragmentVisible = isVisible;
        // Becoming visible outside selection mode reloads at once, which also restarts polling;
        // being hidden, or becoming visible while selecting, only cancels pending polls.
        if (isVisible && !this.isSelected()) {
            this.refresh();
        } else if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void refresh() {
        super.refresh();
        RequestBean.Builder builder = (new RequestBean.Builder())
                .setUrl("/clouddisk-application/translate/getDocTranslInfoList")
                .putParam("accountId", this.accountId)
                .putParam("status", 1001)
                .setMethod("POST");
        DcNet.with(Util.getContext()).doAsynRequest(builder, new SimpleResponseCallback<List<TranslInfo>>() {
            public void onSuccessful(String url, ResponseBean<List<TranslInfo>> bean) {
                if (bean.resultCode == 1) {
                    TranslateingFragment.this.adapter.setData(bean.data);
                    // Polling continues only if at least one record came back and the fragment is
                    // attached, visible and not selecting. Example: 3 records gives a message
                    // after 5000 ms, then refresh, then this check again; 0 records ends the chain
                    // until the next trigger.
                    if (((List) bean.data).size() >= 1 && TranslateingFragment.this.isAdded()
                            && isFragmentVisible && !TranslateingFragment.this.isSelected()) {
                        // Poll again while translations are still in progress
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(0, 5000L);
                    }
                } else {
                    // A result code other than 1 shows the server message and does not reschedule,
                    // so polling stops here.
                    IconToast.showFail(TranslateingFragment.this.getContext(), bean.resultMsg);
                }

            }

            public void onFailure(int code, String failMsg, String msg, ResponseBean<List<TranslInfo>> bean) {
                IconToast.showWarn(TranslateingFragment.this.getContext(), failMsg);
            }

            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss(TranslateingFragment.this.mDialog);
            }
        });
    }

    /**
     * Collects the id of each given record in list order and posts them as one JSON body of the
     * form {"ids": [...]}; an empty list still sends an empty array.
     */
    private void delete(List<TranslInfo> data) {
        List<String> ids = new ArrayList<>();
        Iterator<TranslInfo> iterator = data.iterator();

        while(iterator.hasNext()) {
            TranslInfo translInfo = iterator.next();
            ids.add(translInfo.getId());
        }

        Map<String, Object> params = new HashMap();
        params.put("ids", ids);
        // The map is serialised with fastjson and sent as a JSON body, unlike refresh, which
        // passes separate parameters.
        RequestBean.Builder builder = (new RequestBean.Builder()).setUrl("/clouddisk-application/translate/batchDelRecordByIds").putParamJson(JSON.toJSONString(params)).setMethod("POST");
        DcNet.with(Util.getContext()).doAsynRequest(builder, new SimpleResponseCallback<Void>() {
            public void onSuccessful(String action, ResponseBean<Void> bean) {
                if (bean.resultCode == 1) {
                    // Reloading after a delete can restart polling if the fragment is visible and
                    // not selecting.
                    TranslateingFragment.this.refresh();
                    IconToast.showSuccess(TranslateingFragment.this.getContext(), Util.getString(R.string.delete_completed));
                } else {
                    IconToast.showFail(TranslateingFragment.this.getContext(), bean.resultMsg);
                }

            }

            public void onFailure(int code, String failMsg, String msg, ResponseBean<Void> bean) {
                IconToast.showWarn(TranslateingFragment.this.getContext(), failMsg);
            }
        });
    }

    /**
     * Entering selection cancels queued polls so a refresh cannot replace the data while items are
     * checked; leaving selection clears all checks and resumes polling while visible.
     */
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        if (isSelected) {
            this.handler.removeCallbacksAndMessages((Object)null);
        }
        this.adapter.setSelected(isSelected);
        if (!isSelected) {
            this.clearSelect();
            if (this.isFragmentVisible) {
                this.refresh();
            }
        }

    }

    public void selectAll() {
        this.adapter.setAllSelected(true);
    }

    public void clearSelect() {
        this.adapter.setAllSelected(false);
    }

    public int getSelectCount() {
        return this.adapter.getCheckedList().size();
    }

    public int getCount() {
        return this.adapter.getItemCount();
    }

    public void setOnSelectCountListener(OnSelectCountListener onSelectCountListener) {
        super.setOnSelectCountListener(onSelectCountListener);
        this.adapter.setOnSelectCountListener(onSelectCountListener);
    }

    public void operation() {
        // Deletes the checked records on the server; the list is reloaded only from delete's
        // success callback.
        this.delete(this.adapter.getCheckedList());
    }

    public void onDestroy() {
        super.onDestroy();
        // Cancels any queued poll so no refresh fires for a destroyed fragment while the weak
        // reference is still uncleared.
        this.handler.removeCallbacksAndMessages((Object)null);
    }
}
