/*
 * Shows circle search results in the same row layout used for recommended circles, but fills only
 * the circle name; the layout's other views keep whatever the XML gives them. The holder extends
 * CommonItemViewHolder and looks up just the name view.
 */
package com.bellalia.mumcircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.yiyaorencommon.adapter.SearchCommonAdapter;
import com.bellalia.yiyaorencommon.view.CommonItemViewHolder;
import com.bellalia.yiyaorenim.R;

import java.util.List;

public class SearchCircleAdapter extends SearchCommonAdapter {

    Context context;
    /**
     * Held by reference; getItemCount reads its size on every call.
     */
    List<BaseSearch> list;//搜索圈子的结果:CircleEntity

    public SearchCircleAdapter(Context context, List<BaseSearch> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view= View.inflate(context,R.layout.mumccirclemainrecommendcircle_item,null);
        return new SearchCircleViewHolder( view );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchCircleViewHolder resultBottomRecordVH= (SearchCircleViewHolder) holder;
        // Any element that is not a CircleEntity makes this cast throw ClassCastException.
        CircleEntity resultRecommendItem=(CircleEntity)list.get(position);
        resultBottomRecordVH.tv_circlename.setText( resultRecommendItem.name);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only the name view is looked up, since binding sets nothing else.
     */
    public class SearchCircleViewHolder extends CommonItemViewHolder {

        TextView tv_circlename;
        public SearchCircleViewHolder(View itemView) {
            super( itemView );
            tv_circlename= (TextView) itemView.findViewById( R.id.tv_circlename );
        }
    }

}
