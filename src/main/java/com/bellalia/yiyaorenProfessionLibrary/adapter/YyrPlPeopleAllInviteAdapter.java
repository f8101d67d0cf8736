/*
 * Binds people rows for invitation lists, reusing the parent's row layout, holder, click wiring
 * and highlight helper. Its own context, peopleList, type and key fields shadow the parent's, so
 * binding reads the values given to this class's constructor, setType(String) and setKey, while
 * rows still come from the parent's onCreateViewHolder. A person's status string picks the action
 * area: "0" shows a control that depends on the list type, and "1" and "2" show a fixed added or
 * rejected label.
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

public class YyrPlPeopleAllInviteAdapter extends YyrPlPeopleAdapter {

    Context context;
    List<YyrPlBasePersonData> peopleList;
    String type;

    public void setType(String type) {
        this.type = type;
    }

    private String key;

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Runs the parent's no-arg constructor first, so rows are inflated with the application
     * context, while this context is used only to read strings.
     */
    public YyrPlPeopleAllInviteAdapter(Context context, List<YyrPlBasePersonData> peopleList) {
        this.context = context;
        this.peopleList = peopleList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        YyrPlPeopleViewHolder viewHolder = ((YyrPlPeopleViewHolder) holder);
        YyrPlBasePersonData yyrPlBasePersonData = peopleList.get(position);

        viewHolder.setView(yyrPlBasePersonData);

        // List type "3" shows the person's name; any other type, null included, shows teamName.
        if (TextUtils.equals(type, "3")) {
            viewHolder.tv_name.setText(buildText(key, yyrPlBasePersonData.name, 0));
        } else {
            viewHolder.tv_name.setText(buildText(key, yyrPlBasePersonData.teamName, 0));
        }
        viewHolder.btn_radio.setVisibility(View.GONE);
        viewHolder.tv_add_friend.setVisibility(View.GONE);
        viewHolder.tv_hospital.setVisibility(View.GONE);

        // buttonCLick is not shadowed, so the parent's setOnButtonClickListener feeds this
        // handler.
        viewHolder.tv_add_friend.setOnClickListener(v -> {
            if (buttonCLick != null) {
                buttonCLick.setOnButtonClickListener(position);
            }
        });

        // Hidden before the status checks, so an unknown status leaves it hidden.
        viewHolder.invite_text_view.setVisibility(View.GONE);
        // Status "0": type "2" shows a waiting label, "1" an agree button and "3" an apply button;
        // other types leave both hidden.
        if (TextUtils.equals(yyrPlBasePersonData.status, Type.AGREE.value)) {//未加
            if (TextUtils.equals(type, "2")) {
                viewHolder.invite_text_view.setText(YiyaorenlibraryLike.app.getResources().getString(R.string.yyr_pl_waitvarify));
                viewHolder.invite_text_view.setVisibility(View.VISIBLE);
                viewHolder.invite_text_view.setVisibility(View.VISIBLE);
                viewHolder.invite_text_view.setTextColor(YiyaorenlibraryLike.app.getResources().getColor(R.color.color_888888));
            } else if (TextUtils.equals(type, "1")) {
                viewHolder.tv_add_friend.setVisibility(View.VISIBLE);
                viewHolder.tv_add_friend.setText(Type.AGREE.des);
            } else if (TextUtils.equals(type, "3")) {
                viewHolder.tv_add_friend.setVisibility(View.VISIBLE);
                viewHolder.tv_add_friend.setText(context.getResources().getString(R.string.yyr_pl_apply));
            }
        } else if (TextUtils.equals(yyrPlBasePersonData.status, Type.HAVEADD.value)) {//已加
            viewHolder.tv_add_friend.setVisibility(View.GONE);
            viewHolder.invite_text_view.setText(Type.HAVEADD.des);
            viewHolder.invite_text_view.setVisibility(View.VISIBLE);
            viewHolder.invite_text_view.setTextColor(YiyaorenlibraryLike.app.getResources().getColor(R.color.gray_chat_text));
        } else if (TextUtils.equals(yyrPlBasePersonData.status, Type.REJECT.value)) {//拒绝
            viewHolder.tv_add_friend.setVisibility(View.GONE);
            viewHolder.invite_text_view.setText(Type.REJECT.des);
            viewHolder.invite_text_view.setVisibility(View.VISIBLE);
            viewHolder.invite_text_view.setTextColor(YiyaorenlibraryLike.app.getResources().getColor(R.color.color_888888));
        }
        // Reset and shown again on each bind, so a recycled row never keeps another person's
        // title.
        viewHolder.tv_titles.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(yyrPlBasePersonData.showInfo)) {
            viewHolder.tv_titles.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_titles.setText(yyrPlBasePersonData.showInfo);
        setOnclick(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return peopleList.size();
    }

    /**
     * Labels are read from YiyaorenlibraryLike.app when the enum is first used, so that object
     * must exist by then, and des holds the text resolved at that moment.
     */
    public enum Type {
        AGREE("0", YiyaorenlibraryLike.app.getResources().getString(R.string.yyr_agree)),
        HAVEADD("1", YiyaorenlibraryLike.app.getResources().getString(R.string.yyr_pl_haveadded)),
        REJECT("2", YiyaorenlibraryLike.app.getResources().getString(R.string.yyr_pl_haverefreject));

        public final String value;
        public String des;

        Type(String value, String des) {
            this.value = value;
            this.des = des;
        }

        public String getType() {
            return value;
        }
    }
}
