/*
 * Lists discussion posts with author details, content and send time, plus a reply button per row.
 * The reply button and the replied flag show or hide based on the role and canSendDiscuss fixed at
 * construction or set later. Each bind stores the Discuss on the reply button, and the adapter's
 * shared click handler hands it to OnReplyClickListener. The list can be replaced, grown at the
 * top, or have one entry marked as replied by id.
 */
package com.bellalia.microschool.ui.classroom.discuss;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.utils.StringFormatUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

class DiscussAdapter extends RecyclerView.Adapter<DiscussAdapter.DiscussHolder> implements View.OnClickListener {

    /**
     * getDiscussList returns this same instance, and setDiscussList swaps in the caller's list, so
     * addDiscuss and updateDiscussReply change whichever list is held.
     */
    private List<Discuss> discussList = new ArrayList<>();

    private CourseRole role;

    private boolean canSendDiscuss;

    public DiscussAdapter(CourseRole role, boolean canSendDiscuss) {
        this.role = role;
        this.canSendDiscuss = canSendDiscuss;
    }

    private OnReplyClickListener onReplyClickListener;

    public void setOnReplyClickListener(OnReplyClickListener onReplyClickListener) {
        this.onReplyClickListener = onReplyClickListener;
    }

    public List<Discuss> getDiscussList() {
        return discussList;
    }

    public void addDiscuss(List<Discuss> addDiscussList) {
        // Prepends in the given order: existing [c] plus [a, b] becomes [a, b, c], with items 0
        // and 1 reported as inserted; an empty list inserts nothing.
        discussList.addAll(0, addDiscussList);
        notifyItemRangeInserted(0, addDiscussList.size());
    }

    public void setCanSendDiscuss(boolean canSendDiscuss) {
        this.canSendDiscuss = canSendDiscuss;
        // The flag affects the reply button on every row, so all rows are rebound.
        notifyDataSetChanged();
    }

    public void updateDiscussReply(String discussId) {
        // Scans from the top and stops at the first matching id, skipping null entries and null
        // ids; with no match nothing changes.
        for(int i =0; i < discussList.size(); i++) {
            final Discuss discuss = discussList.get(i);
            if (discuss != null && discuss.getId() != null && discuss.getId().equals(discussId)) {
                discuss.setHasReply(true);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public DiscussHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_discuss, parent, false);
        return new DiscussHolder(view);
    }

    public void setDiscussList(List<Discuss> discussList) {
        this.discussList = discussList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DiscussHolder holder, int position) {
        final Discuss discuss = discussList.get(position);
        holder.bindDiscuss(discuss);
        // The tag is set again on each bind because holders are recycled and must point at the
        // Discuss now shown.
        View replay = holder.itemView.findViewById(R.id.tv_reply_btn);
        replay.setTag(discuss);
        replay.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return discussList == null ? 0 : discussList.size();
    }

    @Override
    public void onClick(View view) {
        Object tagObj = view.getTag();
        // Only views tagged with a Discuss forward a reply; any other tag is ignored.
        if (tagObj instanceof Discuss) {
            Discuss discuss = (Discuss) tagObj;
            if (onReplyClickListener != null) {
                onReplyClickListener.OnReply(discuss);
            }
        }
    }

    public interface OnReplyClickListener {

        void OnReply(Discuss discuss);
    }

    public class DiscussHolder extends RecyclerView.ViewHolder {

        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvUserTitle;
        private TextView tvHospital;
        private TextView tvContent;
        private TextView tvSendTime;
        private final TextView tvReply;
        private final TextView tvReplyFlag;

        public DiscussHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            // The same tv_reply_btn view that onBindViewHolder tags and wires for clicks.
            tvReply = itemView.findViewById(R.id.tv_reply_btn);
            tvName = itemView.findViewById(R.id.name);
            tvUserTitle = itemView.findViewById(R.id.title);
            tvHospital = itemView.findViewById(R.id.hospital);
            tvContent = itemView.findViewById(R.id.content);
            tvSendTime = itemView.findViewById(R.id.send_time);
            tvReplyFlag = itemView.findViewById(R.id.has_reply_flag);
        }

        public void bindDiscuss(Discuss discuss) {
            // Hidden from students and whenever sending is off; INVISIBLE keeps the row layout the
            // same width.
            if (role == CourseRole.STUDENT || !canSendDiscuss) {
                tvReply.setVisibility(View.INVISIBLE);
            } else {
                tvReply.setVisibility(View.VISIBLE);
            }
            // The replied flag is shown only to non-students, and only for posts marked with
            // setHasReply.
            if (role != CourseRole.STUDENT && discuss.isHasReply()) {
                tvReplyFlag.setVisibility(View.VISIBLE);
            } else {
                tvReplyFlag.setVisibility(View.INVISIBLE);
            }
            tvContent.setText(discuss.getContent());
            tvSendTime.setText(StringFormatUtils.formatCourseStartTime(discuss.getSendTime()));
            MicroSchoolUser microSchoolUser = discuss.getMicroSchoolUser();
            if (microSchoolUser != null) {
                tvName.setText(microSchoolUser.getName());
                tvUserTitle.setText(microSchoolUser.getPositionalTitles());
                tvHospital.setText(microSchoolUser.getHospital());
                GlideUtils.loadCircle(itemView.getContext(), microSchoolUser.getAvatar(), ivAvatar);
            } else {
                tvName.setText("");
                tvUserTitle.setText("");
                tvHospital.setText("");
                Glide.with(itemView.getContext()).clear(ivAvatar);
            }
        }
    }
}
