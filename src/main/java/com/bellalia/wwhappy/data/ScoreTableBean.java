package com.bellalia.wwhappy.data;

/**
 * A score sheet that an activity can use: its id (unionId) and title.
 */
public class ScoreTableBean {
    private String unionId;
    private String title;

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
