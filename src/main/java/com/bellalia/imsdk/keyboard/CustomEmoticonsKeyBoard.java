/*
 * A vertical bar, inflated from im_view_emoticons_keyboard, that swaps the area under the editor
 * between the soft keyboard and the FuncLayout emoticon panel. The face key toggles between them.
 * When the panel is open it closes the panel and brings up the keyboard; otherwise it hides the
 * keyboard first and then opens the panel. Tapping the editor closes the panel. The host supplies
 * the grid adapter, can listen for the panel opening and closing, and wires the full-screen and
 * send buttons it gets from the getters.
 */
package com.bellalia.imsdk.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellalia.imsdk.R;
import com.bellalia.imsdk.keyboard.widget.EmoticonsEditText;
import com.bellalia.imsdk.keyboard.widget.FuncLayout;

/**
 * The input bar of the full-screen editor: the editor, the emoticon key (opens the emoticon panel in place of the
 * soft keyboard), the full-screen key and the send button, and under them the emoticon panel.
 */
public class CustomEmoticonsKeyBoard extends LinearLayout {
    private final EmoticonsEditText etChat;
    private final ImageView ivFullScreen;
    private final Button btnSend;
    private final FuncLayout funcLayout;
    private final GridView gvEmoticons;

    public CustomEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The inflate call must come before the findViewById calls below, because they look up
        // children of the layout it adds to this view.
        LayoutInflater.from(context).inflate(R.layout.im_view_emoticons_keyboard, this);
        etChat = findViewById(R.id.et_chat);
        ivFullScreen = findViewById(R.id.iv_fullscreen);
        btnSend = findViewById(R.id.btn_send);
        funcLayout = findViewById(R.id.ly_kvml);
        gvEmoticons = findViewById(R.id.gv_emoticons);
        findViewById(R.id.iv_face).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (funcLayout.isOpen()) {
                    funcLayout.close();
                    showSoftKeyBoard();
                } else {
                    // Hiding first keeps the keyboard and the panel from being up at the same
                    // time.
                    hideSoftKeyBoard();
                    funcLayout.open();
                }
            }
        });
        etChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // FuncLayout.close returns early when the panel is already shut, so listeners hear
                // OnFuncClose only when a tap really closes it.
                funcLayout.close();
            }
        });
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public ImageView getIvFullScreen() {
        return ivFullScreen;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public void setAdapter(BaseAdapter adapter) {
        gvEmoticons.setAdapter(adapter);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
        funcLayout.addOnKeyBoardListener(l);
    }

    /**
     * Focus is requested first because showSoftInput acts on the focused view; SHOW_IMPLICIT asks
     * for the keyboard without forcing it.
     */
    public void showSoftKeyBoard() {
        etChat.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etChat, InputMethodManager.SHOW_IMPLICIT);
    }

    /** 0 puts both the soft keyboard and the emoticon panel away; any other state shows the soft keyboard. */
    public void setSoftKeyBoard(int state) {
        if (state == 0) {
            hideSoftKeyBoard();
            funcLayout.close();
        } else {
            showSoftKeyBoard();
        }
    }

    /**
     * The editor's window token names the window whose keyboard is hidden; flags 0 hide it however
     * it was shown.
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
    }
}
