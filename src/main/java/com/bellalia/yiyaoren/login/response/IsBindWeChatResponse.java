package com.bellalia.yiyaoren.login.response;

import com.bellalia.common.http.BaseResponse;

/**
 * Answer of user/isBindWechat: whether a phone number is already bound to a WeChat account.
 */
public class IsBindWeChatResponse extends BaseResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /** 1: bound */
        private int isBindWechat;

        public int getIsBindWechat() {
            return isBindWechat;
        }

        public void setIsBindWechat(int isBindWechat) {
            this.isBindWechat = isBindWechat;
        }
    }
}
