/*
 * A team id, plus the new name, description and logo image for that team.
 */
package com.bellalia.yiyaorenProfessionLibrary.request;

public class UpdateTeamInfo {
    public String teamId;
    public String teamName;
    public String description;
    public String logoImage;
}
