package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseModel;

/**
 * One page of a picture item: its text and the recorded voice for it (url; when
 * empty the text is spoken).
 */
public class PicText extends BaseModel {
	private String text;
	private String url;

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}
}
