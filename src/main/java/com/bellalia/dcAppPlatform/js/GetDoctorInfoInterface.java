/*
 * Declares one method that returns a doctor open-id string for a URL argument.
 */
package com.bellalia.dcAppPlatform.js;

public interface GetDoctorInfoInterface {
    public String getDoctorOpenId(String argurl);
}
