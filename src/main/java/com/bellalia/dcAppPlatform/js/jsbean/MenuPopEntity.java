/*
 * Describes a pop-up menu: a title with its own callback id, a color, a list of menu items and a
 * share payload. The field names match the sample JSON in the comment below, and the class holds
 * no logic.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

import java.util.List;

public class MenuPopEntity {


    /**
     * isBack : false
     * popTitle : 弹框标题
     * popTitleCallBackId : ddd
     * color : white
     * menuList : [{"text":"menu1","type":"openWithBrowser","callBackId":"1111"},{"text":"刷新1","type":"refresh"},{"text":"menu2","type":"custom","callBackId":"222"}]
     * shareData : {"title":"xxx","url":"http://www.baidu.com","description":"描述","appLogo":"appLogo","appName":"应用","isShowExt":"1"}
     */

    public boolean isBack;
    public String popTitle;
    public String popTitleCallBackId;
    public String color;
    /**
     * May be null or empty, since nothing here sets it.
     */
    public List<MenuListBean> menuList;
    /**
     * This is a different class from MenuButtonBean.ShareDataBean even though both have the same
     * six fields, so an instance of one cannot be assigned to the other.
     */
    public ShareDataBean shareData;

    /**
     * Each item's type is a free string; the constants name the three values shown in the sample.
     */
    public static class MenuListBean {
        /**
         * text : menu1
         * type : openWithBrowser
         * callBackId : 1111
         */
        public static final String TYPE_OPENWITHBROWSER = "openWithBrowser";
        /**
         * In the sample the refresh item has no callBackId, so that field may be null for such
         * items.
         */
        public static final String TYPE_REFLASH = "refresh";
        public static final String TYPE_CUSTOM = "custom";
        public String text;
        public String type;
        public String callBackId;

    }

    /**
     * isShowExt is a string, as in the sample value "1", not a boolean.
     */
    public static class ShareDataBean {
        /**
         * title : xxx
         * url : http://www.baidu.com
         * description : 描述
         * appLogo : appLogo
         * appName : 应用
         * isShowExt : 1
         */

        public String title;
        public String url;
        public String description;
        public String appLogo;
        public String appName;
        public String isShowExt;
    }
}
