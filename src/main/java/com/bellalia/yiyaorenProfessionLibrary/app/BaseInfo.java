/*
 * User-type codes, stored as strings rather than integers.
 */
package com.bellalia.yiyaorenProfessionLibrary.app;

public class BaseInfo {

    /**
     * 医药人
     */
    public static final String YyrUserType = "16";


    /**
     * 医生
     */
    public static final String DoctorUserType = "3";
}
