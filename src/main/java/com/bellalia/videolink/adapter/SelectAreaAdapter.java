/*
 * Lists selectable areas with their dialing codes, interleaved with grey header rows for items
 * marked as nodes. getItemViewType maps node items to type 1 and all others to 0.
 * onCreateViewHolder builds a row from a layout for type 0 and a TextView in code for type 1.
 * onBindViewHolder picks its branch by holder class, which follows from that mapping.
 */
package com.bellalia.videolink.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.AreaInfo;
import com.bellalia.videolink.utils.Utils;

public class SelectAreaAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, AreaInfo> {

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isNode() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ViewHolder(inflateView(parent, R.layout.list_item_select_area));
        } else {
            // Header rows need no layout file: full width, 30dp tall, 20dp left padding, and 16sp
            // grey text centered vertically.
            TextView nodeView = new TextView(parent.getContext());
            nodeView.setTextColor(Utils.getColor(R.color.color_999999));
            nodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            nodeView.setPadding(Utils.dipToPx(20), 0, 0, 0);
            nodeView.setGravity(Gravity.CENTER_VERTICAL);
            nodeView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPx(30)));
            return new NodeViewHolder(nodeView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, AreaInfo data) {
        if (holder instanceof ViewHolder) {
            // Any locale string beginning with "en", such as "en_US", shows getEname, and all
            // others show getCname. The code gets a leading plus, so 44 shows as "+44". Header
            // rows, by contrast, always show getEname whatever the locale.
            String lang = Utils.getResources().getConfiguration().locale.toString();
            if (lang.startsWith("en")) {
                ((ViewHolder) holder).tvArea.setText(data.getEname());
            } else {
                ((ViewHolder) holder).tvArea.setText(data.getCname());
            }
            ((ViewHolder) holder).tvCode.setText("+" + data.getCode());
        } else if (holder instanceof NodeViewHolder) {
            ((NodeViewHolder) holder).nodeView.setText(data.getEname());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        private TextView tvArea;
        private TextView tvCode;

        public ViewHolder(View view) {
            super(view);
            tvArea = view.findViewById(R.id.tv_area);
            tvCode = view.findViewById(R.id.tv_code);
        }
    }

    public class NodeViewHolder extends RecyclerView.ViewHolder {
        private TextView nodeView;

        public NodeViewHolder(View itemView) {
            super(itemView);
            // The cast holds only because onCreateViewHolder passes a bare TextView as the item
            // view for type 1.
            this.nodeView = (TextView) itemView;
        }
    }
}
