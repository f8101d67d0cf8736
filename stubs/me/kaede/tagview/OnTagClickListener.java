// Stand-in for TagView's OnTagClickListener (me.kaede.tagview, not on Maven Central), in the form the
// project calls it: the tag's position, the tag and its view.
package me.kaede.tagview;

import android.view.View;

public interface OnTagClickListener {
    void onTagClick(int position, Tag tag, View view);
}
