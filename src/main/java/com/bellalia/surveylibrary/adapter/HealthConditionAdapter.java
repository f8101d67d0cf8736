/*
 * Renders one list row per answered question, showing its sequence number, name, first picture and
 * two nested option lists. For each row it builds two fresh child adapters:
 * HealthConditionItemAdapter gets the answer's selected options, and
 * HealthConditionCorrectItemAdapter gets the question's own option list. Both receive the question
 * before their lists render, which HealthConditionItemAdapter requires. Tapping the picture frame
 * opens MultiImageViewerActivity with all of the question's picture URLs, starting at the first.
 */
package com.bellalia.surveylibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.surveylibrary.activity.MultiImageViewerActivity;
import com.bellalia.surveylibrary.model.AnswerDetailList;
import com.example.surveylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class HealthConditionAdapter extends BaseAdapter<AnswerDetailList> {
    public static String TAG = "HealthConditionAdapter";
    public HealthConditionAdapter(Context context) {
        super(context);
    }

    /**
     * Shared by all calls and reassigned on every getView, so it always points at the holder of
     * the row currently being bound.
     */
    private ViewHolder holder;

    StringBuilder buffer = new StringBuilder();
    StringBuilder tempBuilder = new StringBuilder();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates its layout and caches its views in the tag; a recycled row reuses the
        // cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.survey_health_condition_item, null);
            holder.tv_item_name = (TextView) convertView
                    .findViewById(R.id.tv_item_name);
            holder.tv_item_seq = (TextView) convertView
                    .findViewById(R.id.tv_item_seq);
            holder.layout_tips = (LinearLayout) convertView.findViewById(R.id.layout_tips);
            holder.tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);
            holder.layout_img = (FrameLayout) convertView.findViewById(R.id.layout_img);
            holder.img_question = (ImageView) convertView.findViewById(R.id.img_question);
            holder.tv_imgnum = (TextView) convertView.findViewById(R.id.tv_imgnum);
            holder.health_condition_item_list = (NoScrollerListView) convertView.findViewById(R.id.health_condition_item_list);
            holder.health_condition_item_list_correct = (NoScrollerListView) convertView.findViewById(R.id.health_condition_item_list_correct);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AnswerDetailList data = dataSet.get(position);
        // New child adapters are created on every bind, so a recycled row never keeps the options
        // of the question it showed before.
        HealthConditionItemAdapter otherAdapter = new HealthConditionItemAdapter(mContext);
        HealthConditionCorrectItemAdapter correctAdapter = new HealthConditionCorrectItemAdapter(mContext);
        otherAdapter.setQuestion(data.getQuestion());
        correctAdapter.setQuestion(data.getQuestion());
        correctAdapter.setDataSet(data.getQuestion().getOptions());
        otherAdapter.setDataSet(data.getOptions());
        holder.health_condition_item_list.setAdapter(otherAdapter);
        holder.health_condition_item_list_correct.setAdapter(correctAdapter);
        // type 4: multiple choice
        if (data.getQuestion().getType() == 4) {
            holder.tv_item_name.setText(data.getQuestion().getName() + "（多选）");
        } else {
            holder.tv_item_name.setText(data.getQuestion().getName());
        }
        // Shows the sequence number with a trailing period, e.g. seq 3 gives "3.".
        holder.tv_item_seq.setText(data.getQuestion().getSeq() + ".");
        List<String> picUrls = data.getQuestion().getPicUrls();
        // Only the first URL is loaded into the thumbnail; the badge shows the total count, e.g.
        // three URLs give "3张图", and its background alpha is set to 100 out of 255.
        if (picUrls != null && picUrls.size() > 0) {
            holder.layout_img.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(picUrls.get(0))
                    .dontAnimate()
                    .error(R.drawable.no_images)
                    .into(holder.img_question);
            holder.tv_imgnum.setVisibility(View.VISIBLE);
            holder.tv_imgnum.setText(picUrls.size() + "张图");
            holder.tv_imgnum.getBackground().setAlpha(100);
        } else {
            // With the frame hidden, the click listener set below cannot fire for rows that have
            // no pictures.
            holder.layout_img.setVisibility(View.GONE);
        }
        holder.layout_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MultiImageViewerActivity.class);
                intent.putExtra("position", 0);
                // The new-task flag lets the start work when the adapter's context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<String> urls = data.getQuestion().getPicUrls();
                // The cast requires getPicUrls to return an ArrayList; any other List type would
                // throw a ClassCastException here.
                intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) urls);
                mContext.startActivity(intent);
            }
        });

        // The tips area is hidden on every bind, and tv_tips is never filled by this adapter.
        holder.layout_tips.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        NoScrollerListView health_condition_item_list, health_condition_item_list_correct;
        TextView tv_item_name;
        TextView tv_item_seq;
        LinearLayout layout_tips;
        TextView tv_tips;
        FrameLayout layout_img;
        ImageView img_question;
        TextView tv_imgnum;
    }

    /**
     * Maps "1" to "4" to the letters A to D; any other string keeps the default "A", and a null
     * argument throws a NullPointerException from the string switch.
     */
    public String change(String content) {
        String type = "A";
        switch (content) {
            case "1":
                type = "A";
                break;
            case "2":
                type = "B";
                break;
            case "3":
                type = "C";
                break;
            case "4":
                type = "D";
                break;
        }
        return type;
    }
}
