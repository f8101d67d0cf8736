package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseModel;

/**
 * The look and voice of a promotion. type 1 is a background with an animated character package
 * (a zip of frames), type 2 a single background picture. voiceType, speed, tone and volume are
 * handed to the speech engine.
 */
public class PromotionTemplate extends BaseModel {
	private int type;
	private String backgroundPicUrl;
	private String charactorPicUrl;
	private String voiceType;
	private int speed;
	private int tone;
	private int volume;

	public int getType() {
		return type;
	}

	public String getBackgroundPicUrl() {
		return backgroundPicUrl;
	}

	public String getCharactorPicUrl() {
		return charactorPicUrl;
	}

	public String getVoiceType() {
		return voiceType;
	}

	public int getSpeed() {
		return speed;
	}

	public int getTone() {
		return tone;
	}

	public int getVolume() {
		return volume;
	}
}
