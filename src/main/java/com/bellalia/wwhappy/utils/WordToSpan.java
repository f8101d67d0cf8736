/*
 * Builder used as a chain: optional colour setters, then setHighlight builds the span, then into()
 * shows it. Colours must be set before setHighlight, because each span keeps the colour current
 * when it is created.
 */
package com.bellalia.wwhappy.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Shows a text with every occurrence of a keyword (ignoring case) in the highlight colours.
 */
public class WordToSpan {
    /**
     * Alpha 0, so by default only the text colour marks matches unless a background is set.
     */
    private int backgroundColor = 0x00000000;
    private int textColor = 0xff3281ff;
    private SpannableString span;

    public WordToSpan setBackgroundHIGHLIGHT(int color) {
        backgroundColor = color;
        return this;
    }

    public WordToSpan setColorHIGHLIGHT(int color) {
        textColor = color;
        return this;
    }

    public WordToSpan setHighlight(String content, String keyword) {
        span = new SpannableString(content == null ? "" : content);
        // Null content shows as empty text. A null or empty keyword leaves the text plain; an
        // empty key would also keep indexOf returning the same index, so the loop below would
        // never end.
        if (content == null || keyword == null || keyword.isEmpty()) return this;
        String lower = content.toLowerCase();
        String key = keyword.toLowerCase();
        int from = 0;
        int at;
        // Matches do not overlap because the search resumes after each match. For example, key
        // "aa" in "aaa" marks only the first two characters.
        while ((at = lower.indexOf(key, from)) >= 0) {
            span.setSpan(new BackgroundColorSpan(backgroundColor), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(textColor), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = at + key.length();
        }
        return this;
    }

    public void into(TextView textView) {
        textView.setText(span);
    }
}
