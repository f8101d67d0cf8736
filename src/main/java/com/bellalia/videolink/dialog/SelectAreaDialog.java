/*
 * Area picker: the constructor builds a full-width dialog 530dp high, wires the list and close
 * button, and at once requests the national area codes. The response map is flattened into one
 * list, with hot entries first and then a header row plus entries for each other non-empty group,
 * and that list is handed to the adapter. Tapping a row reports its AreaInfo to the listener and
 * closes the dialog. Show and dismiss only toggle the one dialog built here.
 */
package com.bellalia.videolink.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.adapter.SelectAreaAdapter;
import com.bellalia.videolink.entity.AreaInfo;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义选择地区弹框
 */
public class SelectAreaDialog extends LoadingDialog{

    private Dialog dialog;

    private View view;
    private ImageView ivClose;

    private RecyclerView rvArea;
    private SelectAreaAdapter adapter;
    private OnSelectAreaListener onSelectAreaListener;

    public void setOnSelectAreaListener(OnSelectAreaListener onSelectAreaListener) {
        this.onSelectAreaListener = onSelectAreaListener;
    }

    public SelectAreaDialog(Context context) {
        super(context);
        view = View.inflate(context, R.layout.dialog_select_arae, null);
        dialog = new Dialog(context);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            // Clearing the decor padding lets the MATCH_PARENT width reach both screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = Utils.dipToPx(530);
            // This overrides the CENTER gravity set above because these attributes are applied
            // last, so the dialog sits at the bottom.
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }

        ivClose = view.findViewById(R.id.iv_close);
        rvArea = view.findViewById(R.id.rv_area);

        adapter = new SelectAreaAdapter();
        rvArea.setLayoutManager(new LinearLayoutManager(context));
        rvArea.setAdapter(adapter);
        adapter.setOnItemClickListener((holder, position, item) -> {
            // A tap is reported and the dialog closed only when a listener is set; with none,
            // selecting a row leaves the dialog open.
            if (onSelectAreaListener != null) {
                onSelectAreaListener.onArea(item);
                dismiss();
            }
        });

        ivClose.setOnClickListener(v -> dismiss());

        // The request runs once per instance from the constructor, so the list may fill before or
        // after show is called.
        OkHttpUtils.get(context, "health/base/getNationalAreaCode").execute(new LoadingCommonCallBack<Map<String, List<AreaInfo>>>(context) {
            @Override
            public void onSuccess(Map<String, List<AreaInfo>> map, int responeCode, String responseString) {
                List<AreaInfo> totalData = new ArrayList<>();
                List<AreaInfo> hotData = map.get("isHot");
                if (hotData != null) {
                    totalData.addAll(hotData);
                }
                // Removing the hot list keeps it from being repeated as a grouped section in the
                // loop below.
                map.remove("isHot");
                for (Map.Entry<String, List<AreaInfo>> entry:map.entrySet()) {
                    if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                        // Header rows reuse the map key as both text values, with a null third
                        // value and a true flag. For example {isHot:[A], B:[b1,b2], C:[]} gives
                        // [A, header B, b1, b2], and C is skipped. Groups come in the map's own
                        // iteration order.
                        totalData.add(new AreaInfo(entry.getKey(), entry.getKey(), null, true));
                        totalData.addAll(entry.getValue());
                    }
                }
                adapter.setData(totalData);
            }
        });

    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnSelectAreaListener {
        void onArea(AreaInfo info);
    }
}
