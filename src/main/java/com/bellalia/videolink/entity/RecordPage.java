package com.bellalia.videolink.entity;

import java.util.List;

/**
 * One page of account records.
 */
public class RecordPage<T> {
    private List<T> records;

    public List<T> getRecords() {
        return records;
    }
}
