/*
 * Shows contact requests mixed with group titles in one list, choosing the row kind from each
 * item's own itemType. Type 1 becomes a plain text title built in code, and any other type becomes
 * an inflated request row. A request row shows avatar, name, a line saying which side asked, and
 * an action label that reads as approved, waiting or an active agree button. Tapping agree passes
 * the item and its current position to an OnAgreeListener.
 */
package com.bellalia.videolink.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.net.glide.CircleTransform;
import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.ContactApplyInfo;
import com.bellalia.videolink.utils.Utils;

public class ContactApplyAdapter extends BaseRecyclerAdapter<ContactApplyAdapter.ViewHolder, ContactApplyInfo> {

    private OnAgreeListener onAgreeListener;

    public void setOnAgreeListener(OnAgreeListener l) {
        onAgreeListener = l;
    }

    @Override
    public int getItemViewType(int position) {
        // The item itself decides the view type, so onCreateViewHolder only has to tell 1 apart
        // from everything else.
        return getItem(position).getItemType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 分组标题
        if (viewType == 1) {
            // The title row is built in code: 15dip left padding, 12sp text, 30dip tall and
            // vertically centred.
            TextView tv = new TextView(parent.getContext());
            tv.setTextColor(Utils.getColor(R.color.color_666666));
            tv.setPadding(Utils.dipToPx(15), 0, 0, 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    Utils.dipToPx(30)));
            return new NodeViewHolder(tv);
        } else {
            return new ContentViewHolder(inflateView(parent, R.layout.list_item_search_platform_user));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, ContactApplyInfo item) {
        if (holder instanceof NodeViewHolder) {
            ((NodeViewHolder) holder).textView.setText(item.getName());
        } else {
            ContentViewHolder vh = (ContentViewHolder) holder;
            Glide.with(vh.ivIcon.getContext()).load(item.getHeadPicFileName())
                    .transform(new CircleTransform()).into(vh.ivIcon);
            vh.tvName.setText(item.getName());

            // An applyType of 2 uses the text for a request made to the user; any other value uses
            // the text for one the user sent.
            vh.tvPhone.setText(item.getApplyType() == 2 ?
                    R.string.request_to_add_you_as_a_contact : R.string.apply_to_the_other_party_as_a_contact);
            // Hidden first so a reused row does not keep the error marker; only the agree branch
            // can show it again.
            vh.vError.setVisibility(View.GONE);
            // Approval wins over apply type: a status of 2 shows approved whichever side asked.
            if (item.getStatus() == 2) {
                vh.tvApply.setText(R.string.approved);
                vh.tvApply.setTextColor(Utils.getColor(R.color.color_999999));
                vh.tvApply.setBackground(null);
                vh.tvApply.setOnClickListener(null);
            } else if (item.getApplyType() == 1) {
                vh.tvApply.setText(R.string.waiting_for_consent);
                vh.tvApply.setTextColor(Utils.getColor(R.color.color_ff960e));
                vh.tvApply.setBackground(null);
                vh.tvApply.setOnClickListener(null);
            } else {
                // Reached for unapproved requests whose applyType is not 1; the marker follows the
                // item's existException flag.
                vh.vError.setVisibility(item.existException ? View.VISIBLE : View.GONE);
                vh.tvApply.setText(R.string.agree);
                vh.tvApply.setTextColor(Color.WHITE);
                vh.tvApply.setBackgroundResource(R.drawable.shape_tourist_login_bg);
                vh.tvApply.setOnClickListener(v -> {
                    if (onAgreeListener != null) {
                        onAgreeListener.onAgree(item, holder.getAdapterPosition());
                    }
                });
            }
        }
    }

    class NodeViewHolder extends ViewHolder {

        TextView textView;

        public NodeViewHolder(View itemView) {
            super(itemView);

            // The title holder's item view is the TextView itself, so no lookup is needed.
            textView = (TextView) itemView;
        }

    }

    class ContentViewHolder extends ViewHolder {

        ImageView ivIcon;
        TextView tvName, tvPhone, tvApply;
        View vError;

        public ContentViewHolder(View itemView) {
            super(itemView);

            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            tvApply = (TextView) itemView.findViewById(R.id.tv_apply);

            vError = itemView.findViewById(R.id.layout_error);

        }
    }

    /**
     * Shared base type, so one adapter can return both title and request holders.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnAgreeListener {

        void onAgree(ContactApplyInfo item, int position);

    }

}
