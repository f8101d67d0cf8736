/*
 * Fills a RecyclerView with one header row showing a score and a time, followed by one row per
 * answered question. setData replaces the question list and redraws every row. setHeaderData only
 * stores the two strings, so they appear the next time the header is bound, for example after
 * setData. Adapter position 0 is always the header, and position p maps to mData[p - 1].
 */
package com.bellalia.wwhappy.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bellalia.wwhappy.R
import com.bellalia.wwhappy.data.HappyAnswerSheetResponse

/**
 * Describe:答题卡适配
 *
 */
class HappyAnswerSheetAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Returned only for position 0; every other position uses TYPE_ITEM.
     */
    private var TYPE_HEADER = 0 //头布局
    private val TYPE_ITEM = 1 //普通布局
    private var mData: ArrayList<HappyAnswerSheetResponse.DataEntity.MyAnswerQuestion> =
        arrayListOf()
    private var mScore: String = ""
    private var mTime: String = ""

    /**
     * A null list empties the adapter. The elements are copied into mData, so later changes to the
     * caller's list do not affect the rows.
     */
    fun setData(data: ArrayList<HappyAnswerSheetResponse.DataEntity.MyAnswerQuestion>?) {
        mData.clear()
        mData.addAll(data ?: arrayListOf())
        notifyDataSetChanged()
    }

    /**
     * No notify call is made here, so a header already on screen keeps its old text until it is
     * bound again.
     */
    fun setHeaderData(score: String, time: String) {
        this.mScore = score
        this.mTime = time
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.wwh_answer_sheet_header, parent, false)
            return ViewHolderHeader(view)
        } else {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.wwh_item_answer_sheet, parent, false)
            return ViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty list still yields one row.
        return mData.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_HEADER
        } else {
            TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_HEADER) {
            val headerHolder: ViewHolderHeader = holder as ViewHolderHeader
            headerHolder.tvScore.text = mScore
            headerHolder.scoreLinearlayout.visibility = View.VISIBLE
            headerHolder.tvTime.text = mTime
        } else {
            // Subtracts one to skip the header; for example, position 3 shows mData[2].
            val data = mData[position - 1]
            val viewHolder: ViewHolder = holder as ViewHolder
            viewHolder.tvQuestionName.text = data.question
            // An empty or null answer hides the view and also clears its text.
            val isEmpty = TextUtils.isEmpty(data.myAnswer)
            viewHolder.tvMyAnswer.visibility = if (isEmpty) View.GONE else View.VISIBLE
            viewHolder.tvMyAnswer.text = if (isEmpty) "" else data.myAnswer
            viewHolder.tvCorrectAnswer.text =
                if (TextUtils.isEmpty(data.rightAnswer)) "" else "正确答案[${data.rightAnswer}]"
            // 我的答案不包含在正确答案中时标红
            if (!TextUtils.isEmpty(data.myAnswer) && !TextUtils.isEmpty(data.rightAnswer)
                && !data.rightAnswer.contains(data.myAnswer)
            ) {
                // The colour is set in both branches because holders are reused and a recycled red
                // row would otherwise stay red. The check matches substrings: with rightAnswer
                // "AB", myAnswer "B" stays grey while "C" turns red.
                viewHolder.tvMyAnswer.setTextColor(Color.parseColor("#FF4242"))
            } else {
                viewHolder.tvMyAnswer.setTextColor(Color.parseColor("#666666"))
            }
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvQuestionName: TextView = itemView.findViewById(R.id.tv_question_name)
        var tvMyAnswer: TextView = itemView.findViewById(R.id.tv_my_answer)
        var tvCorrectAnswer: TextView = itemView.findViewById(R.id.tv_correct_answer)

    }

    class ViewHolderHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTime: TextView = itemView.findViewById(R.id.tv_time)
        var tvScore: TextView = itemView.findViewById(R.id.tv_score)
        var scoreLinearlayout: RelativeLayout = itemView.findViewById(R.id.score_linearlayout)
    }

}
