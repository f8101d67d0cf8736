/*
 * Shows each question of a questionnaire as a heading line followed by its answer rows. Data
 * arrives only through addData, and the list stays null until the first call, so getItemCount
 * reports 0 until then. onBindViewHolder builds the heading from the question's seq, a type label
 * picked from type codes 1–4, its name and an image hint. It then either shows the "none" view or
 * passes the options to showAnswer, which rebuilds the answer rows inside the recycled holder's
 * LinearLayout.
 */
package com.bellalia.surveylibrary.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.surveylibrary.model.AnswerModel;
import com.bellalia.surveylibrary.model.QuestionListModel;
import com.example.surveylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireDetailAdapter extends RecyclerView.Adapter<QuestionnaireDetailAdapter.MyViewHolder> {
    private Context context;
    /**
     * Null until the first addData call; getItemCount treats null as an empty list.
     */
    private List<QuestionListModel> list;

    public QuestionnaireDetailAdapter(Context context) {
        this.context = context;
    }

    public List<QuestionListModel> getList() {
        return list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.survey_questionnaire_detail_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Reached only when list is non-null, because RecyclerView binds positions below
        // getItemCount. A null entry or a null question returns without touching the holder's
        // views.
        QuestionListModel mQuestionListModel = list.get(position);
        if (mQuestionListModel == null) {
            return;
        }
        AnswerModel mQuestionModel = mQuestionListModel.getQuestion();
        List<AnswerModel> mAnswerModelList = mQuestionListModel.getOptions();
        if (mQuestionModel == null) {
            return;
        }
        // Stays empty for any type code other than 1–4, so the heading then carries an empty type
        // label.
        String type = "";
        switch (mQuestionModel.getType()) {
            /*
             * 题目类型：1-单选题；2-填空题；3-问答题；4-多选题
             * */
            case 1:
                type = context.getResources().getString(R.string.single_choice_str);
                break;
            case 2:
                type = context.getResources().getString(R.string.input_str);
                break;
            case 3:
                type = context.getResources().getString(R.string.question_answer_str);
                break;
            case 4:
                type = context.getResources().getString(R.string.more_choice_str);
                break;
        }
        // The question_str format gets seq, the type label and the name (null or empty becomes
        // ""). img_tip_str is appended when the question has at least one picture URL.
        holder.questionTxt.setText(String.format(context.getResources().getString(R.string.question_str), mQuestionModel.getSeq(), type, TextUtils.isEmpty(mQuestionModel.getName()) ? "" : mQuestionModel.getName()) +
                (mQuestionModel.getPicUrls() != null && mQuestionModel.getPicUrls().size() != 0 ? context.getResources().getString(R.string.img_tip_str) : ""));
        // Holders are recycled, so rows from an earlier binding are removed before the answer area
        // is hidden.
        if (mAnswerModelList == null || mAnswerModelList.size() == 0) {
            if (holder.answerLayout != null && holder.answerLayout.getChildCount() > 0) {
                holder.answerLayout.removeAllViews();
            }
            holder.noneView.setVisibility(View.VISIBLE);
            holder.answerLayout.setVisibility(View.GONE);
        } else {
            holder.answerLayout.setVisibility(View.VISIBLE);
            holder.noneView.setVisibility(View.GONE);
            /* 题目类型：1-单选题；2-填空题；3-问答题；4-多选题*/
            showAnswer(holder.answerLayout, mQuestionModel.getType(), mAnswerModelList);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Appends the given items. A null or empty argument replaces the whole list with a new empty
     * one, dropping what was there. Nothing here notifies the RecyclerView.
     */
    public void addData(List<QuestionListModel> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);
        } else {
            this.list = new ArrayList<>();
        }
    }

    /* 显示题目答案*/
    private void showAnswer(LinearLayout layout, int type, List<AnswerModel> mAnswerModelList) {
        // Clears rows left by a previous binding of this recycled holder, so rows are never added
        // twice.
        if (layout != null && layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
        if (mAnswerModelList == null || mAnswerModelList.size() == 0) {
            return;
        }
        for (int i = 0; i < mAnswerModelList.size(); i++) {
            // The row is inflated before the null check, so a null entry's row is simply never
            // added.
            View rootView = View.inflate(context, R.layout.survey_questionnaire_answer, null);
            ImageView isRightImg = rootView.findViewById(R.id.is_right_img);
            TextView answerTxt = rootView.findViewById(R.id.answer_txt);
            AnswerModel mAnswerModel = mAnswerModelList.get(i);
            if (mAnswerModel == null) {
                continue;
            }
            // Shows the checked icon when ifRight is 1, or for types 2 and 3 whatever ifRight is;
            // otherwise the unchecked icon. Example: a type-4 option with ifRight 0 gets
            // survey_choose_dis_icon.
            isRightImg.setImageDrawable(mAnswerModel.getIfRight() == 1 || type == 2 || type == 3 ? context.getResources().getDrawable(R.drawable.survey_choose_sure_icon) : context.getResources().getDrawable(R.drawable.survey_choose_dis_icon));
            answerTxt.setText((TextUtils.isEmpty(mAnswerModel.getName()) ? "" : mAnswerModel.getName()) +
                    (mAnswerModel.getPicUrls() != null && mAnswerModel.getPicUrls().size() != 0 ? context.getResources().getString(R.string.img_tip_str) : ""));
            layout.addView(rootView);
        }
    }

    /**
     * Looks up the three child views once per inflated item so binds can reuse them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        protected TextView questionTxt;
        protected LinearLayout answerLayout;
        protected View noneView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            questionTxt = itemView.findViewById(R.id.question_txt);
            answerLayout = itemView.findViewById(R.id.answer_layout);
            noneView = itemView.findViewById(R.id.none_view);
        }
    }
}
