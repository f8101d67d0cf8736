/*
 * Shows ranking rows with the rank text, name, avatar, and either score (appType 3) or amount. The
 * current user's id is read once at construction. A row is highlighted only when it sits at
 * position 0 and its userId matches that id. The constructor keeps the caller's list itself, not a
 * copy.
 */
package com.bellalia.wwhappy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.glide.GlideCircleHoopTransform;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.data.HappyActRankResponse;

import java.util.ArrayList;

public class HappyRankAdapter extends  BaseRecyclerAdapter {

    private ArrayList<HappyActRankResponse.Rank> mAdapterList = new ArrayList<>();
    private Activity mContext;
    private int appType;
    /**
     * Must be non-null, since setData calls equals on it for every row.
     */
    private final String mySelfId;

    public HappyRankAdapter(Activity context, ArrayList<HappyActRankResponse.Rank> meetings) {
        this.mContext = context;
        this.mAdapterList = meetings;
        mySelfId = JumpHelper.method.getUserId();
    }


    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.wwh_activity_ranking_item, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            return;
        }
        ((ItemHolder) viewHolder).setData(mAdapterList.get(position), position);
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        TextView seqText;
        ImageView headImage;
        TextView nameText;
        TextView moneyText;

        public ItemHolder(View itemView) {
            super(itemView);
            seqText = (TextView) itemView.findViewById(R.id.seqText);
            headImage = (ImageView) itemView.findViewById(R.id.headImage);
            nameText = (TextView) itemView.findViewById(R.id.nameText);
            moneyText = (TextView) itemView.findViewById(R.id.moneyText);
        }


        public void setData(HappyActRankResponse.Rank model, int position) {
            seqText.setText(model.seq);
            nameText.setText(model.name);
            if (appType == 3) {
                // score is converted to text by string concatenation, while amount is passed to
                // setText directly.
                moneyText.setText(model.score+"");
            } else {
                moneyText.setText(model.amount);
            }
            // Skips starting a Glide load tied to an activity that is finishing.
            if(!mContext.isFinishing()) {
                // The default head image shows both while loading and when the avatar is missing
                // or fails to load.
                Glide.with(mContext).load(model.avatar)
                        .placeholder(R.drawable.ic_default_circle_head)
                        .error(R.drawable.ic_default_circle_head)
                        .transform(new CenterCrop(), new GlideCircleHoopTransform(mContext)).into(headImage);
            }
            // Highlight the current user's row when it is shown first
            if(mySelfId.equals(model.userId) && position == 0){
                itemView.setBackgroundColor(0xFF221591);
            }else{
                // Cleared on every other row because holders are reused, so the highlight does not
                // carry over to other users.
                itemView.setBackground(null);
            }
        }
    }
}
