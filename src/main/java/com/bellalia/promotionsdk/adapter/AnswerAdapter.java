/*
 * Lists a user's survey answer records, one row per record. Each row shows the question's number,
 * name and type label, the user's chosen options and, when the question has its own option list,
 * the correct options. Single and multiple choice options get a letter taken from their sequence
 * number.
 */
package com.bellalia.promotionsdk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.promotionsdk.R;
import com.bellalia.surveylibrary.model.AnswerDetailList;
import com.bellalia.surveylibrary.model.Option;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {

    private List<AnswerDetailList> mData = new ArrayList<>();
    /**
     * There are fifteen letters, so only option numbers 1 to 15 get a prefix.
     */
    private static final String[] SEQ = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O"};

    public void addData(AnswerDetailList data) {
        if (data == null) {
            return;
        }
        mData.add(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so edits made through it skip the change notification.
     */
    public List<AnswerDetailList> getData() {
        return mData;
    }

    public void setData(List<AnswerDetailList> data) {
        mData.clear();
        // A null list leaves the adapter empty; the given items are copied into the adapter's own
        // list.
        mData.addAll(data != null ? data : new ArrayList<>());
        notifyDataSetChanged();
    }
    
    public void clear(){
        mData.clear();
        notifyDataSetChanged();
    }

    public AnswerDetailList getItem(int position) {
        return mData.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_item_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AnswerDetailList item = getItem(position);
        // Every text below comes from the question, so a record without a question sets nothing.
        if (item.getQuestion() == null) {
            return;
        }
        holder.tv_title.setText(getTitle(item));
        String myAnswer = getAnswer(item, item.getOptions());
        holder.tv_my_answer.setText("我的答案：" + myAnswer);


        // With no reference options the correct-answer line is hidden and cleared. Otherwise it
        // shows only when the built text is non-empty.
        if (item.getQuestion().getOptions() == null || item.getQuestion().getOptions().isEmpty()) {
            holder.tv_correct_answer.setVisibility(View.GONE);
            holder.tv_correct_answer.setText(null);
        } else {
            String correctAnswer = getAnswer(item, item.getQuestion().getOptions());
            holder.tv_correct_answer.setVisibility(TextUtils.isEmpty(correctAnswer)?View.GONE:View.VISIBLE);
            holder.tv_correct_answer.setText("正确答案：" + correctAnswer);

        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    private String getTitle(AnswerDetailList item) {
        String title = item.getQuestion().getSeq() + "." + item.getQuestion().getName();
        // Types 1 to 4 are single choice, fill-in, short answer and multiple choice; any other
        // type gets no label.
        switch (item.getQuestion().getType()) {
            case 1:
                title += " (单选)";
                break;
            case 2:
                title += " (填空题)";
                break;
            case 3:
                title += " (问答题)";
                break;
            case 4:
                title += " (多选)";
                break;
        }
        return title;
    }

    /**
     * The caller has already checked that getQuestion() is non-null, which is why the type can be
     * read before the options are checked.
     */
    private String getAnswer(AnswerDetailList item, List<Option> options) {
        // Choice questions (single/multiple) prefix each option with its letter
        boolean needOption = item.getQuestion().getType() == 1 || item.getQuestion().getType() == 4;
        if (options == null || options.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each choice option ends in a space: seq "1" Red and seq "3" Blue give "A.Red C.Blue ".
        // Other types join the option names with no separator.
        for (Option option : options) {
            if (needOption) {
                sb.append(getSeq(option.getSeq()));
                sb.append(option.getName());
                sb.append(" ");
            } else {
                sb.append(option.getName());
            }

        }
        return sb.toString();
    }

    private String getSeq(String seq) {
        int num = -1;
        try {
            num = Integer.parseInt(seq);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A failed parse leaves -1, which becomes -2 and yields "". Seq "15" maps to index 14 and
        // gives "O.", while "16" gives "".
        if (--num < 0 || num >= SEQ.length) {
            return "";
        }
        return SEQ[num] + ".";
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_my_answer, tv_correct_answer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_my_answer = itemView.findViewById(R.id.tv_my_answer);
            tv_correct_answer = itemView.findViewById(R.id.tv_correct_answer);
        }
    }
}
