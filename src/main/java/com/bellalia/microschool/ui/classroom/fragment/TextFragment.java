/*
 * A text-input fragment for the classroom screen. newInstance packs role, voice-switch flag, hint,
 * keyboard flag and cache flag into the arguments Bundle, and initParams reads them back in
 * onViewCreated before any view setup uses them. The send button is enabled only while the field
 * holds text. Clicking send or the switch icon forwards to the OnSendListener, if one is set. When
 * caching is on, text is restored from SPUtils when the view is created and saved back in
 * onDestroyView.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellalia.microschool.R;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.utils.SPUtils;

public class TextFragment extends Fragment {
    private final static String TAG = TextFragment.class.getSimpleName();

    private static final String ROLE = "role";
    private static final String NEED_SWITCH = "need_switch";
    private static final String HINT = "hint";
    private static final String SHOW_IMM = "show_imm";
    private static final String USE_CACHE_TEXT = "use_cache_text";

    private CourseRole role;
    private boolean needVoiceSwitch;
    private String hint;
    private boolean showImm;
    private boolean useCacheText;//是否使用缓存文本内容

    private EditText input;
    private ImageView ivSwitch;
    private TextView send;
    private OnSendListener onSendListener;

    /**
     * The click handlers read this field at click time, so a listener set after the view exists
     * still receives callbacks.
     */
    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    /**
     * onSend receives trimmed text. It can be empty when the field holds only spaces, because the
     * send button's enabled state checks the untrimmed length.
     */
    public interface OnSendListener{
        void onSend(String content);
        void onSwitchVoiceClick();
    }

    /**
     * Values go through the arguments Bundle because the framework keeps arguments when it
     * re-creates a fragment, while plain fields would be lost.
     */
    public static TextFragment newInstance(CourseRole role, boolean needVoiceSwitch,
                                           String hint, boolean showImm, boolean enableCache){
        Bundle args = new Bundle();
        args.putSerializable(ROLE, role);
        args.putBoolean(NEED_SWITCH, needVoiceSwitch);
        args.putString(HINT, hint);
        args.putBoolean(SHOW_IMM, showImm);
        args.putBoolean(USE_CACHE_TEXT, enableCache);
        TextFragment fragment = new TextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_input, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the visibility, hint, cache and keyboard branches below, which read the
        // fields it fills.
        initParams();
        ivSwitch = view.findViewById(R.id.iv_switch_to_voice);
        input = view.findViewById(R.id.input);
        send = view.findViewById(R.id.send);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "a" enables send; deleting back to "" disables it again.
                if(s.length() == 0){
                    send.setEnabled(false);
                }else {
                    send.setEnabled(true);
                }
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming happens only here, so "  hi " is sent as "hi".
                String text = input.getEditableText().toString().trim();
                if(onSendListener != null){
                    onSendListener.onSend(text);
                }
            }
        });
        if(needVoiceSwitch) {
            ivSwitch.setVisibility(View.VISIBLE);
        }else {
            ivSwitch.setVisibility(View.GONE);
        }
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSendListener != null){
                    onSendListener.onSwitchVoiceClick();
                }
            }
        });
        if(!TextUtils.isEmpty(hint)){
            input.setHint(hint);
        }
        // The text watcher is already registered, so restoring cached text also enables the send
        // button.
        if(useCacheText){
            String cache = SPUtils.getCacheTextInput(getContext());
            if(!TextUtils.isEmpty(cache)){
                input.setText(cache);
            }
        }
        if(showImm){
            // Posted so focus and the soft keyboard are requested once the view is attached, not
            // during onViewCreated. getContext is read when the runnable runs.
            input.post(new Runnable() {
                @Override
                public void run() {
                    input.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(input, 0);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // An empty field replaces any earlier cached text with an empty string, so nothing is
        // restored next time. This runs before super so the view still holds the typed text.
        if (input != null && useCacheText){
            String inputText = input.getText().toString();
            if(!TextUtils.isEmpty(inputText)){
                SPUtils.cacheTextInput(getContext(), inputText);
            }else {
                SPUtils.cacheTextInput(getContext(), "");
            }
        }
        super.onDestroyView();
    }

    private void initParams(){
        Bundle args = getArguments();
        // With no arguments, every flag stays false and hint and role stay null, so no switch
        // icon, cache or keyboard is used.
        if(args == null){
            return;
        }
        role = (CourseRole) args.getSerializable(ROLE);
        needVoiceSwitch = args.getBoolean(NEED_SWITCH, false);
        hint = args.getString(HINT);
        showImm = args.getBoolean(SHOW_IMM, false);
        useCacheText = args.getBoolean(USE_CACHE_TEXT, false);
    }

    /**
     * input is assigned only in onViewCreated, so calling this earlier throws a
     * NullPointerException.
     */
    public void clearInput(){
        input.setText("");
    }

    /**
     * 重置还原界面
     */
    public void reset(){
        // Setting empty text fires the watcher, so the send button is disabled as well.
        clearInput();
    }
}
