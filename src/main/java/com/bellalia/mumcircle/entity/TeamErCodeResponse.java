/*
 * Response holding a single invitation short link.
 */
package com.bellalia.mumcircle.entity;

public class TeamErCodeResponse {
    public String shortUrl; // 邀请短链地址
}
