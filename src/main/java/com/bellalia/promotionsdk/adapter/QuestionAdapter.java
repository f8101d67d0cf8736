/*
 * Renders a list of survey questions, each row showing a styled title with an optional picture
 * and, depending on the question type, either a free-text box or a nested OptionAdapter list.
 * Answers are written back into the bound GetFirstQuestionData: typed text through a TextWatcher
 * and choices by flipping select flags on the shared Option objects. Each ViewHolder owns its
 * nested RecyclerView and OptionAdapter, which are rebound with the new question's options on
 * every bind. setSeq and setTotalCount supply the "index/total" prefix of the title, and
 * ItemSelectedListener is told when a single-choice option is picked.
 */
package com.bellalia.promotionsdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.promotionsdk.R;
import com.bellalia.surveylibrary.activity.MultiImageViewerActivity;
import com.bellalia.surveylibrary.model.GetFirstQuestionData;
import com.bellalia.surveylibrary.model.Option;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {

    private List<GetFirstQuestionData> mData = new ArrayList<>();
    /**
     * One value used as the index in every row's title, not a per-row number; its length positions
     * the title spans, so it must be set to a non-null value before any row binds.
     */
    private String mSeq;
    private String mTotalCount;
    private ItemSelectedListener itemSelectedListener;

    /**
     * Does not refresh the list, unlike setSeq, so the new total appears only at the next bind.
     */
    public void setTotalCount(String totalCount) {
        mTotalCount = totalCount;
    }

    public void setSeq(String seq) {
        mSeq = seq;
        notifyDataSetChanged();
    }

    public void addData(GetFirstQuestionData data) {
        if (data == null) {
            return;
        }
        mData.add(data);
        notifyDataSetChanged();
    }

    public List<GetFirstQuestionData> getData() {
        return mData;
    }

    public void setData(List<GetFirstQuestionData> data) {
        mData.clear();
        mData.addAll(data == null ? new ArrayList<GetFirstQuestionData>() : data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public GetFirstQuestionData getItem(int position) {
        return mData.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetFirstQuestionData data = getItem(position);
        // Rows whose question is null skip all binding.
        if (data.getQuestion() == null) {
            return;
        }
        setQuestionTitle(data, holder);
        setContent(data, holder);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private void setQuestionTitle(final GetFirstQuestionData data, ViewHolder holder) {
        String title = TextUtils.isEmpty(data.getQuestion().getName()) ? "" : data.getQuestion().getName();
        String total = TextUtils.isEmpty(mTotalCount) ? "" : mTotalCount;
        String index = mSeq;
        // Types other than 1 to 4 leave the suffix empty.
        String type = "";
        // 1: single choice, 2: fill in the blank, 3: question and answer, 4: multiple choice
        switch (data.getQuestion().getType()) {
            case 1:
                type = "(单选)";
                break;
            case 4:
                type = "(可多选)";
                break;
            case 2:
                type = "(填空题)";
                break;
            case 3:
                type = "(问答题)";
                break;
        }
        // With index "3", total "10", title "Color" and type 1 the text is "3/10 Color (单选)", and
        // iLength is 1.
        SpannableString span = new SpannableString(index + "/" + total + " " + title + " " + type);
        int iLength = index.length();
        AbsoluteSizeSpan indexSizeSpan = new AbsoluteSizeSpan(16, true);
        // The index is drawn at 16dp (the true flag makes the size density-independent) and in
        // red; in the example that covers only "3".
        span.setSpan(indexSizeSpan, 0, iLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan indexColorSpan = new ForegroundColorSpan(Color.parseColor("#F65843"));
        span.setSpan(indexColorSpan, 0, iLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan totalColorSpan = new ForegroundColorSpan(Color.parseColor("#AAAAAA"));
        // Grey covers the slash and the total, range [1, 4) in the example, which is "/10".
        span.setSpan(totalColorSpan, iLength, iLength + total.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan totalSizeSpan = new AbsoluteSizeSpan(12, true);
        // The smaller 12dp size starts one character later, so in the example it covers only "10"
        // and the slash keeps the default size.
        span.setSpan(totalSizeSpan, iLength + 1, iLength + total.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvTitle.setText(span);
        final Context context = holder.itemView.getContext();
        // Like the option thumbnails, only the first question picture is shown, while the viewer
        // receives the whole list starting at index 0.
        if (data.getQuestion().getPicUrls() != null && !data.getQuestion().getPicUrls().isEmpty()) {
            holder.ivTitle.setVisibility(View.VISIBLE);
            Glide.with(context).load(data.getQuestion().getPicUrls().get(0)).into(holder.ivTitle);
            holder.ivTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 放大查看图片
                    Intent intent = new Intent(context, MultiImageViewerActivity.class);
                    intent.putExtra("position", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) data.getQuestion().getPicUrls());
                    intent.putExtra("isLandScape", true);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.ivTitle.setImageBitmap(null);
            holder.ivTitle.setVisibility(View.GONE);
            holder.ivTitle.setOnClickListener(null);
        }
    }

    private void setContent(final GetFirstQuestionData item, final ViewHolder holder) {
        // Types 2 and 3 use the text box, types 1 and 4 use the option list; any other type leaves
        // the content views as the recycled holder had them.
        switch (item.getQuestion().getType()) {
            case 2:
            case 3:
                holder.rv.setVisibility(View.GONE);
                holder.optionsCountTextView.setVisibility(View.GONE);
                holder.etAnswer.setVisibility(View.VISIBLE);
                // A recycled EditText may still hold focus from the question it showed before; it
                // is kept only when this item is marked focused.
                if(!item.isFocus()){
                    holder.etAnswer.clearFocus();
                }
                // The previous watcher writes into the item the holder was bound to before, so it
                // is removed before setText; otherwise restoring this item's text would overwrite
                // that other item's answer.
                if (holder.answerWatcher != null) {
                    holder.etAnswer.removeTextChangedListener(holder.answerWatcher);
                }
                // Empty or null stored answers clear the box so text from a recycled row does not
                // remain.
                if (TextUtils.isEmpty(item.getAnswerInput())) {
                    holder.etAnswer.setText("");
                } else {
                    holder.etAnswer.setText(item.getAnswerInput());
                    // Puts the cursor after the last character, so "abc" gives selection 3.
                    holder.etAnswer.setSelection(item.getAnswerInput().length());
                }
                // Each edit is stored at once in the item, which is how the answer survives
                // scrolling and rebinding.
                holder.answerWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setAnswerInput(s.toString());
                    }
                };
                holder.etAnswer.addTextChangedListener(holder.answerWatcher);
                break;
            case 1:
            case 4:
                holder.rv.setVisibility(View.VISIBLE);
                // The hint is formatted with the option count; a null or empty option list hides
                // it.
                if (item.getOptions()!= null && item.getOptions().size()>0) {
                    holder.optionsCountTextView.setVisibility(View.VISIBLE);
                    holder.optionsCountTextView.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.options_count_hint_text),item.getOptions().size()));
                } else {
                    holder.optionsCountTextView.setVisibility(View.GONE);
                }
                holder.etAnswer.setVisibility(View.GONE);
                // Copies the option references into the nested adapter, so select flags changed
                // through it land in item's own Option objects.
                holder.adapter.setData(item.getOptions());
                // The listener is replaced on each bind so that it always refers to the current
                // item and holder.
                holder.adapter.setOnItemClickListener(new OptionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (item.getQuestion().getType() == 1) {
                            // 单选状态下 取消其他选中项
                            for (int i = 0; i < holder.adapter.getItemCount(); i++) {
                                // For single choice only the clicked option ends up selected and
                                // every other one is cleared, and the selected listener fires once
                                // per click, even when the clicked option was already selected.
                                if (i == position) {
                                    holder.adapter.getItem(i).setSelect(true);
                                    if (itemSelectedListener != null) {
                                        itemSelectedListener.itemSelected();
                                    }
                                } else {
                                    holder.adapter.getItem(i).setSelect(false);
                                }
                            }
                        } else {
                            // Multiple choice just toggles the clicked option, leaving the others
                            // alone.
                            Option option = holder.adapter.getItem(position);
                            option.setSelect(!option.isSelect());
                        }
                        // Redraws the nested list so each check icon reflects the new flags.
                        holder.adapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    /**
     * The nested list, its adapter and its spacing are created once per holder and reused across
     * binds; only the data and click listener change in setContent.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivTitle;
        TextView optionsCountTextView;
        RecyclerView rv;
        OptionAdapter adapter;
        EditText etAnswer;
        /**
         * Kept so the next bind can detach it before reusing etAnswer.
         */
        TextWatcher answerWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            etAnswer = (EditText) itemView.findViewById(R.id.et_answer);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivTitle = (ImageView) itemView.findViewById(R.id.iv_title);
            optionsCountTextView = (TextView) itemView.findViewById(R.id.options_count_text_view);
            rv = (RecyclerView) itemView.findViewById(R.id.rv);
            rv.setFocusable(false);
            rv.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            adapter = new OptionAdapter();
            rv.setAdapter(adapter);
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds 20 pixels below every option except the last: with three options, rows
                    // 0 and 1 get the gap and row 2 does not.
                    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                        outRect.set(0, 0, 0, 20);
                    }
                }
            });
        }
    }

    /**
     * Only single-choice picks notify this listener; multiple-choice toggles and text edits do
     * not.
     */
    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public interface ItemSelectedListener {
        void itemSelected();
    }
}
