/*
 * Renders search results for platform users as rows with a round avatar, the name and phone with
 * the search term colored, and an add button that shows the friendship state. The query in key
 * must be set through setKey before any row is bound, because binding lowercases it for a
 * case-insensitive match against each name and phone. Taps on the add button go to an optional
 * OnApplyContactListener, which receives the clicked user and its adapter position.
 */
package com.bellalia.videolink.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.net.glide.CircleTransform;
import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.PlatformUserInfo;
import com.bellalia.videolink.utils.Utils;

public class SearchPlatformUserAdapter extends BaseRecyclerAdapter<SearchPlatformUserAdapter.ViewHolder, PlatformUserInfo> {

    private String key;

    /**
     * Read when the button is tapped, not when the row is bound, so a listener set after rows
     * appear still receives clicks.
     */
    private OnApplyContactListener onApplyContactListener;

    public void setOnApplyContactListener(OnApplyContactListener onApplyContactListener) {
        this.onApplyContactListener = onApplyContactListener;
    }

    @Override
    public SearchPlatformUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.list_item_search_platform_user));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, PlatformUserInfo data) {
        Glide.with(holder.ivIcon.getContext())
                .load(data.getHeadPicFileName())
                .transform(new CircleTransform())
                .into(holder.ivIcon);
        // Matching runs on lowercased copies, but the span is placed on the original text; for the
        // name "Alice Wang" and the key "WANG", index is 6 and characters 6 to 10 get the
        // highlight color.
        int index = data.getName().toLowerCase().indexOf(key.toLowerCase());
        SpannableStringBuilder nameText = new SpannableStringBuilder(data.getName());
        if (index != -1) {
            nameText.setSpan(new ForegroundColorSpan(Utils.getColor(R.color.color_1F6AFF)), index, index + key.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.tvName.setText(nameText);
        // Rows are recycled, so an empty or null phone must clear the view; otherwise the previous
        // user's number would stay visible.
        if (!TextUtils.isEmpty(data.getTelephone())) {
            int phoneIndex = data.getTelephone().toLowerCase().indexOf(key.toLowerCase());
            SpannableStringBuilder phoneText = new SpannableStringBuilder(data.getTelephone());
            if (phoneIndex != -1) {
                phoneText.setSpan(new ForegroundColorSpan(Utils.getColor(R.color.color_1F6AFF)), phoneIndex, phoneIndex + key.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            holder.tvPhone.setText(phoneText);
        } else {
            holder.tvPhone.setText("");
        }
        // An existing friend takes priority over a pending request. Both show a grey label with no
        // background, and both remove any click listener a recycled holder might still carry.
        if (data.isExistFriend()) {
            holder.tvApply.setText(R.string.added);
            holder.tvApply.setTextColor(Utils.getColor(R.color.color_999999));
            holder.tvApply.setBackground(null);
            holder.tvApply.setOnClickListener(null);
        } else if (data.isExistFriendApply()) {
            holder.tvApply.setText(R.string.requested);
            holder.tvApply.setTextColor(Utils.getColor(R.color.color_999999));
            holder.tvApply.setBackground(null);
            holder.tvApply.setOnClickListener(null);
        } else {
            holder.tvApply.setText(R.string.add);
            holder.tvApply.setTextColor(Color.WHITE);
            holder.tvApply.setBackgroundResource(R.drawable.shape_tourist_login_bg);
            // Position is read at tap time because it may have shifted since binding; it can be
            // RecyclerView.NO_POSITION if the row is leaving the list.
            holder.tvApply.setOnClickListener(v -> {
                if (onApplyContactListener != null) {
                    onApplyContactListener.onApply(data, holder.getAdapterPosition());
                }
            });
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvApply;
        TextView tvPhone;

        public ViewHolder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.iv_icon);
            tvName = view.findViewById(R.id.tv_name);
            tvPhone = view.findViewById(R.id.tv_phone);
            tvApply = view.findViewById(R.id.tv_apply);
        }
    }

    public interface OnApplyContactListener {
        void onApply(PlatformUserInfo data, int position);
    }
}
