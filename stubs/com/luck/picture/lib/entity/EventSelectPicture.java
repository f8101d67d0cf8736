// Stand-in for EventSelectPicture, the customised PictureSelector fork's event of newly picked or shot
// media, posted on its RxBus (not on Maven Central).
package com.luck.picture.lib.entity;

import java.util.List;

public class EventSelectPicture {
    public int what;
    public List<LocalMedia> medias;

    public EventSelectPicture(int what, List<LocalMedia> medias) {
        this.what = what;
        this.medias = medias;
    }
}
