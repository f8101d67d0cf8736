/*
 * A model built either from a name and a resource id or from all six fields. The no-argument
 * constructor leaves every field at its default.
 */
package com.bellalia.imsdk.entity;

import com.bellalia.common.http.BaseModel;

public class MoreItem extends BaseModel{
    public String name;
    public int resId;


    /**
     * 聊天配置接口中用于更多配置的4个字段
     */
    public String icon;

    public String name_en;
    public String key;
    public String onclickEvent;

    /**
     * Leaves icon, key, name_en and onclickEvent null.
     */
    public MoreItem(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    /**
     * The arguments put key before name_en, which is not the order the fields are declared in.
     */
    public MoreItem(String name, int resId, String icon, String key, String name_en, String onclickEvent) {
        this.name = name;
        this.resId = resId;
        this.icon = icon;
        this.key = key;
        this.name_en = name_en;
        this.onclickEvent = onclickEvent;
    }

    public MoreItem() {
    }


}
