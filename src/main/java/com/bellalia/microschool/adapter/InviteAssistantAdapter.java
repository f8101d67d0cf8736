/*
 * RecyclerView adapter listing assistants with their invitation state, with an optional leading
 * header row. When needHeader is set, position 0 is the header and each later position maps to
 * list index position minus 1; getItemCount, getItemViewType and onBindViewHolder all keep that
 * offset. Each item row picks its button label, status text and colour from inviteStatus. Both
 * action buttons forward the model, the clicked view and the list index to mOnItemClickListener,
 * so the listener tells the buttons apart by the view.
 */
package com.bellalia.microschool.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.WxtAssistModel;

import java.util.ArrayList;

/**
 * 添加助手
 */

public class InviteAssistantAdapter extends BaseRecyclerAdapter {
    private static final int TYPE_HEADER = 0;  // 头部类型
    private static final int TYPE_ITEM = 1;// 内容类型

    private Activity mContext;
    /**
     * The constructor stores the caller's list itself, not a copy, so later edits to that list
     * appear after a notify call; a null list would make getItemCount throw.
     */
    private ArrayList<WxtAssistModel> mAdapterList = new ArrayList<>();
    private final boolean needHeader;

    public InviteAssistantAdapter(Activity context, ArrayList<WxtAssistModel> adapterList,final boolean _needHeader) {
        mContext = context;
        mAdapterList = adapterList;
        needHeader=_needHeader;
    }

    @Override
    public int getItemCount() {
        // For example, three assistants with a header give 4 rows, and an empty list with a header
        // gives 1 row.
        int num = mAdapterList.size();
        if(needHeader) {
            num++;
        }
        return num;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position is an item, including 0.
        if (position == 0&&needHeader) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_HEADER: {
                View view = layoutInflater.inflate(R.layout.activity_invite_assistant_header, viewGroup, false);
                viewHolder = new HeaderHolder(view);
                break;
            }

            case TYPE_ITEM: {
                View view = layoutInflater.inflate(R.layout.activity_invite_assistant_item, viewGroup, false);
                viewHolder = new ItemHolder(view);
                break;
            }

        }
        // Only the two types from getItemViewType reach here, so each case yields a holder.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        if (viewholder == null) {
            return;
        }

        // The type is recomputed from the position so the offset rule in getItemViewType decides
        // the cast below.
        int type = getItemViewType(position);
        switch (type) {

            case TYPE_HEADER:
                HeaderHolder headerHolder = (HeaderHolder) viewholder;
                // The header's noText shows only while there are no assistants.
                if (mAdapterList.size() == 0) {
                    headerHolder.noText.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.noText.setVisibility(View.GONE);
                }
                break;

            case TYPE_ITEM:
                // With the header on, adapter position 3 maps to list index 2.
                int position_item = needHeader ? position - 1 : position;
                setItemHolder((ItemHolder) viewholder, position_item);
                break;

        }
    }

    private void setItemHolder(ItemHolder itemHolder, final int position) {
        // position here is the list index, already shifted past the header.
        final WxtAssistModel model = mAdapterList.get(position);

        // The disk cache is skipped, so each bind loads the picture again; the default drawable
        // shows while loading and when loading fails.
        Glide.with(mContext).load(model.userHeadPic).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.assistant_default_header).error(R.drawable.assistant_default_header).into(itemHolder.headerImage);
        // Shows name-dept followed by two spaces and the title; a null field prints as the text
        // null.
        itemHolder.nameStaffText.setText(model.userName + "-" + model.deptName + "  " + model.academicTitle);
        itemHolder.addressText.setText(model.hospitalName);

        // Holders are recycled, so visibility is reset on every bind; otherwise a row reused from
        // a joined assistant would keep its invite button and status hidden.
        itemHolder.relieveText.setVisibility(View.GONE);
        itemHolder.inviteText.setVisibility(View.VISIBLE);
        itemHolder.statusText.setVisibility(View.VISIBLE);

        // Comparing with "0".equals means a null inviteStatus is safe from an exception and falls
        // to the final branch.
        if ("0".equals(model.inviteStatus)) {  // 等待确认(0)
            itemHolder.inviteText.setText("撤销邀请");
            itemHolder.statusText.setText("等待确认");
            itemHolder.statusText.setTextColor(0xff4ba6f7);
        } else if ("1".equals(model.inviteStatus)) { //加入成功(1)
            // A joined assistant, status 1, shows only the release button.
            itemHolder.relieveText.setVisibility(View.VISIBLE);
            itemHolder.inviteText.setVisibility(View.GONE);
            itemHolder.statusText.setVisibility(View.GONE);
        } else if ("2".equals(model.inviteStatus)) {  // 已拒绝(2)  再次邀请
            itemHolder.inviteText.setText("再次邀请");
            itemHolder.statusText.setText("已拒绝");
            itemHolder.statusText.setTextColor(0xfff85d5d);
        } else if ("3".equals(model.inviteStatus)) {  //已撤销(3)  再次邀请
            itemHolder.inviteText.setText("再次邀请");
            itemHolder.statusText.setText("已撤销");
            itemHolder.statusText.setTextColor(0xff999999);
        } else if ("4".equals(model.inviteStatus)) {  //已解除(4)    再次邀请
            itemHolder.inviteText.setText("再次邀请");
            itemHolder.statusText.setText("已解除");
            itemHolder.statusText.setTextColor(0xff999999);
        } else {  //未邀请  邀请
            itemHolder.inviteText.setText("邀请");
            itemHolder.statusText.setText("");
        }

        // Both listeners capture the model and list index at bind time; the base class's
        // mOnItemClickListener may be null, in which case clicks do nothing.
        itemHolder.relieveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(model, v, position);
                }
            }
        });
        itemHolder.inviteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(model, v, position);
                }
            }
        });

    }

    /**
     * Holds the header views; only noText changes per bind.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView allowText;
        TextView notAllowText;
        TextView noText;

        public HeaderHolder(View itemView) {
            super(itemView);
            allowText = (TextView) itemView.findViewById(R.id.allowText);
            notAllowText = (TextView) itemView.findViewById(R.id.notAllowText);
            noText = (TextView) itemView.findViewById(R.id.noText); // 如果没有助手 显示此文本，否则隐藏
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView headerImage;
        TextView nameStaffText;
        TextView addressText;  //   地址
        TextView relieveText;
        TextView inviteText;
        TextView statusText;

        public ItemHolder(View itemView) {
            super(itemView);
            headerImage = (ImageView) itemView.findViewById(R.id.headerImage);  // 头像
            nameStaffText = (TextView) itemView.findViewById(R.id.nameStaffText);   //  姓名  职务
            addressText = (TextView) itemView.findViewById(R.id.addressText); // 地址
            relieveText = (TextView) itemView.findViewById(R.id.relieveText);
            inviteText = (TextView) itemView.findViewById(R.id.inviteText);
            statusText = (TextView) itemView.findViewById(R.id.statusText);
        }
    }
}
