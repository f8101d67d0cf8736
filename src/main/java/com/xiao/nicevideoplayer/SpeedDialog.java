/*
 * Shows a dialog that lists four fixed playback speeds: 1.0X, 1.25X, 1.5X and 2.0X. An optional
 * starting index preselects one row. Tapping a row makes it the only selected one and passes its
 * index to the registered listener. The window is placed according to orientation: a 320dp-wide
 * full-height panel at the bottom right in landscape, or a full-width bottom sheet in portrait.
 * onStart also hides the system bars in immersive mode.
 */
package com.xiao.nicevideoplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SpeedDialog extends Dialog {
    private Context mContext;
    private ListView mListView;
    private SpeedAdapter adapter;
    private OnDialogResultListener onDialogResultListener;
    /**
     * -1 means no row is preselected; only the two-argument constructor sets it.
     */
    private int mPosition = -1;

    public SpeedDialog(Context context) {
        super(context, R.style.DialogRight);
        this.mContext = context;
    }

    /**
     * position is a zero-based index into the four speeds; for example, 2 preselects 1.5X.
     */
    public SpeedDialog(Context context,int position) {
        super(context, R.style.DialogRight);
        this.mContext = context;
        this.mPosition = position;
    }

    /**
     * These flags are set on each onStart, so the system bars are hidden again whenever the dialog
     * is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 320dp at density
     * 1.5 gives 480.5, which becomes 480.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_speed);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 可根据自己的要求调整参数达到自己要的显示效果
        Configuration mConfiguration = mContext.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        // Only landscape and portrait are handled; any other orientation value keeps the style's
        // default window attributes.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f; // 背景灰度
            window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            window.setAttributes(lp);
            // The width is converted from dp so the side panel has the same physical size on every
            // density.
            window.setLayout(dip2px(mContext, 320), LinearLayout.LayoutParams.MATCH_PARENT);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }


        mListView = (ListView) findViewById(R.id.list_view);
        adapter = new SpeedAdapter(mContext);
        mListView.setAdapter(adapter);
        List<SpeedModel> mListData = new ArrayList<>();

        SpeedModel speedModel1 = new SpeedModel();
        speedModel1.setName("1.0X");
        speedModel1.setSelected(false);
        mListData.add(speedModel1);

        SpeedModel speedModel2 = new SpeedModel();
        speedModel2.setName("1.25X");
        speedModel2.setSelected(false);
        mListData.add(speedModel2);

        SpeedModel speedModel3 = new SpeedModel();
        speedModel3.setName("1.5X");
        speedModel3.setSelected(false);
        mListData.add(speedModel3);

        SpeedModel speedModel4 = new SpeedModel();
        speedModel4.setName("2.0X");
        speedModel4.setSelected(false);
        mListData.add(speedModel4);

        // The rows are handed to the adapter before the preselection below; the later
        // notifyDataSetChanged redraws them with the selected flag.
        adapter.addData(mListData);

        // An index of 4 or more matches no row and leaves everything unselected; a negative index
        // skips the loop.
        if (mPosition>=0){
            for (int i = 0; i < mListData.size(); i++){
                if (i == mPosition){
                    mListData.get(i).setSelected(true);
                    break;
                }
            }
        }

        adapter.notifyDataSetChanged();


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row is rewritten, so exactly one stays selected, even when the same row is
                // tapped twice.
                for (int i = 0; i < mListData.size(); i++){
                    if (position == i){
                        mListData.get(i).setSelected(true);
                    }else{
                        mListData.get(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // The listener is called without a null check, so setOnDialogResultListener must
                // run before the user can tap a row. The index arrives boxed as an Integer, and
                // the dialog does not dismiss itself here.
                onDialogResultListener.onDialogResult(position);
            }
        });
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }


    public interface OnDialogResultListener {
        void onDialogResult(Object result);
    }

}
