/*
 * Holds only a name, and CircleEntity keeps a list of these.
 */
package com.bellalia.mumcircle.entity;

public class RecomendInfo {

    public String name;
}
