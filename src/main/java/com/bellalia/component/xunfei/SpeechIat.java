/*
 * Wraps an iFlytek cloud SpeechRecognizer in one shared instance for dictation. initSpeech must
 * run first, since it stores the context, opens the "com.iflytek.setting" preferences and creates
 * the recognizer that the other methods use. Each iatRecognize call clears the result map, resets
 * and applies the recognition parameters, then starts listening with the caller's listener and
 * returns the start code. setLanguage turns a stored language index into a language and an accent
 * preference.
 */
package com.bellalia.component.xunfei;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.bellalia.component.xunfei.listener.IatRecognizerListener;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SpeechIat {
    private static String TAG = SpeechIat.class.getSimpleName();
    private static SpeechIat mInstance;
    private static int flg = 0;
    /**
     * 语音听写对象
     */
    private SpeechRecognizer mIat;
    int ret = 0; // 函数调用返回值
    public String resultType = "json";
    private Context mContext;
    private String mLanguage;  //用户选择的language
    /**
     * 用HashMap存储听写结果
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private int selectedNum = 0;   //用户选择语音的language
    public SharedPreferences mSharedPreferences;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized SpeechIat getInstance() {
        if (mInstance == null)
            mInstance = new SpeechIat();
        return mInstance;
    }

    public void initSpeech(Context context) {
        mContext = context;
        mIatResults.clear();
        mSharedPreferences = mContext.getSharedPreferences(
                "com.iflytek.setting", Context.MODE_PRIVATE);
        // The outcome of initialization arrives later through mInitListener, and a failure is only
        // shown as a toast.
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);

    }

    /**
     * 初始化监听器
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(mContext, mContext.getString(R.string.ify_init_failed, code), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 参数设置
     */
    public void setParam() {
        mLanguage = "zh_cn";
        setParam(mLanguage);
    }

    /**
     * Clearing PARAMS first drops values from an earlier call. For "zh_cn" the accent comes from
     * "iat_language_preference" (default "mandarin"), so a stored "cantonese" gives zh_cn with a
     * Cantonese accent. Any other language is passed through with no accent, and a null language
     * throws.
     */
    public void setParam(String language) {
        mLanguage = language;
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);  //在线引擎

        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, resultType);

        if (language.equals("zh_cn")) {
            String lag = mSharedPreferences.getString(
                    "iat_language_preference", "mandarin");
            Log.e(TAG, "language:" + language); // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        } else {
            mIat.setParameter(SpeechConstant.LANGUAGE, language);
        }
        Log.e(TAG, "last language:" + mIat.getParameter(SpeechConstant.LANGUAGE));

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "5000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "10000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));
    }

    /**
     * This overload always uses "zh_cn" and ignores any mLanguage chosen by setLanguage.
     */
    public int iatRecognize(IatRecognizerListener recognizerListener) {
        mIatResults.clear();
        setParam();
        ret = mIat.startListening(recognizerListener);
        return ret;
    }

    public int iatRecognize(String language, IatRecognizerListener recognizerListener) {
        mIatResults.clear();
        setParam(language);
        ret = mIat.startListening(recognizerListener);
        return ret;
    }

    /**
     * Index 0 and index 1 both give "zh_cn" but store the accent "mandarin" or "cantonese", which
     * the next zh_cn setParam reads. Any other index gives "en_us" and leaves the stored accent
     * unchanged.
     */
    public void setLanguage() {
        selectedNum = SpeechIat.getInstance().mSharedPreferences.getInt("language_index", 0);
        if (selectedNum == 0) {  //普通话
            mLanguage = "zh_cn";
            SpeechIat.getInstance().mSharedPreferences.edit().putString("iat_language_preference", "mandarin").commit();
        } else if (selectedNum == 1) {   //广东话
            mLanguage = "zh_cn";
            SpeechIat.getInstance().mSharedPreferences.edit().putString("iat_language_preference", "cantonese").commit();
        } else {                   //英语
            mLanguage = "en_us";
        }
    }

    public SpeechRecognizer getIat() {
        return mIat;
    }

    /**
     * Returns the live map rather than a copy, and it is cleared whenever a recognition starts.
     */
    public HashMap<String, String> getIatResults() {
        return mIatResults;
    }

}
