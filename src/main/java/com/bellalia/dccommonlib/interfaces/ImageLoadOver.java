/*
 * Callback pair reporting how an image load ended, one method per outcome.
 */
package com.bellalia.dccommonlib.interfaces;

/**
 * 图片加载结果回调
 */
public interface ImageLoadOver {
    void loadOver();

    void loadErr();
}
