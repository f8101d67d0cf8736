package com.bellalia.yiyaorencommon.Event;

/**
 * Plain event holder; all fields are public strings and stay null until assigned.
 */
public class BizStatuEvent {

    //业务类型（biz:BZ001, name:云视频诊断,biz:BZ002, name:机构购买服务包,biz:BZ003, name:慢病团队签约,biz:BZ005, name:咨询,biz:BZ006, name:图文问诊,biz:BZ007, name:电话问诊,biz:BZ008, name:视频问诊,biz:BZ010, name:健客门诊,biz:BZ-FREEPHONE, name:会议-免费电话）
    public String bizType;
    public String bizId;

    //WAITFORPAY0,/** * 待支付 */
    //ALLOCATED1,/** * 已受邀 */
    //WAITFORSEND2,/** 待发货 */
    //TOBECONFIRMED3,/** * 待收货 */
    //IN_SERVICE4,/** * 服务中 */
    //REFUNDING5,/** * 退款中 */
    //REFUNDED6,/** * 已退款 */
    //DONE7,/** 已完成,已评价 */
    //ADDITIONCHARGE8,/** 追加支付 */
    //CLOSE9,/** 已关闭,取消 */
    //HIDDEN1000/** 已删除 */
    public String status;

    public BizStatuEvent() {
    }
}
