/*
 * Enforces a length limit in which chars below 0x80 count as one unit and every other char as two.
 * lengthResult returns an InputFilter that caps what an edit may insert, while editTextNum cuts an
 * EditText's current text after the fact and restores its cursor. The helper is a lazily created
 * singleton that keeps no state.
 */
package com.bellalia.dccommonlib.Utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.widget.EditText;

/**
 *判断EditText剩余输入的字数
 */
public class EditTextLengthHelper {

    static EditTextLengthHelper instance;
    private EditTextLengthHelper(){
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists.
     */
    public static EditTextLengthHelper getInstance(){
        if (instance == null) {
            synchronized (EditTextLengthHelper.class) {
                if (instance == null) {
                    instance = new EditTextLengthHelper();
                }
            }
        }
        return instance;
    }



    public InputFilter lengthResult(final int length) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int number = 0;// 原有数据与新增数据合计的长度
                int n = 0;
                // Counts all of dest, including any range from dstart to dend the edit would
                // replace, and stops as soon as the total exceeds length.
                for (int i = 0; number <= length
                        && i < dest.length(); i++) {
                    char temp = dest.charAt(i);
                    if (temp < 0x80) {
                        number++;
                    } else {
                        number = number + 2;
                    }
                    n = i + 1;
                }

                // If the existing text already exceeds the limit, nothing is inserted.
                if (number > length) {
                    return "";
                } else {

                    n = 0;
                    // Adds source chars until the total passes length, and n counts the chars
                    // examined, including the one that crossed. With length 10 and dest "abcd" (4
                    // units), source "你好啊b" reaches 6, 8, 10, then 11 on "b", so n is 4 and the
                    // first 3 chars are kept.
                    for (int i = 0; number <= length
                            && i < source.length(); i++) {
                        char temp = source.charAt(i);
                        if (temp < 0x80) {
                            number++;
                        } else {
                            number = number + 2;
                        }
                        n = i + 1;
                    }
                    if (number > length) {
                        return source.subSequence(0, n - 1);// 如果已经超过设置的最大字节，那么继续输入时候不再增加
                    } else {
                        return source.subSequence(0, n);// 如果没有超过，那么继续添加
                    }
                }
            }
        };
        return inputFilter;
    }


    /**
     *计算字符数量最大为length
     * @param length 最大字符数
     */
    public int editTextNum(EditText editText, int length) {
        Editable editable = editText.getText();
        String s = editable.toString();
        // The cursor position is taken before the text may be replaced, then clamped so it never
        // points past a shortened text.
        int start = Selection.getSelectionEnd(editable);
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            char temp = s.charAt(i);
            if (temp < 0x80) {
                count++;
            } else {
                count = count + 2;
            }
            // Cuts before the char that crossed the limit: with length 5, "ab你好" counts 1, 2, 4,
            // 6, so the text becomes "ab你".
            if (count > length) {
                editText.setText(s.substring(0, i));
                editable = editText.getText();
                if (start > editable.length()) {
                    start = editable.length();
                }
                break;
            }
        }
        Selection.setSelection(editable, start);
        return length;
    }
}
