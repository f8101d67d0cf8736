package com.bellalia.common.media.entity;

/** Promotion jump parameters as the push JSON carries them. */
public class PromotionParams {

    public String id;
    public String action;
}
