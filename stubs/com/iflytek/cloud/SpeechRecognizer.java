// Stand-in for the iFlytek MSC speech SDK's SpeechRecognizer (vendor jar, not on Maven Central).
// A speech service is not rebuilt here: the recogniser keeps its parameters, reports at creation that
// the engine is not available, and refuses to listen with ErrorCode.ERROR_NOT_AVAILABLE.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(ErrorCode.ERROR_NOT_AVAILABLE);
        }
        return recognizer;
    }

    /** Setting PARAMS to null clears every parameter. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(RecognizerListener listener) {
        return ErrorCode.ERROR_NOT_AVAILABLE;
    }
}
