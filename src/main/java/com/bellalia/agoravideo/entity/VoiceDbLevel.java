/*
 * Pairs a decibel level with a duration value.
 */
package com.bellalia.agoravideo.entity;

public class VoiceDbLevel {

    public int decibelLevel;
    public long duration;
}
