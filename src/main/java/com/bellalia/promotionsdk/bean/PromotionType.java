/*
 * Codes 1 to 5 for promotion item kinds, matching PromotionItem.type.
 */
package com.bellalia.promotionsdk.bean;

public interface PromotionType {
	int VOICE = 0x01;//图片、音频
	int SURVEY = 0x02;//问卷
	int REDPACKAGE = 0x03;//红包
	int VIDEO = 0x04;
	int PPT = 0x05;
}
