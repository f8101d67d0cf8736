/*
 * Shows a voice-reply panel with an optional hint and a keyboard-switch icon, and embeds a
 * VoiceFragment set to REPLY in voice_container. The nested fragment's send callback goes to
 * OnVoiceReplyListener.sendVoiceReply, and the icon goes to onSwitchClick; both do nothing when no
 * listener is set.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bellalia.microschool.R;

public class VoiceReplyFragment extends Fragment {
    private static final String HINT = "hint";
    private OnVoiceReplyListener onVoiceReplyListener;

    /**
     * Implemented by the host: onSwitchClick answers the keyboard icon, and sendVoiceReply gets
     * the file path and duration in seconds.
     */
    public static interface OnVoiceReplyListener {
        public void onSwitchClick();

        void sendVoiceReply(String voiceFilePath, int length);
    }

    public static VoiceReplyFragment newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString(HINT, hint);
        VoiceReplyFragment voiceReplyFragment = new VoiceReplyFragment();
        voiceReplyFragment.setArguments(bundle);
        return voiceReplyFragment;
    }

    public void setOnVoiceReplyListener(OnVoiceReplyListener onVoiceReplyListener) {
        this.onVoiceReplyListener = onVoiceReplyListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voice_reply, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView hint = (TextView) view.findViewById(R.id.hint);
        ImageView ivSwitch = (ImageView) view.findViewById(R.id.iv_use_key_board);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String hintText = arguments.getString(HINT);
            // A null or empty hint keeps the text the layout already has.
            if (!TextUtils.isEmpty(hintText)) {
                hint.setText(hintText);
            }
        }
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVoiceReplyListener != null) {
                    onVoiceReplyListener.onSwitchClick();
                }
            }
        });
        // A new recorder fragment is made on each view creation; replace removes any earlier one
        // in the container.
        VoiceFragment voiceFragment = VoiceFragment.newInstance(VoiceFragment.VoiceFor.REPLY);
        voiceFragment.setOnSendVoiceListener(new VoiceFragment.OnSendVoiceListener() {
            @Override
            public void onSendClick(String voiceFilePath, int length) {
                if (onVoiceReplyListener != null) {
                    onVoiceReplyListener.sendVoiceReply(voiceFilePath, length);
                }
            }
        });
        // The child manager makes this fragment the recorder's parent, so
        // VoiceFragment.setBottomCancelable looks at this fragment's parent.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.voice_container, voiceFragment);
        transaction.commit();
    }
}
