/*
 * Configuration holder for page strings, share and activation text, and a banner list. Each
 * top-level field is public and also has a getter and setter that read or write it directly, with
 * no copies, checks or defaults, so anything never set stays null. Banners use BannerListBean,
 * whose fields are private and reached only through its accessors.
 */
package com.bellalia.videolink.entity;

import java.util.List;

public class HomeConfigInfo {

    /**
     * Because these fields are public, a direct write and a setter call change the same value, and
     * neither path checks the content.
     */
    public String appDownloadPage;
    public String shareWxFriendPage;
    public String appDownloadWxContent;
    public String meetingRecordPage;
    public String mallPage;
    public String meetingNumberActivationPage;
    public String meetingNumberActivationContent;
    public String myOrderPage;
    public String applyFriendInvitationPage;
    public String addMeetingRoomCubePage;
    public String upgradeMeetingRoomCubeVolumePage;
    public String prestoreMeetingRoomTimeVolumePage;
    public String prolongMeetingRoomExpiryDatePage;
    public String openMeetingRoomTimePage;
    public String shareWxFriendContent;
    /**
     * Holds whatever list reference was assigned; nothing here creates an empty list, so it is
     * null until set.
     */
    public List<BannerListBean> bannerList;

    /**
     * Getters hand back the field as it is, null included.
     */
    public String getAppDownloadPage() {
        return appDownloadPage;
    }

    public void setAppDownloadPage(String appDownloadPage) {
        this.appDownloadPage = appDownloadPage;
    }

    public String getAppDownloadWxContent() {
        return appDownloadWxContent;
    }

    public void setAppDownloadWxContent(String appDownloadWxContent) {
        this.appDownloadWxContent = appDownloadWxContent;
    }

    public String getMallPage() {
        return mallPage;
    }

    public void setMallPage(String mallPage) {
        this.mallPage = mallPage;
    }

    public String getMeetingRecordPage() {
        return meetingRecordPage;
    }

    public void setMeetingRecordPage(String meetingRecordPage) {
        this.meetingRecordPage = meetingRecordPage;
    }

    public String getMeetingNumberActivationPage() {
        return meetingNumberActivationPage;
    }

    public void setMeetingNumberActivationPage(String meetingNumberActivationPage) {
        this.meetingNumberActivationPage = meetingNumberActivationPage;
    }

    public String getMeetingNumberActivationContent() {
        return meetingNumberActivationContent;
    }

    public void setMeetingNumberActivationContent(String meetingNumberActivationContent) {
        this.meetingNumberActivationContent = meetingNumberActivationContent;
    }

    public String getMyOrderPage() {
        return myOrderPage;
    }

    public void setMyOrderPage(String myOrderPage) {
        this.myOrderPage = myOrderPage;
    }

    public String getApplyFriendInvitationPage() {
        return applyFriendInvitationPage;
    }

    public void setApplyFriendInvitationPage(String applyFriendInvitationPage) {
        this.applyFriendInvitationPage = applyFriendInvitationPage;
    }

    public String getUpgradeMeetingRoomCubeVolumePage() {
        return upgradeMeetingRoomCubeVolumePage;
    }

    public void setUpgradeMeetingRoomCubeVolumePage(String upgradeMeetingRoomCubeVolumePage) {
        this.upgradeMeetingRoomCubeVolumePage = upgradeMeetingRoomCubeVolumePage;
    }

    public String getPrestoreMeetingRoomTimeVolumePage() {
        return prestoreMeetingRoomTimeVolumePage;
    }

    public void setPrestoreMeetingRoomTimeVolumePage(String prestoreMeetingRoomTimeVolumePage) {
        this.prestoreMeetingRoomTimeVolumePage = prestoreMeetingRoomTimeVolumePage;
    }

    public String getProlongMeetingRoomExpiryDatePage() {
        return prolongMeetingRoomExpiryDatePage;
    }

    public void setProlongMeetingRoomExpiryDatePage(String prolongMeetingRoomExpiryDatePage) {
        this.prolongMeetingRoomExpiryDatePage = prolongMeetingRoomExpiryDatePage;
    }

    public String getOpenMeetingRoomTimePage() {
        return openMeetingRoomTimePage;
    }

    public void setOpenMeetingRoomTimePage(String openMeetingRoomTimePage) {
        this.openMeetingRoomTimePage = openMeetingRoomTimePage;
    }

    public String getShareWxFriendContent() {
        return shareWxFriendContent;
    }

    public void setShareWxFriendContent(String shareWxFriendContent) {
        this.shareWxFriendContent = shareWxFriendContent;
    }

    public String getShareWxFriendPage() {
        return shareWxFriendPage;
    }

    public void setShareWxFriendPage(String shareWxFriendPage) {
        this.shareWxFriendPage = shareWxFriendPage;
    }

    public String getAddMeetingRoomCubePage() {
        return addMeetingRoomCubePage;
    }

    public void setAddMeetingRoomCubePage(String addMeetingRoomCubePage) {
        this.addMeetingRoomCubePage = addMeetingRoomCubePage;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes banners changes this
     * object's list.
     */
    public List<BannerListBean> getBannerList() {
        return bannerList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setBannerList(List<BannerListBean> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * Holds the same four values as HomeConfig.BannerInfoVO (image, text, protocol, location
     * list), but as private fields reached only through accessors.
     */
    public static class BannerListBean {

        private String protocol;
        private String content;

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        /**
         * bgImg and showLocation follow the same rule as the other fields: they are null until set
         * and have no default.
         */
        private String bgImg;
        private List<String> showLocation;

        public String getBgImg() {
            return bgImg;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Returns the stored list, not a copy, and returns null when none was set.
         */
        public List<String> getShowLocation() {
            return showLocation;
        }

        public void setShowLocation(List<String> showLocation) {
            this.showLocation = showLocation;
        }
    }
}
