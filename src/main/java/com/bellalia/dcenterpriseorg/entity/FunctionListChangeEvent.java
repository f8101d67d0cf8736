/*
 * Empty marker event signalling that the home function list must be reloaded.
 */
package com.bellalia.dcenterpriseorg.entity;

public class FunctionListChangeEvent {

    /**
     * 当功能列表发生改变后，用户可能更改了名称和排序，需要重新加载首页功能列表
     */
}
