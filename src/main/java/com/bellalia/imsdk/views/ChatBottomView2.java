package com.bellalia.imsdk.views;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bellalia.imsdk.R;

/** The chat's input bar: the text box and the send button. Mentions in the text are AtMsgSpans. */
public class ChatBottomView2 extends LinearLayout {
    public EditText mEditText;

    /** A mention (@name) in the text: the user, or everyone when isAll. */
    public static class AtMsgSpan extends ForegroundColorSpan {
        public boolean isAll;
        public String userId;
        public String originText;
        public int startIndex;

        public AtMsgSpan() {
            super(0xFF007FFF);
        }

        public AtMsgSpan(boolean isAll, String userId, String originText, int startIndex) {
            super(0xFF007FFF);
            this.isAll = isAll;
            this.userId = userId;
            this.originText = originText;
            this.startIndex = startIndex;
        }
    }

    public interface OnSendListener {
        void onSend(String text);
    }

    public ChatBottomView2(Context context) {
        this(context, null);
    }

    public ChatBottomView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.im_chat_bottom_view, this, true);
        mEditText = findViewById(R.id.et_chat_input);
    }

    /** The send button hands the text (when not blank) to listener and clears the box. */
    public void setOnSendListener(final OnSendListener listener) {
        findViewById(R.id.btn_chat_send).setOnClickListener(v -> {
            String text = mEditText.getText().toString();
            if (text.trim().length() > 0) {
                listener.onSend(text);
                mEditText.setText("");
            }
        });
    }
}
