/*
 * Binds a RecyclerView of questionnaire rows, each showing a title and a flow of gray tag labels
 * built from the model's display tags. Rows are appended through addData, and getItemCount reads
 * the same backing list that onBindViewHolder indexes into. onBindViewHolder clears and rebuilds
 * the tag views on every bind, because holders are reused. A tap on a row is forwarded to the
 * optional OnItemListener as that row's position.
 */
package com.bellalia.surveylibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.widget.FlowLayout;
import com.bellalia.surveylibrary.model.DisplayTagModel;
import com.bellalia.surveylibrary.model.QuestionnaireModel;
import com.example.surveylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceQuestionnaireAdapter extends RecyclerView.Adapter<ChoiceQuestionnaireAdapter.MyViewHolder> {

    private Context context;
    /**
     * Null until the first addData call; getItemCount treats null as zero rows, so the list shows
     * nothing before data arrives.
     */
    private List<QuestionnaireModel> list;
    private OnItemListener itemListener;
    /**
     * Receives the adapter position of a tapped row; a tap with no listener set does nothing.
     */
    public interface OnItemListener{
        void onItemSelected(int position);
    }
    /**
     * Returns the backing list itself rather than a copy, so callers read and change the adapter's
     * rows directly.
     */
    public List<QuestionnaireModel> getList() {
        return list;
    }

    public ChoiceQuestionnaireAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.survey_choice_questionnaire_item, parent, false);
        return new MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final QuestionnaireModel model = list.get(position);
        if (model == null) {
            return;
        }
        holder.nameTxt.setText(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());
        // Holders are recycled, so tags left from the previous bind are removed first; without
        // this a rebound row would show the old tags plus the new ones.
        if (holder.allTag != null && holder.allTag.getChildCount() > 0) {
            holder.allTag.removeAllViews();
        }
        // Each display tag becomes one label view, in list order; getDisplayTagList must not
        // return null here.
        for (int i = 0; i < model.getDisplayTagList().size(); i++) {
            DisplayTagModel tagModel = model.getDisplayTagList().get(i);
            addTextTag(context, holder.tagsLayout, holder.allTag, tagModel.getTagName());
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound.
                if(itemListener != null)itemListener.onItemSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 添加数据集
     *
     * @param models
     */
    public void addData(List<QuestionnaireModel> models) {
        // A non-empty batch is appended after existing rows, but a null or empty batch replaces
        // the list with a new empty one, so addData(null) leaves a count of zero.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (models != null && !models.isEmpty()) {
            list.addAll(models);
        } else {
            list = new ArrayList<>();
        }
    }

    /**
     * 添加文字标签
     *
     * @param context
     * @param tagsLayout
     * @param flowLayout
     * @param label
     */
    private void addTextTag(Context context, LinearLayout tagsLayout, FlowLayout flowLayout, String label) {
        // Empty or null tag names produce no label view.
        if (TextUtils.isEmpty(label)) {
            return;
        }
        // The tags layout is only the parent used for layout params (attach is false); the
        // inflated label is then added to the flow layout instead.
        View tagView = LayoutInflater.from(context).inflate(R.layout.survey_gray_label_item, tagsLayout, false);
        TextView textView = tagView.findViewById(R.id.tag_txt);
        textView.setText(label);
        flowLayout.addView(tagView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameTxt;
        protected TextView sourceTxt;
        protected LinearLayout itemLayout;
        protected LinearLayout tagsLayout;
        protected FlowLayout allTag;

        public MyViewHolder(View view) {
            super(view);
            nameTxt = (TextView) view.findViewById(R.id.name_txt);
            sourceTxt = (TextView) view.findViewById(R.id.source_txt);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
            tagsLayout = (LinearLayout) view.findViewById(R.id.tags_layout);
            allTag = view.findViewById(R.id.all_tag);
        }
    }

    public void setOnItemListener(OnItemListener listener) {
        this.itemListener = listener;
    }
}
