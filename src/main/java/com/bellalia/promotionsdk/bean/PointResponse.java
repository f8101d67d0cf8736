package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseResponse;

/**
 * Answer to claiming an activity reward: the points (学币) given.
 */
public class PointResponse extends BaseResponse {

	private Point data;

	public Point getData() {
		return data;
	}

	public static class Point {
		private int rewardAmount;

		public int getRewardAmount() {
			return rewardAmount;
		}
	}
}
