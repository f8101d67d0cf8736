/*
 * Reads the member list from the intent and shows it in a RecyclerView whose adapter binds
 * straight to memberList. The title's count is kept in step after each removal. The same list
 * object is edited in place and sent back with RESULT_OK when the screen is left through
 * onBackPressed.
 */
package com.bellalia.yiyaoren.videomeeting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.agoravideo.R;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.videolink.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The members chosen for a meeting being booked (extra "classId": list of maps with userId, name,
 * pic). A member can be taken off the list; leaving the screen returns the list as
 * EXTRA_RETURN_RESULT.
 */
public class OrderVideoLinkChosenUsersActivity extends BaseActivity {

    /**
     * Single source for the adapter, the title count and the returned result; every change to it
     * must be followed by a notify call and refreshCount.
     */
    private ArrayList<HashMap<String, String>> memberList;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_video_link_chosen_users);
        // The extra must be an ArrayList of HashMaps for this cast to hold.
        memberList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("classId");
        // A missing extra becomes an empty list, so the screen opens with a count of 0 and returns
        // an empty list.
        if (memberList == null) {
            memberList = new ArrayList<>();
        }
        // Routed through onBackPressed so the on-screen button also sets the result.
        mHolder.setOnClickListener(R.id.tv_back, v -> onBackPressed());
        RecyclerView rv = mHolder.getView(R.id.rv_member);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = getLayoutInflater().inflate(R.layout.item_order_meeting_choose_member, parent, false);
                // Anonymous holder with no cached views; each bind looks its views up again.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                HashMap<String, String> item = memberList.get(position);
                ImageView ivHead = holder.itemView.findViewById(R.id.iv_head);
                GlideUtils.loadCircle(mThis, item.get("pic"), ivHead, R.drawable.ic_default_head);
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(item.get("name"));
                View delete = holder.itemView.findViewById(R.id.iv_delete);
                // Shown on every row here, whatever the layout's default visibility is.
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(v -> {
                    // Reads the position at click time, because earlier removals shift rows
                    // without rebinding them. A negative value means the row is already leaving,
                    // so the click is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0) {
                        memberList.remove(pos);
                        // Animates just this row; the list must already be shorter when the call
                        // runs.
                        notifyItemRemoved(pos);
                        refreshCount();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return memberList.size();
            }
        };
        rv.setAdapter(adapter);
        refreshCount();
    }

    private void refreshCount() {
        // The count is the list size; for example, removing one of four members shows 3.
        mHolder.setText(R.id.tv_title, getString(R.string.vmeeting_chosen_member_count, memberList.size()));
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // The list goes in as a Serializable, so the caller reads it back with
        // getSerializableExtra.
        data.putExtra(Intent.EXTRA_RETURN_RESULT, memberList);
        setResult(RESULT_OK, data);
        // The result is set before super.onBackPressed finishes the activity; a result set after
        // finishing is not delivered.
        super.onBackPressed();
    }
}
