package com.bellalia.yiyaoren.videomeeting.entity;

/**
 * A temporary (guest) account for joining a meeting without logging in.
 */
public class TempUser {
    public String token;
    public String userId;
}
