/*
 * Static helpers that build a SoundPool with up to 10 streams and play a loaded sound once at full
 * volume and normal speed. They also release the pool. play and release do nothing when given a
 * null pool.
 */
package com.bellalia.wwhappy.utils;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPoolHelper {
    private static final int MAX_STREAMS = 10;
    private static final int QUALITY_DEFAULT = 0;

    //创建播放器
    public static SoundPool create() {
        SoundPool soundPool = null;
        //api版本小于21，调用过期方法
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the stream-type constructor is used, with music as the stream. The
            // Builder path leaves audio attributes at their defaults.
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, QUALITY_DEFAULT);
        } else {
            soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
        }
        return soundPool;
    }

    //播放
    public static void play(SoundPool pool, int soundID) {
        if (pool == null) return;
        //第一个参数是 加载后返回的声音ID
        //第二个参数是 左声道音量
        //第三个参数是 右声道音量
        //第四个参数是 优先级，0最低
        //第五个参数是 重播次数，0不重播，-1永久播放
        //第六个参数是 回放速度，1.0为正常速度（0.5~2.0）
        pool.play(soundID, 1, 1, 0, 0, 1);
    }

    //释放
    public static void release(SoundPool pool) {
        if (pool == null) return;
        pool.release();
    }

}
