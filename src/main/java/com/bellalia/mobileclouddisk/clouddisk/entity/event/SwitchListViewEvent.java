/*
 * Immutable event holding one flag: true means grid layout, false means the other layout.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity.event;

public class SwitchListViewEvent {
    public final boolean isGridView;
    public SwitchListViewEvent(boolean isGrid) {
        this.isGridView=isGrid;
    }
}
