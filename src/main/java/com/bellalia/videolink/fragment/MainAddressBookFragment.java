/*
 * Address book screen: inflates a layout with a pull-to-refresh recycler and an add button,
 * installs a ViewAddressBookHead view as the adapter's header, and opens AddContactActivity when
 * the button is tapped. No refresh listener is set and no data is requested here.
 */
package com.bellalia.videolink.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.contact.AddContactActivity;
import com.bellalia.videolink.adapter.MainContactAdapter;
import com.bellalia.videolink.view.ViewAddressBookHead;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class MainAddressBookFragment extends Fragment {
    private PullToRefreshRecyclerView rvFriends;
    /**
     * Recreated in onViewCreated for each new view, so headers from an earlier view are not
     * carried over.
     */
    private MainContactAdapter adapter = new MainContactAdapter();
    private ViewAddressBookHead mHeadView;
    private ImageView ivAddFriends;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root element are not applied;
        // the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_main_address_book, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivAddFriends = view.findViewById(R.id.iv_add_friends);
        rvFriends = view.findViewById(R.id.rv_friends);
        // A fresh header is built for each new view, so it never belongs to a destroyed view
        // hierarchy.
        mHeadView = new ViewAddressBookHead(getContext());
        ivAddFriends.setOnClickListener(view1 -> {
            startActivity(new Intent(getContext(), AddContactActivity.class));
        });

        RecyclerView refreshableView = rvFriends.getRefreshableView();
        refreshableView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MainContactAdapter();
        refreshableView.setAdapter(adapter);
        // The header is added after the adapter is attached, so it sits above any contact rows.
        adapter.addHeaderView(mHeadView.getView());
    }
}
