package com.bellalia.yiyaorenProfessionLibrary.db.entity;

import java.io.Serializable;

/**
 * One phone-book contact: name, number, index letter, and when matched to a user of the app
 * its userId, head picture and status ("2": already in the inviting user's team).
 */
public class ContactsInfo implements Serializable {
    private String name;
    private String phone;
    private String letter;
    private String bitmap;
    public String status;
    public String userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }
}
