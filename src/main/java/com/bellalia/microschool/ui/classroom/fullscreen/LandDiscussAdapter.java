/*
 * Shows discussion entries in a RecyclerView, one row per entry, with the entry text and the
 * sender's avatar. setDiscussList replaces the whole list and triggers a full rebind. Each bind
 * sets the text and, after layout, gives the text container a background whose left ends are
 * rounded to fit its measured height. It then loads the avatar when the entry carries a user and
 * clears it when it does not.
 */
package com.bellalia.microschool.ui.classroom.fullscreen;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.db.Discuss;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

class LandDiscussAdapter extends RecyclerView.Adapter<LandDiscussAdapter.LandDiscussHolder> {
    /**
     * Starts empty so the list shows no rows before setDiscussList is called; the list passed in
     * later is stored by reference.
     */
    private List<Discuss> discussList = new ArrayList<>();

    @NonNull
    @Override
    public LandDiscussHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
       return new LandDiscussHolder(inflater.inflate(R.layout.land_discuss_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull LandDiscussHolder landDiscussHolder, int position) {
        landDiscussHolder.bindDiscuss(discussList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list passed to setDiscussList counts as zero rows rather than failing here.
        return discussList == null ? 0 : discussList.size();
    }


    public void setDiscussList(List<Discuss> discussList) {
        this.discussList = discussList;
        // A full refresh is used because the whole list reference is swapped and nothing tracks
        // which items changed.
        notifyDataSetChanged();
    }

    class LandDiscussHolder extends RecyclerView.ViewHolder{
        private final TextView tvContent;
        private final ImageView ivAvatar;
        private final LinearLayout content;

        public LandDiscussHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.discuss_content);
            ivAvatar = (ImageView) itemView.findViewById(R.id.discuss_user_avatar);
            content = (LinearLayout) itemView.findViewById(R.id.content);
        }

        public void bindDiscuss(Discuss discuss){
            tvContent.setText(discuss.getContent());
            // Round the left corners once the content height is known
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    // Half the measured height makes each left end a semicircle, so a container 60
                    // px tall gets a radius of 30. This runs inside post because before layout the
                    // measured height is 0, which would give square corners.
                    float radius = content.getMeasuredHeight()/2.0f;
                    // Radii come as x/y pairs for top-left, top-right, bottom-right and
                    // bottom-left, so only the two left corners are rounded.
                    float[] r = {radius,radius,0,0,0,0,radius,radius};
                    GradientDrawable shapeDrawable = new GradientDrawable();
                    shapeDrawable.setCornerRadii(r);
                    shapeDrawable.setColor(Color.parseColor("#4c000000"));
                    content.setBackground(shapeDrawable);
                    content.requestLayout();
                }
            });
            MicroSchoolUser user = discuss.getMicroSchoolUser();
            // Without a user, any image Glide put into the recycled view for an earlier entry is
            // cleared, so no stale avatar shows.
            if (user != null){
                GlideUtils.loadCircle(itemView.getContext(),user.getAvatar(),ivAvatar);
            } else {
                Glide.with(itemView.getContext()).clear(ivAvatar);
            }
        }
    }
}
