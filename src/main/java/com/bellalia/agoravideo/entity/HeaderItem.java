/*
 * Describes one tile of the meeting home header by id, text and icon. makeDefault looks up both
 * the text and the icon at the same itemId index in two parallel arrays.
 */
package com.bellalia.agoravideo.entity;

import com.bellalia.agoravideo.R;
import com.bellalia.imsdk.ImSdk;

import java.io.Serializable;

/** An entry of the meeting home header: itemId says what a tap opens (see VMeetingMainFragment). */
public class HeaderItem implements Serializable {
    /**
     * This array must line up with ICONS entry for entry: index i gives both the label and the
     * icon of itemId i.
     */
    private static final int[] TEXTS = {R.string.vmeeting_header_join, R.string.vmeeting_header_personal,
            R.string.vmeeting_header_start, R.string.vmeeting_header_manage, R.string.vmeeting_header_history,
            R.string.vmeeting_header_order, R.string.vmeeting_header_calendar};
    private static final int[] ICONS = {R.drawable.vmeeting_header_join, R.drawable.vmeeting_header_personal,
            R.drawable.vmeeting_header_start, R.drawable.vmeeting_header_manage, R.drawable.vmeeting_header_history,
            R.drawable.vmeeting_header_order, R.drawable.vmeeting_header_calendar};

    public int itemId;
    public String text;
    public int resId;

    /** The default entry itemId (0 join ... 6 calendar). */
    public static HeaderItem makeDefault(int itemId) {
        HeaderItem item = new HeaderItem();
        item.itemId = itemId;
        // An itemId outside 0 to 6 throws ArrayIndexOutOfBoundsException; for example, 2 gives the
        // start label and icon. The string is resolved now, from the SDK's context.
        item.text = ImSdk.getInstance().context.getString(TEXTS[itemId]);
        item.resId = ICONS[itemId];
        return item;
    }
}
