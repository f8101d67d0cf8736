/*
 * Binds a list of circles to rows showing the circle name, logo, a leader and member-count line,
 * and a "推荐圈子" header label that carries text only on the first row. Two public flags and an int
 * type, set from outside before binding, decide whether the label and the divider line are shown.
 * Row clicks are passed, with the bound circle, to the listener field inherited from
 * SearchCommonAdapter. The cast in onBindViewHolder requires every list element to be a
 * CircleEntity.
 */
package com.bellalia.mumcircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.views.HorizonLView;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.yiyaorencommon.adapter.SearchCommonAdapter;
import com.bellalia.yiyaorenim.R;

import java.util.List;

public class RecomendAdapter extends SearchCommonAdapter {

    Context context;
    List<BaseSearch> list;
    /**
     * SEARCHTYPE's value 1 is compared with the type field; when they match, the header label is
     * hidden whatever isShowRecomendStr says.
     */
    public enum CircleItemType {
        SEARCHTYPE(1);
        public int type;


        CircleItemType(int ttype) {
            type = ttype;
        }

        public int getType() {
            return type;
        }
    }

    public RecomendAdapter(Context context, List<BaseSearch> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view= View.inflate(context,R.layout.mumccirclemainrecommendcircle_item,null);
        return new RecomendAdapterViewHolder( view );
    }

    /**
     * Defaults to 0, which does not match SEARCHTYPE, so by default the label follows
     * isShowRecomendStr.
     */
    public int type;

    public boolean isShowRecomendStr=true;//默认显示推荐两个字，否则不显示


    public void setShowRecommendStr(boolean showRecommendStr) {
        isShowRecomendStr = showRecommendStr;
    }

    public void setShowDividerLine(boolean showDividerLine) {
        isShowDividerLine = showDividerLine;
    }

    public boolean isShowDividerLine=true;//默认显示分割线，否则不显示

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
     RecomendAdapterViewHolder resultBottomRecordVH= (RecomendAdapterViewHolder) holder;
        CircleEntity resultRecommendItem=(CircleEntity)list.get(position);
        // The label is decided in order: visibility by flag, then text only on position 0, then
        // search type forcing GONE. For example, with the flag true, type 0 and position 3, the
        // label stays visible with empty text, so it still takes up space.
        resultBottomRecordVH.tv_recommendcircle.setVisibility(View.VISIBLE);
        if(isShowRecomendStr){
            resultBottomRecordVH.tv_recommendcircle.setVisibility(View.VISIBLE);
        }else{
            resultBottomRecordVH.tv_recommendcircle.setVisibility(View.GONE);
        }
        resultBottomRecordVH.tv_recommendcircle.setText("推荐圈子");
        if(position!=0){
            resultBottomRecordVH.tv_recommendcircle.setText("");
        }
        if(type== CircleItemType.SEARCHTYPE.getType()){
            resultBottomRecordVH.tv_recommendcircle.setVisibility(View.GONE);
        }
        resultBottomRecordVH.tv_circlename.setText( resultRecommendItem.name);
        ImageUtils.loadNoholder(resultBottomRecordVH.iv_circlep, resultRecommendItem.logo, context);
        resultBottomRecordVH.hmt_add.setVisibility(View.VISIBLE);
        // The horizontal view is hidden when recomendInfos is null or empty.
        if (resultRecommendItem.recomendInfos == null || resultRecommendItem.recomendInfos.size() == 0) {
            resultBottomRecordVH.hmt_add.setVisibility(View.GONE);
        }
        // This only ever hides the divider; the flag applies to every row alike.
        if(!isShowDividerLine){
            resultBottomRecordVH.divide_line_2.setVisibility(View.GONE);
        }
        // The format string receives the leader name and the member count converted to a string.
        resultBottomRecordVH.tv_circle_num.setText(String.format(context.getResources().getString(R.string.circlenumdes), resultRecommendItem.leaderName, resultRecommendItem.memberCount + ""));
        // The listener is checked when the click happens, so one set after binding is still used;
        // each click passes the circle bound at this position.
        resultBottomRecordVH.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(resultRecommendItem);
                }
            }
        });
    }
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class RecomendAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_circlename;
        TextView tv_recommendcircle;
        HorizonLView hmt_add;
        TextView tv_circle_num;
        ImageView iv_circlep;
        RelativeLayout rl_item;
        View divide_line_2;

        public RecomendAdapterViewHolder(View itemView) {
            super(itemView);
            tv_circlename = (TextView) itemView.findViewById(R.id.tv_circlename);
            tv_recommendcircle = (TextView) itemView.findViewById(R.id.tv_recommendcircle);
            hmt_add = (HorizonLView) itemView.findViewById(R.id.hmt_add);
            tv_circle_num = (TextView) itemView.findViewById(R.id.tv_circle_num);
            iv_circlep = (ImageView) itemView.findViewById(R.id.iv_circlep);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            divide_line_2 = itemView.findViewById(R.id.divide_line_2);
        }
    }

}
