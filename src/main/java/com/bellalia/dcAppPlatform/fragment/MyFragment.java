/*
 * Shows the user's small apps in a four-column grid and reloads them from LitterAppDao when the
 * view is created and on every MyAppBeanLitter event. refreshListView queries the DAO on a pool
 * thread while holding a lock on the fragment. It builds a snapshot of the ungrouped entries
 * followed by each non-empty location group. It then posts to the handler, which copies the
 * snapshot into myLittersAll, the list the adapter was built over, and notifies the adapter. The
 * static myFragment tracks the latest instance between onCreate and onDestroy.
 */
package com.bellalia.dcAppPlatform.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.appalatform.R;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.utils.ScanPackageOrClass;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.dcAppPlatform.dao.LitterAppDao;
import com.bellalia.dcAppPlatform.entity.MyAppBeanLitter;
import com.bellalia.dcAppPlatform.utils.BaseDataUtils;
import com.bellalia.dcAppPlatform.utils.FeatureUtils;
import com.bellalia.dcAppPlatform.views.AdapterLitterAppRecyleView;
import com.bellalia.dccommonlib.Utils.ThreadPoolDc;
import com.bellalia.dccommonlib.entity.LitterAppEntity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment implements
        View.OnClickListener, ActionSheet.ActionSheetListener {
    View line6;
    AdapterLitterAppRecyleView litterAppRecyleView;
    public LitterAppDao mDao;
    /**
     * Worker-side list of ungrouped entries, written only inside the synchronized block of
     * refreshListView; it stays null until onCreateView creates it.
     */
    List<LitterAppEntity> myLitters;
    /**
     * Handed to the adapter; refreshListView clears and refills it rather than replacing it, and
     * it outlives view recreation, so a new view starts with the last loaded entries.
     */
    List<LitterAppEntity> myLittersAll = new ArrayList<LitterAppEntity>();
    public static final int refreshlist = 1;
    RelativeLayout ll_mylitter0;
    /**
     * Latest created instance, returned by getInstance; onDestroy clears it only if it still
     * points to the instance being destroyed.
     */
    public static MyFragment myFragment;
    /**
     * 其余用户相关
     */
    public static final int REQUEST_USER_INFO = 101;// 初始化用户信息
    RecyclerView receiveview_my_litterapp;
    public ProgressDialog mDialog;
    PullToRefreshScrollView pullto_scrollview;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment; the
     * runnables and the refreshlist message from refreshListView run on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MyFragment.refreshlist:
                    // The adapter exists only after onCreateView, so a message handled before that
                    // does nothing.
                    if (litterAppRecyleView == null) {
                        return;
                    }
                    litterAppRecyleView.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    void controlAbout() {
        ToastUtils.showToast(mActivity, "关于");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so MyAppBeanLitter events reach
        // onEventMainThread for the fragment's whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
        myFragment = this;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // If a newer instance was created before this one is destroyed, the static field already
        // points to it and is kept.
        if (myFragment == this) {
            myFragment = null;
        }
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initProgressDialog();
        mRootView = LayoutInflater.from(mActivity).inflate(
                R.layout.activity_fragmentmy, null);
        line6 = mRootView.findViewById(R.id.line6);
        mDao = new LitterAppDao();
        receiveview_my_litterapp = (RecyclerView) mRootView
                .findViewById(R.id.receiveview_my_litterapp);
        ll_mylitter0 = (RelativeLayout) mRootView
                .findViewById(R.id.ll_mylitter0);
        pullto_scrollview = (PullToRefreshScrollView) mRootView
                .findViewById(R.id.pullto_scrollview_my);
        myLitters = new ArrayList<LitterAppEntity>();
        // Built over myLittersAll; refreshListView refills that list and then has the handler
        // notify this adapter.
        litterAppRecyleView = new AdapterLitterAppRecyleView(myLittersAll,
                mActivity);
        if (myLittersAll != null) {
            // Four columns, with vertical scrolling switched off on the RecyclerView itself.
            GridLayoutManager mgr = new GridLayoutManager(getActivity(), 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            // View type 1 fills a whole row of 4 spans and any other type fills one cell; a
            // position whose type lookup throws also gets a full row. For types 1,0,0,0,0,0 the
            // grid shows one full-width row, a row of four, then a row with one cell.
            mgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewtype = 0;
                    try {
                        viewtype = litterAppRecyleView
                                .getItemViewType(position);
                    } catch (Exception e) {
                        return 4;
                    }
                    if (viewtype == 1) {
                        return 4;
                    }
                    return 1;
                }
            });
            receiveview_my_litterapp.setFocusableInTouchMode(false);
            receiveview_my_litterapp.requestFocus();
            receiveview_my_litterapp.setLayoutManager(mgr);
            receiveview_my_litterapp.setAdapter(litterAppRecyleView);
        }
        if (null != pullto_scrollview) {
            pullto_scrollview.onRefreshComplete();
        }
        // The load finishes asynchronously, so the view is returned showing whatever myLittersAll
        // already held.
        refreshListView();
        return mRootView;
    }

    private void initProgressDialog() {
        mDialog = new ProgressDialog(mActivity, R.style.IMDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载");
    }

    /**
     * EventBus calls this on the main thread for each MyAppBeanLitter; the event's content is not
     * read, it only triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyAppBeanLitter event) {
        refreshListView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Reads the type code on the calling thread, does all DAO work on a pool thread and hands the
     * finished snapshot back through the handler; it returns before any data is loaded.
     */
    public void refreshListView() {
        final String value = BaseDataUtils.queryValueByCode(FeatureUtils.MY_LITTER_TYPE);
        ThreadPoolDc.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Serializes overlapping refreshes so one run can't clear myLitters while another
                // copies it; the final post happens inside the lock, so snapshots reach the
                // handler in the order the runs finished.
                synchronized (MyFragment.this) {
                    final List<LitterAppEntity> myold = new ArrayList<LitterAppEntity>();
                    // The result of queryByType is only null-checked: non-null shows the container
                    // and reloads the ungrouped entries, otherwise the container is hidden.
                    if (mDao != null && mDao.queryByType(value) != null && myLitters != null) {
                        myLitters.clear();
                        if (ll_mylitter0 != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ll_mylitter0.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        List<LitterAppEntity> tAllauthor = mDao.queryByNullType(value);
                        myLitters.addAll(tAllauthor);
                        for (int i = 0; i < myLitters.size(); i++) {
                            // Each ungrouped entry is tagged with the type code as its group.
                            myLitters.get(i).group = value;
                        }
                    } else {// 我的小屋无小app
                        if (ll_mylitter0 != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ll_mylitter0.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                    // A separate snapshot, so the next run can change myLitters without touching
                    // the list the adapter shows.
                    myold.clear();
                    myold.addAll(myLitters);
                    List<LitterAppEntity> localitter = null;
                    if (mDao != null) {
                        // Each location entry whose group is not the text "null" is added,
                        // followed by that group's entries, only if the group has at least one.
                        // With group A holding a1 and a2 and group B empty, the snapshot ends with
                        // A, a1, a2, and B is left out.
                        localitter = mDao.queryGroupByLocation(value);
                        if (localitter != null && localitter.size() > 0) {
                            for (int i = 0; i < localitter.size(); ++i) {
                                LitterAppEntity lentity = localitter.get(i);
                                if (lentity != null
                                        && !lentity.group.equals("null")) {
                                    List<LitterAppEntity> cc = mDao
                                            .queryByTypeGroup(value, lentity.group);
                                    if (cc != null && cc.size() > 0) {
                                        myold.add(lentity);
                                        myold.addAll(cc);
                                    }
                                }

                            }
                        }
                    }
                    // The list is refilled in place on the main thread and only then is the message
                    // handled, so the notify sees the complete list.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            myLittersAll.clear();
                            myLittersAll.addAll(myold);
                            // dispatchMessage calls handleMessage directly instead of queueing the
                            // message.
                            handler.dispatchMessage(handler.obtainMessage(refreshlist));
                        }
                    });
                }
            }
        });
        return;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFragment");
    }

    @Override
    @ScanPackageOrClass(des = "click")
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(Result successResult) {
    }

    /**
     * Returns the last instance created, or null if none has been created yet or it was destroyed.
     */
    public static MyFragment getInstance() {
        return myFragment;
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
    }

    @Override
    public void onSuccess(ArrayList successResult) {
    }

    @Override
    public void onFailure(Exception exception, String msg, int resultcode) {
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }
}
