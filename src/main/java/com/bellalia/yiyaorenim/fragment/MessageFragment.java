/*
 * Inflates the conversation list and gives it the empty-hint layout to show when there are no
 * conversations. It reloads the list on every resume so conversations changed on other screens
 * show up.
 */
package com.bellalia.yiyaorenim.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bellalia.yiyaorenim.R;
import com.bellalia.yiyaorenim.im.ui.widget.ImSessionView;

/**
 * The message tab: the user's conversations, or an empty hint when there are none.
 */
public class MessageFragment extends Fragment {

    private ImSessionView hsvSession;

    public MessageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        hsvSession = view.findViewById(R.id.hsvSession);
        // ImSessionView switches between itself and this empty layout.
        hsvSession.setEmptyView(view.findViewById(R.id.layout_msg_empty));
        // The title bar's right icon has no use on this tab.
        view.findViewById(R.id.tv_right_icon_1).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the tab, not only the first time it is shown.
        hsvSession.updateView();
    }
}
