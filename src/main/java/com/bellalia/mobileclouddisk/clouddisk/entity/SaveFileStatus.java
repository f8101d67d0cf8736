package com.bellalia.mobileclouddisk.clouddisk.entity;

/**
 * Server task that saves shared files by code: its id, and, when polled, its state ("10004" done,
 * "10003" failed with taskRemark).
 */
public class SaveFileStatus {
    private String id;
    private String taskState;
    private String taskRemark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getTaskRemark() {
        return taskRemark;
    }

    public void setTaskRemark(String taskRemark) {
        this.taskRemark = taskRemark;
    }
}
