package com.bellalia.microschool.ui.classroom.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Bottom sheet asking where a picture comes from: camera, album or (a PDF from) the cloud disk.
 * The choice goes to the OnSelectResult and the sheet closes.
 */
public class ImageSelectDialog extends DialogFragment implements View.OnClickListener {
    private OnSelectResult onSelectResult;
    private boolean chosen;

    public static ImageSelectDialog newInstance() {
        return new ImageSelectDialog();
    }

    public void setOnSelectResult(OnSelectResult onSelectResult) {
        this.onSelectResult = onSelectResult;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        addItem(root, "拍照", 0);
        addItem(root, "从相册选择", 1);
        addItem(root, "从云盘选择PDF", 2);
        addItem(root, "取消", 3);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private void addItem(LinearLayout root, String text, int which) {
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        TextView item = new TextView(root.getContext());
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(which == 3 ? 0xff999999 : 0xff333333);
        item.setGravity(Gravity.CENTER);
        item.setPadding(pad, pad, pad, pad);
        item.setTag(which);
        item.setOnClickListener(this);
        root.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        chosen = true;
        dismissAllowingStateLoss();
        if (onSelectResult == null) {
            return;
        }
        switch ((int) v.getTag()) {
            case 0:
                onSelectResult.onCamera();
                break;
            case 1:
                onSelectResult.onPhoto();
                break;
            case 2:
                onSelectResult.onCloudDisk();
                break;
            default:
                onSelectResult.onCancel();
                break;
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (!chosen && onSelectResult != null) {
            onSelectResult.onCancel();
        }
    }

    public interface OnSelectResult {
        void onCamera();

        void onPhoto();

        void onCloudDisk();

        void onCancel();
    }
}
