/*
 * Wraps one TeamHomePageResponse in its data field.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

public class TeamResponse {
    public TeamHomePageResponse data;
}
