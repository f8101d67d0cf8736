/*
 * Read-only holder for an order's number and title, filled from the server's answer.
 */
package com.bellalia.videolink.entity;

/**
 * One order of the user.
 */
public class OrderInfo {
    private String orderNumber;
    private String orderTitle;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderTitle() {
        return orderTitle;
    }
}
