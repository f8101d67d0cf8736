/*
 * Request body naming a circle, the users to invite and remarks.
 */
package com.bellalia.mumcircle.request;

import java.util.ArrayList;

public class InviteFriendEntity {

	public String circleId;
	public ArrayList<String> userIds;  //用户id数组
	public String remarks;
}
