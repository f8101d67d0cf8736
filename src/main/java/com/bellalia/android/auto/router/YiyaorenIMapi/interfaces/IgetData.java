/*
 * A generic result callback in which a string key tags an untyped value that the receiver has to
 * cast.
 */
package com.bellalia.android.auto.router.YiyaorenIMapi.interfaces;

public interface IgetData {
    void getData(String key, Object data);
}
