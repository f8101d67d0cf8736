/*
 * Request body carrying a new team's name, description and logo.
 */
package com.bellalia.mumcircle.entity;

public class CreateTeamRequest {
    public String name;
    public String description;
    public String logo;
}
