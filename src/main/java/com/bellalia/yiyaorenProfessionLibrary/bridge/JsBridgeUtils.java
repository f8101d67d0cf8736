/*
 * Holds the intent key string "activityId" as a shared constant.
 */
package com.bellalia.yiyaorenProfessionLibrary.bridge;

public class JsBridgeUtils {

	public static final String ACTIVITY_ID = "activityId";

}
