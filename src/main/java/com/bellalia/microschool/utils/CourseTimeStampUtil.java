/*
 * Stamps course items with a server time. One overload applies a single shared time to every item;
 * the other copies each item's own currentTime.
 */
package com.bellalia.microschool.utils;

import com.bellalia.common.utils.CheckUtils;
import com.bellalia.microschool.data.WxtCourseItemModel;

import java.util.List;

public class CourseTimeStampUtil {

    public static void addTimeStamp(List<WxtCourseItemModel> list,long cacheServerTime){
        // An empty list or a time of zero or less leaves every item unchanged.
        if(!CheckUtils.isEmpty(list) && cacheServerTime > 0){
            for (WxtCourseItemModel item:list) {
                item.cacheServerTime = cacheServerTime;
            }
        }
    }

    public static void addTimeStamp(List<WxtCourseItemModel> list){
        if(!CheckUtils.isEmpty(list)){
            for (WxtCourseItemModel item:list) {
                // Null items, and items whose currentTime is zero or less, keep their previous
                // cacheServerTime.
                if(item != null && item.currentTime > 0){
                    item.cacheServerTime = item.currentTime;
                }
            }
        }
    }
}
