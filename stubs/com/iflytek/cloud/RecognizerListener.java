// Stand-in for the iFlytek MSC speech SDK's RecognizerListener (vendor jar, not on Maven Central).
// The stand-in recogniser never starts (see SpeechRecognizer), so it calls nothing on its listener.
package com.iflytek.cloud;

public interface RecognizerListener {
}
