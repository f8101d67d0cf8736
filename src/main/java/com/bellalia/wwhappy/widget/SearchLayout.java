/*
 * Inflates its own layout in both constructors and wires three controls. Back calls the listener's
 * Back; the search button and the keyboard's search action both run search(). The listener arrives
 * later through initData, and until then searching only updates the history. The history lives in
 * this view instance alone and is handed whole to SaveOldData before each Search call.
 */
package com.bellalia.wwhappy.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.wwhappy.R;

import java.util.ArrayList;

/**
 * Search bar: back, a text field and a search button. Searching (the button or the keyboard's
 * search key) keeps the keyword in the history (newest first, no repeats) and hands it on.
 */
public class SearchLayout extends LinearLayout {
    private EditText etSearch;
    private setSearchCallBackListener listener;
    /**
     * Kept for the life of the view; grows with each new keyword and never stores an empty one.
     */
    private final ArrayList<String> history = new ArrayList<>();

    public SearchLayout(Context context) {
        super(context);
        init(context);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.wwh_search_layout, this);
        etSearch = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.Back();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions lets the
                // field handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    public void initData(setSearchCallBackListener listener) {
        this.listener = listener;
    }

    private void search() {
        // Surrounding spaces are cut, so " ab " and "ab" count as the same entry.
        String keyword = etSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            // Removing before inserting at 0 keeps a single copy at the front. For example,
            // history [a, b] with keyword b becomes [b, a].
            history.remove(keyword);
            history.add(0, keyword);
        }
        // Search is still called with an empty keyword, so the listener decides what an empty
        // search means.
        if (listener != null) {
            listener.SaveOldData(history);
            listener.Search(keyword);
        }
    }

    public interface setSearchCallBackListener {
        /**
         * Receives the view's own list object, not a copy.
         */
        void SaveOldData(ArrayList<String> listString);

        void ClearOldData();

        void Search(String keyword);

        void Back();
    }
}
