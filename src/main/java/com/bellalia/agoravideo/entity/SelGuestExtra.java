package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** What the guest picker gets: where it was opened from, the IM group, edit mode. */
public class SelGuestExtra implements Serializable {
    public String fromClass;
    public String imGroupId;
    public boolean toEdit;
}
