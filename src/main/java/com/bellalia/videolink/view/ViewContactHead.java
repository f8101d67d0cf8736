/*
 * Builds the header view for the contact list: three entries that open the new contact, label
 * group and hardware box screens, an empty-list hint and a red dot. The red dot's visibility is
 * persisted as the boolean show in the private preferences file new_contact, read once at init and
 * rewritten by showRedPoint and hideRedPoint, so it survives recreating the header.
 */
package com.bellalia.videolink.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.contact.HardwareBoxListActivity;
import com.bellalia.videolink.activity.contact.LabelGroupActivity;
import com.bellalia.videolink.activity.contact.NewContactActivity;

public class ViewContactHead {
    private View mView;
    private Context mContext;
    private SharedPreferences sp;
    private View tvEmpty;
    private View viewRed;

    public ViewContactHead(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        sp = mContext.getSharedPreferences("new_contact", Context.MODE_PRIVATE);

        mView = View.inflate(mContext, R.layout.view_main_contact_head, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvNewContact = ((TextView) mView.findViewById(R.id.tv_new_contact));
        TextView tvLabelGrouping = (TextView) mView.findViewById(R.id.tv_label_grouping);
        TextView tvHardware = (TextView) mView.findViewById(R.id.tv_hardware);
        tvEmpty = mView.findViewById(R.id.tv_empty);
        viewRed = mView.findViewById(R.id.view_red);

        // Defaults to false, so the dot stays hidden until showRedPoint has stored true.
        boolean show = sp.getBoolean("show", false);
        viewRed.setVisibility(show ? View.VISIBLE : View.GONE);

        tvNewContact.setOnClickListener(v -> {
            // Clears the dot before opening the new contact screen, so the stored flag is false on
            // return.
            hideRedPoint();
            // 新的朋友
            mContext.startActivity(new Intent(mContext, NewContactActivity.class));
        });

        tvLabelGrouping.setOnClickListener(view -> {
            // 标签分组
            mContext.startActivity(new Intent(mContext, LabelGroupActivity.class));
        });

        tvHardware.setOnClickListener(view -> {
            // hardware
            mContext.startActivity(new Intent(mContext, HardwareBoxListActivity.class));
        });
    }

    public void showRedPoint() {
        // apply writes to disk asynchronously while the view changes at once; the in-memory
        // preferences already return the new value.
        sp.edit().putBoolean("show", true).apply();
        viewRed.setVisibility(View.VISIBLE);
    }

    public void hideRedPoint() {
        sp.edit().putBoolean("show", false).apply();
        viewRed.setVisibility(View.GONE);
    }

    /**
     * Only toggles the hint; the caller decides when the list is empty.
     */
    public void showEmpty() {
        tvEmpty.setVisibility(View.VISIBLE);
    }

    public void hideEmpty() {
        tvEmpty.setVisibility(View.GONE);
    }

    public View getView() {
        return mView;
    }
}
