package com.bellalia.pinyin;

/** Pinyin initials of a text, e.g. for sorting names. */
public class PinyinHelper {

    /** Lower-case initial of each Chinese character; other characters as they are (lower case). */
    public static String getShortPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch >= 0x4E00 && ch <= 0x9FA5) {
                char initial = GB2Alpha.char2Alpha(ch);
                sb.append(initial == '#' ? ch : Character.toLowerCase(initial));
            } else {
                sb.append(Character.toLowerCase(ch));
            }
        }
        return sb.toString();
    }
}
