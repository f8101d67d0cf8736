package com.bellalia.component.xunfei.listener;

import com.iflytek.cloud.SynthesizerListener;

/**
 * What a caller of SpeechSynthesizerUtils receives while text is spoken.
 */
public interface SpeechSynthesizerListener extends SynthesizerListener {
}
