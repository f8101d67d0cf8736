/*
 * Response body for an activity's ranking. Data holds the activity id, slogan, total points, unit,
 * the caller's own Rank and the full ranking list. Every field is kept as parsed, mostly as
 * strings. All three classes override toString to print their fields, with Data and Rank nested,
 * so logging the response shows the whole tree.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

public class HappyActRankResponse extends BaseResponse {
 public Data data;

 @Override
 public String toString() {
  return "HappyActRankResponse{" +
          "data=" + data +
          '}';
 }

 public static class Data {
  public String activityId;
  public String slogan;
  public String totalIntegral;
  public String unit;
  public Rank myRank;
  public ArrayList<Rank> rankingList;


  /**
   * Prints rankingList through ArrayList.toString, which calls Rank.toString on each entry; a null
   * list or myRank prints as null.
   */
  @Override
  public String toString() {
   return "Data{" +
           "activityId='" + activityId + '\'' +
           ", slogan='" + slogan + '\'' +
           ", totalIntegral='" + totalIntegral + '\'' +
           ", unit='" + unit + '\'' +
           ", myRank=" + myRank +
           ", rankingList=" + rankingList +
           '}';
  }
 }

 public static class Rank {
  public String amount;
  public String seq;
  public String userId;
  public String name;
  public String avatar;
  public String headPic;
  /**
   * score is the only numeric field here; amount and seq stay strings, so any ordering by them is
   * text-based unless parsed.
   */
  public int score;

  @Override
  public String toString() {
   return "Rank{" +
           "amount='" + amount + '\'' +
           ", seq='" + seq + '\'' +
           ", userId='" + userId + '\'' +
           ", name='" + name + '\'' +
           ", avatar='" + avatar + '\'' +
           ", headPic='" + headPic + '\'' +
           ", score=" + score +
           '}';
  }
 }
}
