package com.bellalia.common.widget.dialogfragment;

import java.io.Serializable;

/**
 * One entry of a bottom list: the text shown and an id for the caller.
 */
public class ListItem implements Serializable {

    public final String text;
    public final int id;

    public ListItem(String text, int id) {
        this.text = text;
        this.id = id;
    }
}
