/*
 * Generic callback that passes a value of any type, tagged by a string key.
 */
package com.bellalia.dcenterpriseorg.interfaces;

public interface IgetData {
    void getData(String key, Object object);
}
