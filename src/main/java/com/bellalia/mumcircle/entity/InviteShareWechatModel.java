/*
 * BaseModel subclass holding what an invitation share needs. That covers the card's title, text
 * and image, the poster's background, QR code, tip, text and image URL, the share link and its
 * short form, the circle name, a note and an integer share type. Every field is private and has
 * one plain getter and setter pair with no checks or conversions, so a getter returns exactly what
 * was last set. A string that was never set stays null, and shareType stays 0.
 */
package com.bellalia.mumcircle.entity;

import com.bellalia.common.http.BaseModel;

public class InviteShareWechatModel extends BaseModel {
    private String shareCardImage;
    private String shareCardText;
    private String shareCardTitle;
    private String shareImageBack;
    private String shareImageQrCode;
    private String shareImageQrCodeTip;
    private String shareImageText;
    private String shareImageUrl;
    /**
     * No range is enforced here, so any int is stored as given.
     */
    private int shareType;
    private String shareUrl;
    private String circleName;
    private String note;
    /**
     * shortUrl and note match the two fields of MessageInfo.
     */
    private String shortUrl;
    public String getShareCardImage() {
        return shareCardImage;
    }

    public void setShareCardImage(String shareCardImage) {
        this.shareCardImage = shareCardImage;
    }

    public String getShareCardText() {
        return shareCardText;
    }

    public void setShareCardText(String shareCardText) {
        this.shareCardText = shareCardText;
    }

    public String getShareCardTitle() {
        return shareCardTitle;
    }

    public void setShareCardTitle(String shareCardTitle) {
        this.shareCardTitle = shareCardTitle;
    }

    public String getShareImageBack() {
        return shareImageBack;
    }

    public void setShareImageBack(String shareImageBack) {
        this.shareImageBack = shareImageBack;
    }

    public String getShareImageQrCode() {
        return shareImageQrCode;
    }

    public void setShareImageQrCode(String shareImageQrCode) {
        this.shareImageQrCode = shareImageQrCode;
    }

    public String getShareImageQrCodeTip() {
        return shareImageQrCodeTip;
    }

    public void setShareImageQrCodeTip(String shareImageQrCodeTip) {
        this.shareImageQrCodeTip = shareImageQrCodeTip;
    }

    public String getShareImageText() {
        return shareImageText;
    }

    public void setShareImageText(String shareImageText) {
        this.shareImageText = shareImageText;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }
}
