package com.bellalia.yiyaorenProfessionLibrary.entity;

/**
 * EventBus signal that people/team data changed: tab names the page to reload (90002: colleague
 * teams), type the change (10001...10007), params an optional id (e.g. the created team).
 */
public class RefreshDataEvent {
    public int tab;
    public int type;
    public String params;
}
