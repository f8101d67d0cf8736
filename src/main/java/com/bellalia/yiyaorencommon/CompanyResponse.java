/*
 * Serializable bean holding one company's fields as public members; YiYaoRenUser carries it as
 * companyInfo, and nothing here checks the values.
 */
package com.bellalia.yiyaorencommon;

import java.io.Serializable;

/**
 *  企业信息返回值bean
 */
public class CompanyResponse implements Serializable {
    public String creator;
    public String id;
    public String name;
    public String description;
    public String logoUrl;
    /**
     * 1 Y0 ， 2简博士
     */
    public int type;
    /**
     * 状态
     */
    public int status;
    /**
     * 类型（0：待认证，1：已认证）
     */
    public int companyType;
}
