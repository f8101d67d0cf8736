/*
 * Question model with its name, score, sequence and options; each option has its own seq, answer
 * text, right flag and selected flag.
 */
package com.bellalia.wwhappy.data;

import java.util.List;

public class HappyActQuestionModel {
 public String name;
 public int score;
 public int seq;
 public List<Options> options;

 public static class Options {
  public int seq;
  public String name;
  public String answer;
  public int ifRight;
  public boolean selected;
 }
}
