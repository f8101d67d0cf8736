/*
 * Renders one option of a score-sheet question, with the container background and check icon both
 * following the option's selected flag. ScoreSheetQuestionAdapter sets that flag and calls
 * notifyDataSetChanged, which is enough to redraw these rows.
 */
package com.bellalia.surveylibrary.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellalia.surveylibrary.model.ScoreSheetQuestionModel;
import com.example.surveylibrary.R;

/**
 * @desc: 题目选项适配器
 */
public class ScoreSheetOptionsAdapter extends BaseQuickAdapter<ScoreSheetQuestionModel.Options, BaseViewHolder> {

    public ScoreSheetOptionsAdapter() {
        super(R.layout.survey_item_score_sheet_option);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreSheetQuestionModel.Options item) {
        helper.setText(R.id.tv_option, item.name);
        helper.setBackgroundRes(R.id.ll_container, item.selected ? R.drawable.survey_option_bg_selected : R.drawable.survey_option_bg_normal);
        helper.setImageResource(R.id.iv_option, item.selected ? R.drawable.survey_score_sheet_checked : R.drawable.survey_score_sheet_unchecked);

    }
}
