/*
 * Binds each ScoreTableBean title into one TextView, shortening long titles and, when a keyword is
 * set, highlighting it through WordToSpan.
 */
package com.bellalia.wwhappy.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.data.ScoreTableBean;
import com.bellalia.wwhappy.utils.WordToSpan;

import java.util.List;

public class SelectScoreAdapter extends BaseQuickAdapter<ScoreTableBean, BaseViewHolder> {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    /**
     * Only stores the keyword, so rows already on screen change on their next bind or after a
     * notify call.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public SelectScoreAdapter(int layoutResId, @Nullable List<ScoreTableBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreTableBean item) {
        if (TextUtils.isEmpty(item.getTitle())) {
            // An empty title still gets a single space character instead of no text.
            helper.setText(R.id.score_list_item, "　");
        } else {
            String content;
            // Titles over 40 characters keep their first 39 characters plus an ellipsis, 40 in
            // all; a title of exactly 40 characters is shown whole.
            if (item.getTitle().length() > 40) {
                content = item.getTitle().substring(0, 39) + "…";
            } else {
                content = item.getTitle();
            }
            // Highlighting runs on the shortened text, so only keyword matches inside it are
            // marked.
            if (!TextUtils.isEmpty(keyword)) {
                TextView textView = helper.getView(R.id.score_list_item);
                new WordToSpan()
                        .setBackgroundHIGHLIGHT(0xffffffff)
                        .setColorHIGHLIGHT(mContext.getResources().getColor(R.color.happy_color_3281FF))
                        .setHighlight(content, keyword)
                        .into(textView);
            } else {
                helper.setText(R.id.score_list_item, content);
            }
        }

    }
}
