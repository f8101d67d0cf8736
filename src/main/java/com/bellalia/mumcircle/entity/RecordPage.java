/*
 * Generic holder for one page of records. The list starts empty, so getRecords returns no null
 * unless setRecords stores one.
 */
package com.bellalia.mumcircle.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of account records.
 */
public class RecordPage<T> {
    private List<T> records = new ArrayList<>();

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }
}
