/*
 * Contact screen that shows the user's whole friend list under a ViewContactHead header. Every
 * load goes through getData, which requests the friends endpoint as one page. On success it
 * toggles the header's empty state and replaces or appends adapter rows according to pageIndex,
 * and onComplete stops the pull spinner. Loads start on resume, when the fragment is shown again
 * while resumed, on either pull gesture and on a RefreshConteactEvent. A NewConteactEvent only
 * marks the header. EventBus registration lasts for the view's lifetime.
 */
package com.bellalia.videolink.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.contact.AddContactActivity;
import com.bellalia.videolink.activity.contact.ContactDetailsActivity;
import com.bellalia.videolink.adapter.MainContactAdapter;
import com.bellalia.videolink.entity.ContactInfo;
import com.bellalia.videolink.entity.PageResult;
import com.bellalia.videolink.entity.event.NewConteactEvent;
import com.bellalia.videolink.entity.event.RefreshConteactEvent;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.bellalia.videolink.view.ViewContactHead;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainContactFragment extends Fragment {
    private PullToRefreshRecyclerView rvFriends;
    private MainContactAdapter adapter = new MainContactAdapter();
    private ViewContactHead mHeadView;
    /**
     * Decides how a response is applied. 0 replaces the adapter data and any other value appends
     * to it. Both pull directions reset it to 0, since every request returns the whole list.
     */
    private int pageIndex = 0;
    private ImageView ivAddFriends;
    private Activity act;
    private ViewHolder mHolder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because onCreateView inflates through this activity, so it must exist before
        // the view is built.
        act = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null root drops the root element's layout_ attributes; the fragment manager adds the
        // view to its container.
        View view = act.getLayoutInflater().inflate(R.layout.fragment_main_contact, null);
        mHolder = ViewHolder.get(act, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivAddFriends = view.findViewById(R.id.iv_add_friends);
        rvFriends = view.findViewById(R.id.rv_friends);
        mHeadView = new ViewContactHead(getContext());
        RecyclerView refreshableView = rvFriends.getRefreshableView();
        refreshableView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshableView.setAdapter(adapter);
        adapter.addHeaderView(mHeadView.getView());
        ivAddFriends.setOnClickListener(view1 -> {
            startActivity(new Intent(getContext(), AddContactActivity.class));
        });

        initListener();
        // Registered last, after mHeadView and the refresh listener exist, because both event
        // handlers use them.
        EventBus.getDefault().register(this);
    }

    private void initListener() {
        rvFriends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageIndex = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageIndex = 0;
                getData();
            }
        });
        // Opens the detail screen for the tapped contact, passing its user id as the "userId"
        // extra.
        adapter.setOnItemClickListener((holder, position, info) -> {
            Intent intent = new Intent(getContext(), ContactDetailsActivity.class);
            intent.putExtra("userId", info.getUserId());
            startActivity(intent);
        });
    }

    /**
     * Delivered on the main thread because getData's response handling updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshConteactEvent event) {
        getData();
    }

    /**
     * Only marks the header; the list is not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewConteact(NewConteactEvent event) {
        mHeadView.showRedPoint();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so changes made on other screens appear on
        // return.
        getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again with show/hide does not get onResume, so the list is reloaded
        // here. The isResumed check skips the case where the host is not resumed, since onResume
        // will load then.
        if (!hidden && isResumed()) {
            getData();
        }
    }

    // Always requests the first page with the maximum page size, i.e. the whole friend list
    private void getData() {
        OkHttpUtils.get(getContext(), "/health/user/videoCommunication/friends")
                .params("pageIndex", 0)
                .params("pageSize", Integer.MAX_VALUE)
                .execute(new CommonCallBack<PageResult<ContactInfo>>() {
                    @Override
                    public void onSuccess(PageResult<ContactInfo> data, int total, String msg) {
                        // The empty state follows the total reported by the server, not the size
                        // of the returned page.
                        if (data.getTotal() == 0) {
                            mHeadView.showEmpty();
                        } else {
                            mHeadView.hideEmpty();
                        }
                        // pageIndex is read when the response arrives.
                        if (pageIndex == 0) {
                            adapter.setData(data.getPageData());
                        } else {
                            adapter.insert(data.getPageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The base callback finishes first, then the pull-to-refresh indicator is
                        // dismissed.
                        super.onComplete();
                        rvFriends.onRefreshComplete();
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so a recreated view registers once again
        // and no handler runs against a destroyed view's widgets.
        EventBus.getDefault().unregister(this);
    }
}
