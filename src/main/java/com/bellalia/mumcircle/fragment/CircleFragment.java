/*
 * Screen that shows the user's IM session list inside the fragment_message layout, with an
 * empty-state view for when there are no sessions. The list is refreshed in onResume and again
 * whenever the fragment becomes visible to the user. show() puts the fragment into the hosting
 * activity's content root. The right title icon opens the colleague picker, and its result comes
 * back to the activity under request code 1004.
 */
package com.bellalia.mumcircle.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bellalia.common.widget.IBuildShow;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.yiyaorencommon.fragment.BaseFragment;
import com.bellalia.yiyaorenim.R;
import com.bellalia.yiyaorenim.im.ui.widget.ImSessionView;

public class CircleFragment extends BaseFragment implements View.OnClickListener, IBuildShow {
    View layout_msg_empty;
    ImSessionView hsvSession;
    View view;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_message, container, false);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hsvSession = view.findViewById(R.id.hsvSession);
        layout_msg_empty = view.findViewById(R.id.layout_msg_empty);
        // ImSessionView switches to layout_msg_empty when it has no sessions to show.
        hsvSession.setEmptyView(layout_msg_empty);

        view.findViewById(R.id.tv_right_icon_1).setOnClickListener(this);
        setTitle(R.string.mmucirclestr);
    }

    @Override
    public void onResume() {
        super.onResume();
        hsvSession.updateView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onViewCreated, while hsvSession is still null,
        // so the refresh only runs once the view exists.
        if (isVisibleToUser && hsvSession != null) {
            hsvSession.updateView();
        }
    }

    @Override
    public void show(Context context) {
        // Any other kind of Context does nothing. replace() removes whatever fragment currently
        // sits in android.R.id.content and registers this one under the tag "MessageFragment".
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, this, "MessageFragment")
                    .show(this)
                    .commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.tv_right_icon_1){//邀请
            Intent intent = new Intent(mContext, ChoicePeopleInCompanyActivity.class);
            // A JSON configuration string that ChoicePeopleInCompanyActivity reads from the
            // base_config extra.
            intent.putExtra("base_config","{\"isSelfShow\":\"false\",\"isNative\":\"true\",\"workmateSelectable\":\"1\",\"workmateConfig\":{}}");//加入的参数：{"isSelfShow":,"isNative":"true","workmateSelectable":"0","workmateConfig":{"displayDirectlySubcompany":,"displayDirectlyEmployee":}
            intent.putExtra("start_mod","start_mod_app");
            intent.putExtra("result_code","colleague");
            // Because this is started through the activity, the result arrives in the activity's
            // onActivityResult with request code 1004, not in this fragment.
            getActivity().startActivityForResult(intent, 1004);
        }
    }

}
