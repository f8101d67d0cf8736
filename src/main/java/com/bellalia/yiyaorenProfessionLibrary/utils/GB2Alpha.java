package com.bellalia.yiyaorenProfessionLibrary.utils;

import java.nio.charset.Charset;

/**
 * Index letter of a name: the pinyin initial of its first character, read from the GB2312
 * position of the character; a latin letter stands for itself; anything else is "#".
 */
public class GB2Alpha {

    // first GB2312 area/position code of each initial, and one past the last
    private static final int[] SEC_POS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    public static String String2Alpha(String text) {
        if (text == null || text.trim().length() == 0) {
            return "#";
        }
        return String.valueOf(char2Alpha(text.trim().charAt(0)));
    }

    public static char char2Alpha(char ch) {
        if (ch >= 'a' && ch <= 'z') {
            return (char) (ch - 'a' + 'A');
        }
        if (ch >= 'A' && ch <= 'Z') {
            return ch;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(ch).getBytes(Charset.forName("GB2312"));
        } catch (Exception e) {
            return '#';
        }
        if (bytes.length < 2) {
            return '#';
        }
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) {
                return LETTERS[i];
            }
        }
        return '#';
    }
}
