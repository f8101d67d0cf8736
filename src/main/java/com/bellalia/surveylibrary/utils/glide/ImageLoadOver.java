package com.bellalia.surveylibrary.utils.glide;

/**
 * Told when an image load ended (loaded or failed).
 */
public interface ImageLoadOver {
    void loadOver();
}
