package com.bellalia.yiyaoren.login.model;

/**
 * Function: User Type
 */

public class UserType {

    /**
     * Not Known
     */
    public static final int NotKnow = 0;

    /**
     * Patient
     */
    public static final int Patient = 1;

    /**
     * HelperUser user for Doctor
     */
    public static final int Assistant = 2;

    /**
     * Doctor
     */
    public static final int Doctor = 3;

    /**
     * YI YAO REN
     */
    public static final int YiYaoRen = 16;

    /**
     * Doctor User for Guide
     */
    public static final int Doctor_Guide = 6;

    /**
     * Customer
     */
    public static final int Customer = 7;

    /**
     * Public Accounts
     */
    public static final int Public = 8;

    /**
     * MedCompany
     */
    public static final int MedCompany = 10;
}
