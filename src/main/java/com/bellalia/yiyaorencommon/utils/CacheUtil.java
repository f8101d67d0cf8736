/*
 * Writes an object to the cache under a key on the shared thread pool, so the caller returns
 * before the write finishes.
 */
package com.bellalia.yiyaorencommon.utils;

import com.bellalia.common.utils.CacheManager;
import com.bellalia.common.utils.DcThreadPool;

public class CacheUtil {

    public static void writeObject(final Object object, final String key) {
        DcThreadPool.excute(new Runnable() {
            @Override
            public void run() {
                CacheManager.writeObject(object, key);
            }
        });
    }

}
