/*
 * First binds each row as YyrPlPeopleAllInviteAdapter does, then redraws the action area from the
 * person's status alone, so the list type no longer picks it. Status "1" shows an added label, "2"
 * a waiting label, and any other value, null included, shows an apply button with its own ellipse
 * background.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.YiyaorenlibraryLike;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;

import java.util.List;

public class YyrPlPeopleInviteCustomerAdapter extends YyrPlPeopleAllInviteAdapter {

    public YyrPlPeopleInviteCustomerAdapter(Context context, List<YyrPlBasePersonData> peopleList) {
        super(context, peopleList);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The parent binds name, title and listeners first; the lines below then override its
        // action views.
        super.onBindViewHolder(holder, position);
        YyrPlPeopleViewHolder viewHolder = ((YyrPlPeopleViewHolder) holder);
        YyrPlBasePersonData yyrPlBasePersonData = peopleList.get(position);
        // Hidden first, so only the final else branch shows the apply button.
        viewHolder.tv_add_friend.setVisibility(View.GONE);

        if (TextUtils.equals(yyrPlBasePersonData.status, "1")) {//已加
            viewHolder.invite_text_view.setText(Type.HAVEADD.des);
            viewHolder.invite_text_view.setVisibility(View.VISIBLE);
            viewHolder.invite_text_view.setTextColor(YiyaorenlibraryLike.app.getResources().getColor(R.color.color_888888));
            // Resource 0 clears the label's background, leaving plain text.
            viewHolder.invite_text_view.setBackgroundResource(0);
        } else if (TextUtils.equals(yyrPlBasePersonData.status, "2")) {//申请中
            viewHolder.invite_text_view.setText(YiyaorenlibraryLike.app.getResources().getString(R.string.yyr_pl_waitvarify));
            viewHolder.invite_text_view.setVisibility(View.VISIBLE);
            viewHolder.invite_text_view.setTextColor(YiyaorenlibraryLike.app.getResources().getColor(R.color.color_888888));
            viewHolder.invite_text_view.setBackgroundResource(0);
        } else {
            viewHolder.tv_add_friend.setVisibility(View.VISIBLE);
            viewHolder.tv_add_friend.setText(context.getResources().getString(R.string.yyr_pl_apply));
            viewHolder.tv_add_friend.setBackgroundResource(R.drawable.yyr_pl_blueellipsecircle);
        }

        // Runs again after the status views are set, with the same data as the parent's call.
        viewHolder.setView(yyrPlBasePersonData);
    }

}
