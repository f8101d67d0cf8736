package com.bellalia.component.xunfei.listener;

import com.iflytek.cloud.RecognizerListener;

/**
 * What a caller of SpeechIat receives while speech is recognised.
 */
public interface IatRecognizerListener extends RecognizerListener {
}
