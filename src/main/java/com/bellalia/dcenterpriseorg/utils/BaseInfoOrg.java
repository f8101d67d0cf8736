/*
 * Groups three fixed string codes as public constants.
 */
package com.bellalia.dcenterpriseorg.utils;

public class BaseInfoOrg {

    public static final String WEIJIEYAO = "17";
    public static final String YyrUserType = "16";
    public static final String DoctorUserType = "3";


}
