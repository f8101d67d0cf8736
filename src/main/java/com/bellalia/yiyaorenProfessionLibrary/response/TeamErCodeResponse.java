/*
 * A team name, a short URL and a note, all plain strings.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

/**
 * 获取二维码信息
 */
public class TeamErCodeResponse {
    public String teamName;
    public String shortUrl;
    public String note;
}
