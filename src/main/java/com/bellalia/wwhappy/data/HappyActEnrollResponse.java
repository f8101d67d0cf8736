/*
 * Response body for enrolling in an activity: a result string plus the list of questions sent
 * back.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

public class HappyActEnrollResponse extends BaseResponse {
 public Data data;

 public static class Data {
  public String result;
  public ArrayList<HappyActQuestionModel> questions;
 }
}
