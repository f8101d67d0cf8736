/*
 * One score-sheet question with its score and options; each option also has a selected flag that
 * can be changed alongside ifRight and answer.
 */
package com.bellalia.surveylibrary.model;

import java.util.List;

public class ScoreSheetQuestionModel{

    public int seq;
    public String name;
    public List<Options> options;
    public int score;

    public static class Options{

        public int seq;
        public String name;
        public int ifRight;
        public String answer;
        public boolean selected;
    }
}
