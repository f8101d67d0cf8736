/*
 * Response body for submitting answers; the outcome comes back as an int result inside data.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

public class HappyActSubmitResponse extends BaseResponse {
 public Data data;

 public static class Data {
  public int result;
 }

}
