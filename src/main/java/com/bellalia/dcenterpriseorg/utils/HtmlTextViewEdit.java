/*
 * Builds colored Spanned text for search results. The first showkeywordContent colors the first
 * case-insensitive occurrence of the keyword blue and the remaining text with color_333333. The
 * second treats each keyword character as the initial of a space-separated word: it capitalizes
 * word initials, wraps the text in parentheses and colors each matched initial blue, falling back
 * to plain color_333333 parentheses when the initials check fails. Data carries one highlight's
 * start and end offsets in that method.
 */
package com.bellalia.dcenterpriseorg.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.bellalia.dcenterpriseorg.R;

import java.util.ArrayList;

public class HtmlTextViewEdit {


    public class Data{
        public int begindata;
        public int enddata;
    }


    /**
     * Matches case-insensitively and marks only the first occurrence. Example: "Zhang San" with
     * "san" gives begin 6, end 9: gray for 0–6, blue for 6–9, gray for the empty range 9–9.
     */
    public static  Spanned showkeywordContent(String content,String keyword,Context context){

        SpannableString spanString = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.blue));

        ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_333333));
        if (content.toLowerCase().contains(keyword.toLowerCase())) {
            int begin = content.toLowerCase().indexOf(keyword.toLowerCase());
            int end = begin + keyword.length();

            spanString=new SpannableString(content);
            spanString.setSpan(span2, 0, begin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(span, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_333333)), end, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else{
            spanString.setSpan(span2, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        return spanString;
    }


    /**
     *
     * 返回高亮的字符串
     *
     * @param content   原始名称
     * @param keyword   关键字
     * @param context   上下文
     * @param oldName  原名
     *
     * @return 带括号并高亮匹配首字母的字符串
     */
    public static  Spanned showkeywordContent(String content,String keyword,Context context,String oldName){

        String contentnew = "";
        if(!TextUtils.isEmpty(oldName)){
            contentnew = oldName.trim();
        }else{
            contentnew = content;
        }
        SpannableString spanString = new SpannableString(contentnew);
        keyword = keyword.toLowerCase();
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.blue));
        ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_333333));

        // split(" ") returns an empty array only for text made of spaces, e.g. "  "; the whole
        // text is then treated as one word.
        String[] words = contentnew.split(" ");
        if(words.length == 0){
            words = new String[1];
            words[0] = contentnew;
        }
        boolean keywoldenough = false;
        // The flag is reset for each character, so only the last keyword character decides: it
        // must begin a word at index keyword.length()-1 or later. Example: "zs" on ["zhang","san"]
        // checks 's' against "san" and passes. An empty keyword leaves it false.
        for (int i = 0; i < keyword.length(); i++) {
            keywoldenough = false;
            for (int i2 = i; i2 < words.length; i2++){
                String word = words[i2];
                if(word.startsWith(keyword.charAt(i)+"")){
                    keywoldenough = true;
                }
            }
        }
        if(keywoldenough){
            StringBuffer sb = new StringBuffer();
            ArrayList<Data> datas = new ArrayList<>();
            // For keyword character k, the first word at index k or later starting with it has its
            // first letter highlighted. Its offset is the sum of earlier word lengths plus one
            // space each: 's' in ["zhang","san"] gives 5+1 = 6, span 6–7.
            for (int k = 0; k < keyword.length(); k++) {
                boolean bestone = false;//是否最优
                String sk = keyword.charAt(k)+"";
                Data data = new HtmlTextViewEdit().new Data();
                bestone = false;
                for (int k2 = k; k2 < words.length; k2++){
                    String sk2 = words[k2].isEmpty() ? "" : words[k2].charAt(0)+"";
                    if (sk2.equals(sk)){//最优，名字的首字母

                        int begindata = 0;
                        for(int i3 = 1; i3 <= k2 ; i3++){
                            begindata += words[i3 -1].length() + 1;
                        }
                        if(k2 == 0){
                            data.begindata = 0;
                            data.enddata = 1;
                        }else{
                            data.begindata = begindata;
                            if(begindata +1 <= contentnew.length()){
                                data.enddata = begindata +1;
                            }else{
                                // If the offset is already at the end of the text, the range
                                // collapses to zero length rather than running past it.
                                data.enddata = begindata;
                            }
                        }
                        bestone = true;
                        break;
                    }
                }
                if(bestone){
                    datas.add(data);
                }
            }
            for (int i = 0; i < words.length; i++) {
                if (i == 0) {
                    // replace swaps every occurrence of the first letter, not just the first:
                    // "anna" becomes "AnnA".
                    sb.append(words[i].isEmpty() ? words[i] : words[i].replace(words[i].charAt(0)+"", (words[i].charAt(0)+"").toUpperCase()));
                } else {
                    sb.append( " "+(words[i].isEmpty() ? words[i] : words[i].replace(words[i].charAt(0)+"", (words[i].charAt(0)+"").toUpperCase())));
                }

            }
            String content2  = "("+sb.toString()+")";
            spanString = new SpannableString(content2);
            for(int i = 0 ; i < datas.size();i++) {
                ForegroundColorSpan spanj = new ForegroundColorSpan(context.getResources().getColor(R.color.blue));
                // Each stored offset is shifted by one for the opening parenthesis: span 6–7
                // becomes 7–8 in "(Zhang San)".
                spanString.setSpan(spanj, datas.get(i).begindata+1, datas.get(i).enddata+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

        }else{
            // Without a match, the chosen name is still wrapped in parentheses, but nothing is
            // capitalized or highlighted.
            String content2  = "("+contentnew+")";
            spanString = new SpannableString(content2);
            span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_333333));

            spanString.setSpan(span2, 0, content2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        return spanString;
    }
}
