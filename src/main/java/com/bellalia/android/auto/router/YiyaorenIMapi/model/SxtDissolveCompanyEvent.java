/*
 * An immutable event that carries one company id, set in the constructor and read only through
 * getCompanyId.
 */
package com.bellalia.android.auto.router.YiyaorenIMapi.model;

public class SxtDissolveCompanyEvent {

    private String companyId;

    public SxtDissolveCompanyEvent(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyId() {
        return companyId;
    }
}
