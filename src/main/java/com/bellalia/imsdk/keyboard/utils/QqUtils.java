package com.bellalia.imsdk.keyboard.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.imsdk.consts.Constants;
import com.bellalia.imsdk.keyboard.data.EmoticonEntity;
import com.bellalia.imsdk.keyboard.interfaces.EmoticonClickListener;
import com.bellalia.imsdk.keyboard.widget.EmoticonsEditText;

/** The common emoticon set of the chat keyboard (Unicode emoji, typed as text) and its editor helpers. */
public class QqUtils {
    static final String[] EMOTICONS = {"😀", "😁", "😂", "😊", "😍", "😘", "😜", "😎", "😢", "😭", "😡", "😱",
            "👍", "👎", "👏", "🙏", "💪", "🤝", "👌", "❤", "🌹", "🎉", "☕", "🍉"};

    /** Unicode emoticons need no image filter: the editor draws them, so there is nothing to attach. */
    public static void initEmoticonsEditText(EmoticonsEditText et) {
    }

    /** The grid of the common set; its last cell is the delete key. */
    public static BaseAdapter getCommonAdapter(final Context context, final EmoticonClickListener listener) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return EMOTICONS.length + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < EMOTICONS.length ? new EmoticonEntity(null, EMOTICONS[position]) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(24);
                cell.setMinHeight((int) (44 * context.getResources().getDisplayMetrics().density));
                cell.setText(position < EMOTICONS.length ? EMOTICONS[position] : "⌫");
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object item = getItem(position);
                        listener.onEmoticonClick(item, Constants.EMOTICON_CLICK_TEXT, item == null);
                    }
                });
                return cell;
            }
        };
    }

    /** The delete key: removes what is before the cursor as the keyboard's backspace does (an emoji as one unit). */
    public static void delClick(EditText editText) {
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
