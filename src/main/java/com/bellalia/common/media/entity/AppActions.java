package com.bellalia.common.media.entity;

import java.io.Serializable;

/** An action of a light app; stored serialized inside the app rows, so it stays Serializable. */
public class AppActions implements Serializable {

    public String actionCode;
    /** 1 aim action, 2 source action (the DAO's filters). */
    public int fileDeal;
}
