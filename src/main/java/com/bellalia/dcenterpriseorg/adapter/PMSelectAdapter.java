/*
 * Binds search results into phone-meeting selection rows, and only CompanyContactListEntity items
 * get a round avatar, a shortened name, a divider and a selection button. Binding also keeps
 * PhoneMeetingSelectActivity.listsHorizon in step with what is shown: the signed-in user and each
 * selected contact are added, and unselected ones are removed. So that shared list changes as rows
 * are drawn, and the user id read in the two-argument constructor decides which row is locked.
 */
package com.bellalia.dcenterpriseorg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseAdapter;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.widget.CircleImageView;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.activity.PhoneMeetingSelectActivity;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;

import java.util.List;

public class PMSelectAdapter extends BaseAdapter<BaseSearch> {

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * so no row matches as the user's own.
     */
    private String mUserId;

    public PMSelectAdapter(Context mContext) {
        super(mContext);
    }

    public PMSelectAdapter(Context mContext, List<BaseSearch> dataSet) {
        super(mContext, dataSet);
        mUserId = UserInfo.getInstance(mContext).getId();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.item_pm_select, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items that are not CompanyContactListEntity skip the block below, and the view is
        // returned without new content.
        BaseSearch baseSearch = dataSet.get(position);

        if (baseSearch instanceof CompanyContactListEntity) {
            final CompanyContactListEntity contact = (CompanyContactListEntity) baseSearch;

            // A null picture name becomes an empty string before it goes to GlideUtils together
            // with the company placeholder drawable.
            String headPicFileName = "";

            if (contact.headPicFileName != null) {

                headPicFileName = contact.headPicFileName;
            }

            GlideUtils.loadCircle2(holder.ivheadicon.getContext(), headPicFileName, holder.ivheadicon, R.drawable.head_icons_company);

            // Only the shown text is cut; the entity's own name is kept as it is.
            // A 10-character name becomes its first 8 plus "...". Rebinding gives the same result.
            String displayName = contact.name;
            if (!TextUtils.isEmpty(contact.name) && contact.name.length() > 8) {

                displayName = contact.name.substring(0, 8) + "...";
            }

            holder.tvname.setText(displayName);


            // Only the last row shows line2 instead of line1; with 5 items, position 4 gets line2
            // and positions 0 to 3 get line1.
            if (position == getCount() - 1) {

                holder.line2.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.GONE);
            } else {

                holder.line2.setVisibility(View.GONE);
                holder.line1.setVisibility(View.VISIBLE);
            }

            // The signed-in user's row is always checked, not clickable and drawn as disabled, and
            // the contact joins listsHorizon once, because the contains check stops a redraw from
            // adding it again.
            if (contact.userId != null && contact.userId.equals(mUserId)) {

                holder.checkBox.setChecked(true);
                holder.checkBox.setBackgroundResource(R.drawable.org_icon_disable);
                holder.checkBox.setClickable(false);
                holder.checkBox.setOnCheckedChangeListener(null);
                if (!PhoneMeetingSelectActivity.listsHorizon.contains(contact)) {

                    PhoneMeetingSelectActivity.listsHorizon.add(contact);
                }
            } else {

                // Other rows follow haveSelect: true adds the contact to listsHorizon if it is
                // absent, and false removes it, so the shared list tracks each redraw.
                holder.checkBox.setChecked(contact.haveSelect);

                if (contact.haveSelect) {

                    holder.checkBox.setBackgroundResource(R.drawable.org_selected);
                    if (!PhoneMeetingSelectActivity.listsHorizon.contains(contact)) {

                        PhoneMeetingSelectActivity.listsHorizon.add(contact);
                    }
                } else {

                    holder.checkBox.setBackgroundResource(R.drawable.org_unselect);
                    PhoneMeetingSelectActivity.listsHorizon.remove(contact);
                }
            }

            // Runs after the branch above and locks the button the same way as the user's own row;
            // it changes only the button, so listsHorizon membership still comes from haveSelect
            // or the user check.
            if(contact.defaultSelect){

                holder.checkBox.setChecked(true);
                holder.checkBox.setBackgroundResource(R.drawable.org_icon_disable);
                holder.checkBox.setClickable(false);
                holder.checkBox.setOnCheckedChangeListener(null);
            }
        }

        return convertView;
    }

    /**
     * Finds the row's views once per inflated layout; the three extra text views are hidden here,
     * and getView never shows them again.
     */
    public class ViewHolder {
        public final View root;
        public final CircleImageView ivheadicon;
        public final RadioButton checkBox;
        public final TextView tvname;
        public final TextView tvcustomervisit;
        public final TextView tvfrenddes;
        public final TextView tvcustomerposition;
        public final View line1;
        public final View line2;

        public ViewHolder(View view){

            this.checkBox = (RadioButton)view.findViewById(R.id.checkBox);
            this.ivheadicon = (CircleImageView)view.findViewById(R.id.iv_headicon);
            this.tvname = (TextView)view.findViewById(R.id.tv_name);
            this.tvcustomervisit = (TextView)view.findViewById(R.id.tv_customervisit);
            this.tvcustomervisit.setVisibility(View.GONE);
            this.tvfrenddes = (TextView)view.findViewById(R.id.tv_frenddes);
            this.tvfrenddes.setVisibility(View.GONE);
            this.tvcustomerposition = (TextView)view.findViewById(R.id.tv_customerposition);
            this.tvcustomerposition.setVisibility(View.GONE);
            this.line1 = view.findViewById(R.id.line1);
            this.line2 = view.findViewById(R.id.line2);
            this.root = view;
        }
    }
}
