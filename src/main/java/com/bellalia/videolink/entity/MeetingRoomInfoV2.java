/*
 * Extends MeetingRoomInfo with many public server fields and one check, isUsable, which returns a
 * flag together with a message to show. The check reads the inherited volumeType, serverTime and
 * expireTime along with isArrearage.
 */
package com.bellalia.videolink.entity;

import android.util.Pair;

import com.bellalia.videolink.R;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class MeetingRoomInfoV2 extends MeetingRoomInfo {

    public ArrayList<AppointmentTimeListBean> appointmentTimeList;
    public boolean available;
    public Object manageKey;
    public int isFreezing;
    public boolean isSelfDeviceNumber;
    public Object publicType;
    public String numberType;
    public int isUsing;
    public Object totalAccountTimeVolume;
    public int joinRole;
    public Object overTimeLimit;
    public Object relUserId;
    public String userId;
    public int rechargeTipsMinute;
    public boolean isNode;
    public int isArrearage;
    public int wayPay; // 套餐类型 1 套餐 2时间

    public int joinRange; // 1: 可加入国外会议; 2: 仅能加入国内会议;
    public boolean isAvailable; // 会议间是否可用
    public String eqNo;
    public String sourceNo; // 设备编号

    /**
     * 是否可用：cube 类型已过有效期不可用，time 类型 isArrearage 为 0 时不可用，其他可用
     * @param currentTime 未使用，比较的是服务器时间
     * @param manageRole 管理员角色
     */
    public Pair<Boolean, String> isUsable(long currentTime, int manageRole) {
        if ("cube".equals(volumeType)) {
            // The test is strictly greater: a cube room with serverTime 200 and expireTime 100 is
            // refused with the expired text, while equal times still pass.
            if (serverTime > expireTime) {
                return new Pair<>(false, Utils.getString(R.string.vcs_have_expired));
            }
        } else if ("time".equals(volumeType)) {
            // For time rooms, an isArrearage of zero refuses use with the overdue-bill text, and
            // any other value passes.
            if (isArrearage == 0) {
                return new Pair<>(false, Utils.getString(R.string.vcs_has_been_overdue_bills));
            }
        }

        // Any other volumeType, null included, counts as usable with an empty message.
        return new Pair<>(true, "");
    }

    public class AppointmentTimeListBean implements Serializable {
        public long beginTime;
        public long endTime;
    }
}
