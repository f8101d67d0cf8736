package com.bellalia.yiyaoren.login.model;

import java.io.Serializable;

/**
 * Function: Base Entity for HTTP API
 */
public abstract class BaseModel implements Serializable {

    private static final long serialVersionUID = 2085645529977627985L;

}
