/*
 * Contract that supplies the current user name and opens an IM session for a given code.
 */
package com.bellalia.dcenterpriseorg.interfaces;

public interface DCEnterpriseOrgInterface {
     String getUserName();
    void createIMSession(String code);
}
