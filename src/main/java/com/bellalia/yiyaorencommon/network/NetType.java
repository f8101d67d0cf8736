/*
 * Network kinds that a NetWork annotation can request, with AUTO as the default.
 */
package com.bellalia.yiyaorencommon.network;

public enum NetType {
	AUTO, WIFI, CMNET, CMWAP, NONE;
}
