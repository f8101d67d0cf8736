/*
 * Public-field holder for page strings, activation content and banners; each banner holds an image
 * string, text, protocol and location list.
 */
package com.bellalia.videolink.entity;

import java.util.List;

public class HomeConfig {

    public String meetingNumberActivationPage;
    public String meetingNumberActivationContent;
    public String meetingRecordPage;
    public List<BannerInfoVO> bannerList;


    public static class BannerInfoVO {
        public String bgImg;
        public String content;
        public String protocol;
        public List<String> showLocation;
    }
}
