/*
 * An immutable event whose constructor argument photoPath is stored as headPic and returned by
 * getHeadPic.
 */
package com.bellalia.android.auto.router.YiyaorenIMapi.model;

public class SxtUpdateUserInfoEvent {

    private String headPic;

    public SxtUpdateUserInfoEvent(String photoPath) {
        this.headPic = photoPath;
    }

    public String getHeadPic() {
        return headPic;
    }
}
