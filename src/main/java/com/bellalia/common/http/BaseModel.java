package com.bellalia.common.http;

import java.io.Serializable;

/** Common base of the entity beans. */
public class BaseModel implements Serializable {
}
