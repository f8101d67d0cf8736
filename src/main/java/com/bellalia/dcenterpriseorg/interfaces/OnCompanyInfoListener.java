package com.bellalia.dcenterpriseorg.interfaces;

import com.bellalia.dcenterpriseorg.entity.CompanyInfo;

/**
 * Delivers the success flag together with the CompanyInfo result in one call.
 */
public interface OnCompanyInfoListener {
    public void invoke(boolean isSuc, CompanyInfo companyInfo);
}
