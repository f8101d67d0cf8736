/*
 * Holds a title, its color and a titleTr string. toString quotes all three, so null fields print
 * as 'null'.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class TitleBean {
    public String title;
    public String color;
    public String titleTr;

    @Override
    public String toString() {
        return "TitleBean{" +
                "title='" + title + '\'' +
                ", color='" + color + '\'' +
                ", titleTr='" + titleTr + '\'' +
                '}';
    }

}
