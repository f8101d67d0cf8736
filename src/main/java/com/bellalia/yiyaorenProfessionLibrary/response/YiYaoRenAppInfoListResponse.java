/*
 * Common http BaseResponse whose data is a list of Data entries; each entry is a
 * YyrPlBasePersonData extended with an app id, a status, a sort order, a type and an open flag.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;

import java.util.ArrayList;

public class YiYaoRenAppInfoListResponse extends com.bellalia.common.http.BaseResponse {

    public ArrayList<Data> data;

    public static class Data extends YyrPlBasePersonData {
        public String appId;
        public String status;
        public int sort;
        public int type;
        public boolean open;

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof Data) {
                if (this == o) return true;
                Data data = (Data) o;
                // Compares appId, the inherited name, status, sort and open, and ignores type, so
                // two entries that differ only in type are equal.
                return judgeEqual(appId, data.appId) && judgeEqual(name, data.name)
                        && judgeEqual(status, data.status) && sort == data.sort && open == data.open;
            } else {
                return false;
            }
        }

        /**
         * Null-safe string match: two nulls are equal, and exactly one null is unequal.
         */
        private boolean judgeEqual(String first, String second) {
            if (first == null && second == null) return true;
            if (first == null || second == null) return false;
            return first.equals(second);
        }
    }
}
