/*
 * Shows a bottom sheet of rows built in code from a list of ListItem kept in the fragment
 * arguments, followed by a cancel row. The caller creates it with newInstance, sets the listener
 * and then shows it. The listener lives only in a field, so a fragment restored by the system
 * closes itself in onCreate. Each item row dismisses and then reports its item. The cancel row
 * reports onCancel itself, while back or an outside touch reach onCancel through the platform's
 * cancel path.
 */
package com.bellalia.common.widget.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bellalia.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of choices at the bottom of the screen with a cancel button. Tapping an item closes the
 * list and reports the item; the cancel button, back or a touch outside report onCancel.
 */
public class BottomListDialogFragment extends DialogFragment {

    private static final String ARG_ITEMS = "items";
    private OnListItemClickListener mListener;

    public static BottomListDialogFragment newInstance(List<ListItem> items) {
        BottomListDialogFragment fragment = new BottomListDialogFragment();
        Bundle args = new Bundle();
        // The items are copied into an ArrayList so the argument is Serializable whatever List the
        // caller passed, and later changes to the caller's list do not reach the fragment.
        args.putSerializable(ARG_ITEMS, new ArrayList<>(items));
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after its activity was recreated, the list has lost the caller's listener:
        // close it instead of showing choices that report nothing.
        if (savedInstanceState != null && mListener == null) {
            // With showsDialog off, the fragment does not put up its dialog while it is being
            // removed.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Dialog dialog = new Dialog(context, R.style.Dialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF5F5F5);
        List<ListItem> items = (List<ListItem>) requireArguments().getSerializable(ARG_ITEMS);
        // Without items only the cancel row is shown.
        if (items != null) {
            for (final ListItem item : items) {
                TextView row = makeRow(context, item.text);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss is not a cancel, so onCancel below does not run for a tapped row
                        // and the item is reported exactly once.
                        dismiss();
                        if (mListener != null) {
                            mListener.onListItemClick(item);
                        }
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50));
                // The 1-pixel gap lets the root's background show through as a divider between
                // rows.
                lp.bottomMargin = 1;
                root.addView(row, lp);
            }
        }
        TextView cancel = makeRow(context, context.getString(R.string.common_dialog_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50));
        // An 8 dp gap sets the cancel row apart from the items.
        lp.topMargin = dp(context, 8);
        root.addView(cancel, lp);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity and full width make the dialog a sheet along the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Reached by back or a touch outside; the cancel row calls the listener directly because
        // its dismiss does not come here.
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    private static TextView makeRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(0xFF333333);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setBackgroundColor(0xFFFFFFFF);
        return row;
    }

    private static int dp(Context context, int dp) {
        // Converts dp to pixels for this screen and truncates; at density 3, 50 dp gives 150 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public interface OnListItemClickListener {
        void onListItemClick(ListItem item);

        void onCancel();
    }
}
