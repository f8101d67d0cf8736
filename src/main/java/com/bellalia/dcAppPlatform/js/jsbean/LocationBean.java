/*
 * Serializable location result: latitude and longitude as doubles, province, city and district
 * names, and three address forms. It also has an isBack flag that starts false, and toString lists
 * every field.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

import java.io.Serializable;

/**
 * The base class is empty, so all of this object's state is declared here.
 */
public class LocationBean extends LocationCustom implements Serializable{

    public boolean isBack = false;
    public double latitude;//纬度
    public double longitude;//经度
    public String province;//省
    public String city;//市
    public String district;//区
    public String name;//地址名
    public String  address;//简短地址名
    public String addressdetail;//地址名+周围地址名

    /**
     * Strings are wrapped in quotes and numbers and the flag are not, so a null city prints as
     * city='null' and latitude 0 prints as latitude=0.0.
     */
    @Override
    public String toString() {
        return "LocationBean{" +
                "isBack=" + isBack +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", addressdetail='" + addressdetail + '\'' +
                '}';
    }
}
