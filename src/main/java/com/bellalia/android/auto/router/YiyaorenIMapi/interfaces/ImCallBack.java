/*
 * Nests callbacks for opening a chat through an Intent and for reporting group creation success or
 * failure, plus an enum of group types.
 */
package com.bellalia.android.auto.router.YiyaorenIMapi.interfaces;

import android.content.Intent;

public interface ImCallBack {
    interface ImActivity {
        void onOpen(Intent intent);
    }

    interface ImCreteGroup {
        void onSuccess(String groupId, String name);

        void onFail(String errStr);
    }

    enum CreateGroupType {
        //联系人
        FRIEND,
        // 问诊医生
        DOCTOR
    }
}
