/*
 * WeChat status response whose data may carry a user with login details that saveUser stores as
 * the current account.
 */
package com.bellalia.yiyaoren.login.response;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.yiyaorencommon.YiYaoRenUser;

public class GetWeChatStatusResponse extends BaseResponse {


    public DataBean data;

    public static class DataBean {
        public String wxOpenId;
        public int weChatStatus;
        public UserLoginVOBean userLoginVO;

        /**
         * Needs userLoginVO and its user to be non-null; the login bean is attached to the user so
         * both persist together.
         */
        public void saveUser() {
            YiYaoRenUser user = userLoginVO.user;

            user.loginInfo = userLoginVO;
            user.save(123456L);
        }

        public static class UserLoginVOBean extends YiYaoRenUser.Login {

            public YiYaoRenUser user;

        }
    }
}
