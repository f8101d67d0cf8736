/*
 * Static fastjson wrappers that turn beans into JSON text, and JSON text into one bean or a list
 * of beans of the given class.
 */
package com.bellalia.common.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** JSON text to beans and back (fastjson). */
public class JsonMananger {

    public static String beanToJson(Object bean) {
        return JSON.toJSONString(bean);
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
