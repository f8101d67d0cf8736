/*
 * Empty serializable base type that LocationBean extends.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

import java.io.Serializable;

public class LocationCustom implements Serializable {
}
