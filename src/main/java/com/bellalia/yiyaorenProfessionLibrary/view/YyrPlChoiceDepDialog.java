/*
 * Bottom-anchored dialog listing department entries in a single-column RecyclerView, sized to the
 * full display width and to the height minus any navigation bar. Tapping an entry makes the owning
 * colleague fragment clear its people list, reload, and load team data for the chosen entry, then
 * closes the dialog. A tap on the empty area also dismisses, and every click is reported to a
 * tracking aspect.
 */
package com.bellalia.yiyaorenProfessionLibrary.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.media.view.ScrollTabView;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlChoiceDepAdapter;
import com.bellalia.yiyaorenProfessionLibrary.entity.YyrDepInfo;
import com.bellalia.yiyaorenProfessionLibrary.ui.fragment.YiYaoRenPlColleagueFragment;
import com.bellalia.yiyaorenProfessionLibrary.utils.DeviceUtils;

import bellalia.aspectjx.track.ViewTrack;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class YyrPlChoiceDepDialog extends Dialog implements View.OnClickListener, ScrollTabView.OnInitView {
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0 = null;
    Activity mActivity;
    /**
     * The adapter shows this list and the click callback indexes it by adapter position, so
     * entries must line up with the rows.
     */
    public List<YyrDepInfo> infos;
    YyrPlChoiceDepAdapter adapter;
    RecyclerView recyclerView;
    YiYaoRenPlColleagueFragment fragment;

    static {
        Factory factory = new Factory("YyrPlChoiceDepDialog.java", YyrPlChoiceDepDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bellalia.yiyaorenProfessionLibrary.view.YyrPlChoiceDepDialog", "android.view.View", "v", "", "void"), 80);
    }

    /**
     * Stores the arguments only; layout and window setup happen in onCreate.
     */
    public YyrPlChoiceDepDialog(Activity activity, List<YyrDepInfo> depInfos, YiYaoRenPlColleagueFragment fragment) {
        super(activity, R.style.Yyr_pl_dialog_with_alpha);
        this.mActivity = activity;
        this.infos = depInfos;
        this.fragment = fragment;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_plchoicdep);
        recyclerView = findViewById(R.id.yyr_pl_recycleview);
        DisplayMetrics dm = new DisplayMetrics();
        // Display metrics from the activity supply the full-screen size used for the window width
        // and height below.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        adapter = new YyrPlChoiceDepAdapter(infos, mActivity, new YyrPlChoiceDepAdapter.OnclickListener() {
            @Override
            public void setOnClickListener(int position) {
                // Order matters to the fragment: its people list is cleared, then getAppList runs,
                // then team data loads for the picked entry, and only then is the dialog
                // dismissed.
                fragment.peopleList.clear();
                fragment.getAppList();
                fragment.initTeamHomeData(infos.get(position), true, "");
                dismiss();
            }
        });
        // A grid with span count 1 lays the items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));
        recyclerView.setAdapter(adapter);


        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.Yyr_pl_style);
        setCancelable(true);
        findViewById(R.id.yyr_pl_empty_view).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        // Example: heightPixels 1920 with a 126-pixel navigation bar gives a window height of
        // 1794; with no navigation bar the full 1920 is used.
        int bottom = 0;
        if (DeviceUtils.checkDeviceHasNavigationBar(mActivity)) {
            bottom = DeviceUtils.getNavigationBarHeight(mActivity);
        }
        wl.width = dm.widthPixels;
        wl.height = dm.heightPixels - bottom;
        // The width and height changes only take effect when the attributes are written back here.
        window.setAttributes(wl);
    }

    @Override
    public void onInit(ArrayList<View> views) {

    }


    @Override
    public void onClick(View v) {
        try {
            // Only the empty view is handled; the finally still reports the click after the early
            // return.
            if (v.getId() == R.id.yyr_pl_empty_view) {
                dismiss();
                return;
            }
        } finally {
            ViewTrack.aspectOf().onClick(Factory.makeJP(ajc$tjp_0, this, this, v));
        }
    }


}
