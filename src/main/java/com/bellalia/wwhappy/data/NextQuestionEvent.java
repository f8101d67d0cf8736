/*
 * Event carrying a question sequence number and an answer sequence number, both set in the
 * constructor.
 */
package com.bellalia.wwhappy.data;

public class NextQuestionEvent {

    public int questionSeq;
    public int  answerSeq;

    public NextQuestionEvent(int questionSeq, int answerSeq) {
        this.questionSeq = questionSeq;
        this.answerSeq = answerSeq;
    }
}
