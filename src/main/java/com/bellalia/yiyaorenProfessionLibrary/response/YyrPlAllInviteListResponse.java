/*
 * Common http BaseResponse with a list of Data entries, each a serializable YyrPlBasePersonData
 * that adds type, description, status, timestamps, ids, telephone, verify message, member total,
 * an edit flag and a post count.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class YyrPlAllInviteListResponse extends com.bellalia.common.http.BaseResponse {

    public ArrayList<Data> list;

        public static class Data extends YyrPlBasePersonData implements Serializable{
            /**
             * Gson reads this field from a headPicFileName key, falling back to a logo key, and
             * writes it as headPicFileName.
             */
            @SerializedName(value = "headPicFileName", alternate = "logo")
            public String logo;
            public int type;
            public String des;
            public String status;
            public long createTime;
            public long updateTime;
            public String id;
            public String userId;
            public String telephone;
            public String verifyMsg;
            public int memberTotal;
            public int canedit;
            public int postedNumber;
        }
}
