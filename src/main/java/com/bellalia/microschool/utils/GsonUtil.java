/*
 * JSON helpers built on two parsers. The Class overload goes through JsonMananger, and the Type
 * overload goes through fastjson's JSON.parseObject, which handles generic types such as lists.
 * Both parse methods turn any exception into null, so bad input looks the same as an absent
 * result. toJson catches nothing.
 */
package com.bellalia.microschool.utils;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.json.JsonMananger;

import java.lang.reflect.Type;

public class GsonUtil {

    public static <T> T fromJson(String jsonStr, Class<T> clazz) {
        try {
            return JsonMananger.jsonToBean(jsonStr, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type typeofT) {
        try {
            return JSON.parseObject(json, typeofT);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> String toJson(T object){
        return JsonMananger.beanToJson(object);
    }
}
