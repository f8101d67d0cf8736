package com.bellalia.wwhappy.data;

/**
 * The answer given to one question: the question's seq and the chosen option's seq as text
 * ("" when unanswered).
 */
public class HappyAnswer {
    private int seq;
    private String answer;

    public HappyAnswer(int seq, String answer) {
        this.seq = seq;
        this.answer = answer;
    }

    public int getSeq() {
        return seq;
    }

    public String getAnswer() {
        return answer;
    }
}
