/*
 * Holds one answered question: the question's seq, the chosen option seqs as an array, and any
 * free text entered.
 */
package com.bellalia.surveylibrary.model;

public class AnswerDetail {

	private String seq;
	private String[] optionSeqs;
	private String text;
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String[] getOptionSeqs() {
		return optionSeqs;
	}
	public void setOptionSeqs(String[] optionSeqs) {
		this.optionSeqs = optionSeqs;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

}
