/*
 * Declares a company-info lookup that hands its result to an IgetData callback.
 */
package com.bellalia.android.auto.router.YiyaorenIMapi.interfaces;

import android.content.Context;

public interface ICircleServices {
    void getCompanyInfo(Context context, IgetData iCallBack);
}
