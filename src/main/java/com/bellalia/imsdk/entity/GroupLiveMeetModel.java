package com.bellalia.imsdk.entity;

import java.io.Serializable;

/** A live meeting of a group. */
public class GroupLiveMeetModel implements Serializable {
}
