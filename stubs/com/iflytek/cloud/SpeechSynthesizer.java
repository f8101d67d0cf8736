// Stand-in for the iFlytek MSC speech SDK's SpeechSynthesizer (vendor jar, not on Maven Central).
// A speech service is not rebuilt here: the synthesizer reports at creation that
// the engine is not available, takes its parameters, refuses to speak with ErrorCode.ERROR_NOT_AVAILABLE and so is never
// speaking; pausing, resuming and stopping have nothing to act on.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer {
    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(ErrorCode.ERROR_NOT_AVAILABLE);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        return ErrorCode.ERROR_NOT_AVAILABLE;
    }

    public boolean isSpeaking() {
        return false;
    }

    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        return true;
    }
}
