package com.bellalia.dcenterpriseorg.entity;

import java.io.Serializable;
import java.util.HashMap;

public class MeetingPersonInfo implements Serializable {


    /**
     * "userId": "",
     * "userName": "",
     * "realName": "",
     * "userType": 1,
     * "userHeadPic": "",
     * "telephone": "",
     * "academicTitle": "",
     * "hospitalMap": {
     * "03815e6265b147849cdc40009c6b735d": {
     * "id": "jj",
     * "name": "银行"
     * }
     */


    public String userName;//	不确定	string	用户名
    public String realName;//	不确定	string	真实名称
    public String userId;//	唯一	string	用户id
    public String userHeadPic;//	不确定	string	用户头像
    /**
     * Primitive, so it stays 0 when the response leaves it out.
     */
    public int userType;//	不确定	int	用户类型
    public String deptId;//	不确定	String	科室id
    public String deptName;//	不确定	String	科室名称
    public String hospitalId;//	不确定	String	医院Id
    public String hospitalName;//	不确定	String	医院名称
    public String telephone;//	不确定	String	电话
    public String academicTitle;//	不确定	String	专业名称
    /**
     * Map keys are strings as in the sample above, and each value is a PersonInfo.Org.
     */
    public HashMap<String, PersonInfo.Org> hospitalMap;
}
