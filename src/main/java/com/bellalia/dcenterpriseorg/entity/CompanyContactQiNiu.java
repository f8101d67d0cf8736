/*
 * File path and download URL, plus the start and end times its data covers.
 */
package com.bellalia.dcenterpriseorg.entity;

public class CompanyContactQiNiu {
    public String filePath;
    public long dataEndTime;
    public long dataStartTime;
    public String url;
}
