/*
 * Supplies request parameters as a mutable map from names to values of any type.
 */
package com.bellalia.microschool.interfaces;

import java.util.HashMap;

public interface WXTNewLessonInter {
    HashMap<String,Object> getRequestParams();
}
