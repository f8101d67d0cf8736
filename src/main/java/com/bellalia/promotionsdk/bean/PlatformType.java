/*
 * Two integer platform codes, 1 and 2, kept as interface constants.
 */
package com.bellalia.promotionsdk.bean;

public interface PlatformType {
	int YSQ = 0x01;
	int YQQ = 0x02;
}
