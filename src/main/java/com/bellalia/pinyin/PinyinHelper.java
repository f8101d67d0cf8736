package com.bellalia.pinyin;

/** Pinyin initials of a text, e.g. for sorting names. */
public class PinyinHelper {

    /** Lower-case initial of each Chinese character; other characters as they are (lower case). */
    public static String getShortPinyin(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch >= 0x4E00 && ch <= 0x9FA5) {
                char a = GB2Alpha.char2Alpha(ch);
                sb.append(a == '#' ? ch : Character.toLowerCase(a));
            } else {
                sb.append(Character.toLowerCase(ch));
            }
        }
        return sb.toString();
    }
}
