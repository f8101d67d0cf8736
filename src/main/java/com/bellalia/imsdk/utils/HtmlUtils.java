package com.bellalia.imsdk.utils;

import android.text.Html;
import android.text.SpannableStringBuilder;

/** Text of chat messages as spans: html tags are rendered, the text cut to 200 characters when asked. */
public class HtmlUtils {
    public static CharSequence transform200SpanString(String content, boolean cut) {
        if (content == null) {
            return "";
        }
        String text = cut && content.length() > 200 ? content.substring(0, 200) + "..." : content;
        return new SpannableStringBuilder(Html.fromHtml(text.replace("\r\n", "<br/>").replace("\n", "<br/>")));
    }
}
