/*
 * Binds one score-sheet answer row: the numbered question name, the user's chosen option in a
 * colour showing whether it was right, a right/wrong icon, and a "correct answer" line.
 * getCorrectAnswer and the chosen-option text both turn option seq numbers into letters through
 * getSeqCharacter.
 */
package com.bellalia.surveylibrary.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellalia.surveylibrary.model.ScoreSheetAnswerModel;
import com.example.surveylibrary.R;

/**
 * @desc: 成绩单题目答案适配器
 */
public class ScoreSheetAnswerAdapter extends BaseQuickAdapter<ScoreSheetAnswerModel.AnswersEntity, BaseViewHolder> {

    public ScoreSheetAnswerAdapter() {
        super(R.layout.survey_item_score_sheet_answer);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreSheetAnswerModel.AnswersEntity item) {
        // The number comes from the adapter position plus one; e.g. position 0 shows "1.name".
        helper.setText(R.id.tv_question_name, helper.getAdapterPosition() + 1 + "." + item.name);
        // A missing chosen option is treated as incorrect, so the row gets the red colour, the
        // wrong icon and the correct-answer line.
        final boolean isCorrect;
        if (item.myOption != null) {
            helper.setText(R.id.tv_my_answer, getSeqCharacter(item.myOption.seq) + "." + item.myOption.name);
            isCorrect = item.myOption.ifRight == 1;
        } else {
            helper.setText(R.id.tv_my_answer, "");
            isCorrect = false;
        }
        helper.setTextColor(R.id.tv_my_answer, Color.parseColor(isCorrect ? "#666666" : "#FF4242"));
        // The correct-answer line is hidden when the user was right and shown otherwise.
        helper.setGone(R.id.tv_correct_answer, !isCorrect);
        helper.setText(R.id.tv_correct_answer, getCorrectAnswer(item));
        helper.setImageResource(R.id.iv_correct, isCorrect ? R.drawable.lib_icon_right : R.drawable.lib_icon_wrong);
    }

    /**
     * Joins every option whose ifRight is non-zero. Example: right options seq 1 "x" and seq 3 "y"
     * give "正确答案  [A.x  C.y]". A null options list gives "", while a list with no right option
     * gives "正确答案  []".
     */
    private String getCorrectAnswer(ScoreSheetAnswerModel.AnswersEntity item){
        if (item.options == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("正确答案  [");
        // Recording the prefix length lets the loop tell whether an option was already appended,
        // so the two-space separator goes only between entries.
        final int prefixLength = stringBuilder.length();
        for (int i = 0; i < item.options.size(); i++) {
            ScoreSheetAnswerModel.AnswersEntity.OptionsEntity rightOption = item.options.get(i);
            if (rightOption.ifRight != 0) {
                if (stringBuilder.length() != prefixLength) {
                    stringBuilder.append("  ");
                }
                stringBuilder.append(getSeqCharacter(rightOption.seq));
                stringBuilder.append(".");
                stringBuilder.append(rightOption.name);
            }
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Maps seq 1–8 to A–H; any other seq yields "", so the label becomes ".name".
     */
    private String getSeqCharacter(int seq) {
        switch (seq) {
            case 1:
                return "A";
            case 2:
                return "B";
            case 3:
                return "C";
            case 4:
                return "D";
            case 5:
                return "E";
            case 6:
                return "F";
            case 7:
                return "G";
            case 8:
                return "H";
            default:
                return "";
        }
    }


}
