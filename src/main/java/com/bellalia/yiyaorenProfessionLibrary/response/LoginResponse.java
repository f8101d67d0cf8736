/*
 * Extends YiYaoRenUser.Login with a user field; saveUser calls save on that user with a fixed long
 * and returns the same user.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorencommon.YiYaoRenUser;

public class LoginResponse extends YiYaoRenUser.Login {
	public YiYaoRenUser user;
	
	public YiYaoRenUser saveUser(){
		YiYaoRenUser user = this.user;
		user.save(123456L);
		return user;
	}
}
