/*
 * Holds two course totals, forecast and look-back, each with a breakdown by label as LabelCount
 * entries. Each entry pairs a label with a course count. Nothing here checks that the label counts
 * add up to the matching total, and both lists stay null until set.
 */
package com.bellalia.microschool.data.bean;

import java.util.List;

public class WXTCourseCount {

    private int forecastCount;
    private int lookBackCount;
    private List<LabelCount> forecastLabel;
    private List<LabelCount> lookBackLabel;

    public int getForecastCount() {
        return forecastCount;
    }

    public void setForecastCount(int forecastCount) {
        this.forecastCount = forecastCount;
    }

    public int getLookBackCount() {
        return lookBackCount;
    }

    public void setLookBackCount(int lookBackCount) {
        this.lookBackCount = lookBackCount;
    }

    public List<LabelCount> getForecastLabel() {
        return forecastLabel;
    }

    public void setForecastLabel(List<LabelCount> forecastLabel) {
        this.forecastLabel = forecastLabel;
    }

    public List<LabelCount> getLookBackLabel() {
        return lookBackLabel;
    }

    public void setLookBackLabel(List<LabelCount> lookBackLabel) {
        this.lookBackLabel = lookBackLabel;
    }

    /**
     * One label with its course count, where the count defaults to 0 and the label to null.
     */
    public static class LabelCount {

        private String label;
        private int courseCount;

        public int getCourseCount() {
            return courseCount;
        }

        public void setCourseCount(int courseCount) {
            this.courseCount = courseCount;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
