/*
 * Renders one row per option in a nested answer list, prefixing the option's letter for choice
 * questions and showing its first picture. The question must be set through setQuestion before any
 * row is drawn, since getView reads its type on every call. The first row is labeled as the user's
 * answer, and the rows after it have no label. Tapping a picture opens MultiImageViewerActivity
 * with a copy of that option's picture URLs, starting at index 0.
 */
package com.bellalia.surveylibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.surveylibrary.activity.MultiImageViewerActivity;
import com.bellalia.surveylibrary.model.Option;
import com.bellalia.surveylibrary.model.Question;
import com.example.surveylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HealthConditionItemAdapter extends BaseAdapter<Option> {
    public static int ISSINGLE = 0;
    private ViewHolder holder;
    /**
     * Must be set before the list renders; getView dereferences it for every row, so a null
     * question throws a NullPointerException.
     */
    private Question question;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public HealthConditionItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.survey_health_condition_item_item, null);
            holder.tv_answer = (TextView) convertView
                    .findViewById(R.id.tv_answer);
            holder.img_result = (ImageView) convertView
                    .findViewById(R.id.img_result);
            holder.tv_correct = (TextView) convertView
                    .findViewById(R.id.tv_correct);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only position 0 gets the answer label; other rows set empty text so a recycled first-row
        // view does not keep it.
        holder.tv_correct.setText(position == 0 ? "我的答案：" : "");

        // types 1 and 4 are choice questions: prefix the option letter
        if (question.getType() == 1 || question.getType() == 4) {
            // Builds letter, period, then name from the option's seq, e.g. seq "3" and name "Rice"
            // give "C.Rice"; a seq outside "1" to "26" gives an empty letter, so the text starts
            // with the period.
            holder.tv_answer.setText(change(dataSet.get(position).getSeq()) + "." + dataSet.get(position).getName());
        } else {
            holder.tv_answer.setText(dataSet.get(position).getName());
        }
        // Declared final so the click listener below can capture this row's own URL list.
        final List<String> picUrls = dataSet.get(position).getPicUrls();
        // Only the first URL is displayed; options without pictures hide the image, which also
        // prevents its click listener from firing.
        if (picUrls != null && !picUrls.isEmpty()) {
            ImageLoader.getInstance().displayImage(picUrls.get(0),
                    holder.img_result, CommonUtils.getNoRoundOptions(R.drawable.no_images));
            holder.img_result.setVisibility(View.VISIBLE);
        } else {
            holder.img_result.setVisibility(View.GONE);
        }
        holder.img_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MultiImageViewerActivity.class);
                intent.putExtra("position", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The URLs are copied into a new ArrayList because putStringArrayListExtra accepts
                // only that type.
                ArrayList<String> list = new ArrayList<>();
                list.addAll(picUrls);
                intent.putStringArrayListExtra("imageUrls", list);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_answer;
        TextView tv_correct;
        ImageView img_result;
    }

    /**
     * Maps the strings "1" to "26" to the letters A to Z, e.g. "10" gives "J"; any other string
     * returns the empty string, and a null argument throws a NullPointerException from the string
     * switch.
     */
    public String change(String content) {
        String type = "";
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
            case "5":
                type = "E";
                break;
            case "6":
                type = "F";
                break;
            case "7":
                type = "G";
                break;
            case "8":
                type = "H";
                break;
            case "9":
                type = "I";
                break;
            case "10":
                type = "J";
                break;
            case "11":
                type = "K";
                break;
            case "12":
                type = "L";
                break;
            case "13":
                type = "M";
                break;
            case "14":
                type = "N";
                break;
            case "15":
                type = "O";
                break;
            case "16":
                type = "P";
                break;
            case "17":
                type = "Q";
                break;
            case "18":
                type = "R";
                break;
            case "19":
                type = "S";
                break;
            case "20":
                type = "T";
                break;
            case "21":
                type = "U";
                break;
            case "22":
                type = "V";
                break;
            case "23":
                type = "W";
                break;
            case "24":
                type = "X";
                break;
            case "25":
                type = "Y";
                break;
            case "26":
                type = "Z";
                break;
        }
        return type;
    }
}
