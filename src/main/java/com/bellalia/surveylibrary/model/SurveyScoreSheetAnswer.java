package com.bellalia.surveylibrary.model;

/**
 * The option chosen for one question of a score sheet (both by seq).
 */
public class SurveyScoreSheetAnswer {
	private int seq;
	private int answer;

	public SurveyScoreSheetAnswer(int seq, int answer) {
		this.seq = seq;
		this.answer = answer;
	}

	public int getSeq() {
		return seq;
	}

	public void setAnswer(int answer) {
		this.answer = answer;
	}
}
