package com.xiao.nicevideoplayer;

/**
 * One playback speed row: its label and whether it is the chosen one.
 */
public class SpeedModel {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
