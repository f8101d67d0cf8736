// Stand-in for TagView's Tag (me.kaede.tagview, not on Maven Central): one tag's text, id and look.
package me.kaede.tagview;

import android.graphics.drawable.Drawable;

public class Tag {
    public String tagId;
    public String text;
    public Drawable background;
    public int tagTextColorRes;
    public float tagTextSize = 14;

    public Tag(String text) {
        this.text = text;
    }
}
