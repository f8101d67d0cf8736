package com.bellalia.dcenterpriseorg.entity;

/**
 * Has no fields; the note only lists the add-friend request parameters and their types.
 */
public class AddFriend {
    /**
     * hideAlertMsg	否	Boolean	是否提示隐藏消息
     * ignoreSameCompany	否	Boolean	是否忽略同一公司
     * ignoreSameDept	否	Boolean	是否忽略同一科室
     * ignoreDepartments	否	List<String>	忽略指定科室
     * ignoreCompany	否	List<String>	忽略指定公司
     * message	否	String	加好友时openid不存在与云检测系统时调用的方法string
     * openId	否	String
     * userId	否	String	当前用户Id
     */
}
