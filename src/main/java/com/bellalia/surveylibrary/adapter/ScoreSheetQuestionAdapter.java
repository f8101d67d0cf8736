/*
 * Lists score-sheet questions, each with a nested RecyclerView of its options driven by
 * ScoreSheetOptionsAdapter. Tapping an option makes it the only selected option of that question,
 * refreshes the nested list and reports the question's seq and the option's seq to the registered
 * OnOptionClickListener, if any.
 */
package com.bellalia.surveylibrary.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellalia.surveylibrary.model.ScoreSheetQuestionModel;
import com.example.surveylibrary.R;

/**
 * @desc: 题目列表Adapter
 */
public class ScoreSheetQuestionAdapter extends BaseQuickAdapter<ScoreSheetQuestionModel, BaseViewHolder> {

    private OnOptionClickListener mOnOptionClickListener;

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.mOnOptionClickListener = listener;
    }

    public ScoreSheetQuestionAdapter() {
        super(R.layout.survey_item_score_sheet_question);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ScoreSheetQuestionModel item) {
        helper.setText(R.id.tv_name, item.seq + "." + item.name);
        RecyclerView rv = helper.getView(R.id.rv);
        ScoreSheetOptionsAdapter mAdapter;
        // On a recycled item the nested adapter already exists and is reused, so the layout
        // manager and adapter are set only once per view.
        if (rv.getAdapter() == null){
            mAdapter = new ScoreSheetOptionsAdapter();
            rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
            rv.setAdapter(mAdapter);
        }else {
            mAdapter = (ScoreSheetOptionsAdapter) rv.getAdapter();
        }
        mAdapter.setNewData(item.options);
        final ScoreSheetOptionsAdapter optionsAdapter = mAdapter;
        // The listener is replaced on every bind so that it captures the current item; a recycled
        // view then reports the question it now shows.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single choice: every option is cleared before the tapped one is marked, so at
                // most one stays selected.
                int count = optionsAdapter.getItemCount();
                //单选，移除原来选过的
                for (int i = 0; i < count; i++) {
                    optionsAdapter.getItem(i).selected = false;
                }
                optionsAdapter.getItem(position).selected = true;
                optionsAdapter.notifyDataSetChanged();
                if (mOnOptionClickListener != null){
                    mOnOptionClickListener.onOptionClick(item.seq,optionsAdapter.getItem(position).seq);
                }
            }
        });
    }

  public interface OnOptionClickListener {
        /**
         * orderCode receives the question's seq and optionId receives the option's seq.
         */
        void onOptionClick(int orderCode,int optionId);
    }

}
