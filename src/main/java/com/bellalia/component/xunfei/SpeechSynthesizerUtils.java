/*
 * Holds one shared iFlytek cloud SpeechSynthesizer for text-to-speech playback. init must run
 * before the other calls: it stores the context and creates the synthesizer, and the init outcome
 * is reported through mTtsInitListener. setParam sets voice, speed, pitch, volume, stream and
 * output file, then starts speaking at once, so each call both configures and plays. The playback
 * controls act only when the synthesizer exists, and stopAll also destroys it.
 */
package com.bellalia.component.xunfei;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.bellalia.component.xunfei.listener.SpeechSynthesizerListener;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;

public class SpeechSynthesizerUtils {
    private final String TAG = SpeechSynthesizerUtils.class.getSimpleName();
    private static SpeechSynthesizerUtils mInstance;
    /**
     * 语音合成对象
     */
    private SpeechSynthesizer mTts;
    private Context mContext;

    public static synchronized SpeechSynthesizerUtils getInstance() {
        if (mInstance == null)
            mInstance = new SpeechSynthesizerUtils();
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
    }


    /**
     * 参数设置
     */
    public void setParam(String text_message, String man, int speed, int pitch, int volume, SpeechSynthesizerListener mTtsListener) {
        try {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            // 设置发音人
            String roleStr = "1".equals(man) ? "xiaoyu" : "xiaoyan";
            mTts.setParameter(SpeechConstant.VOICE_NAME, roleStr);

            //设置合成语速
            mTts.setParameter(SpeechConstant.SPEED, speed == 0 ? "70" : speed + "");
            //设置合成音调
            mTts.setParameter(SpeechConstant.PITCH, pitch == 0 ? "50" : pitch + "");
            mTts.setParameter(SpeechConstant.VOLUME, volume == 0 ? "50" : volume + "");

            //设置播放器音频流类型
            mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
            // 设置播放合成音频打断音乐播放
            mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");

            // 设置音频保存格式
            mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");

            // 设置合成音频保存路径
            mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.wav");

            // 开始合成
            int code = mTts.startSpeaking(text_message, mTtsListener);
            if (code != 0) {
                Toast.makeText(mContext, mContext.getString(R.string.ify_speech_synthesis_failed, code), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止全部
     * 同时调用stopSpeaking()
     */
    public void stopAll() {
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
    }

    /**
     * Stops only while speech is in progress, and unlike stopAll it does not destroy the
     * synthesizer.
     */
    public void stopSpeak() {
        if (mTts != null && mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
    }

    /**
     * Pauses playback when speaking and returns true. It returns false with no change when idle or
     * before init.
     */
    public boolean getPauseStatus() {
        if (mTts != null && mTts.isSpeaking()) {
            mTts.pauseSpeaking();
            return true;
        }
        return false;
    }

    public void pause() {
        if (mTts != null && mTts.isSpeaking()) {
            mTts.pauseSpeaking();
        }
    }

    /**
     * Runs whenever the synthesizer exists, with no check that playback was paused.
     */
    public void resume() {
        if (mTts != null) {
            mTts.resumeSpeaking();
        }
    }

    public SpeechSynthesizer getTts() {
        return mTts;
    }

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(mContext, mContext.getString(R.string.ify_init_failed, code), Toast.LENGTH_LONG).show();
            }
        }
    };

}
