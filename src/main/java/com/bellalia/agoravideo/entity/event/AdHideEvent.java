package com.bellalia.agoravideo.entity.event;

/** The meeting home's ad should hide. */
public class AdHideEvent {
}
