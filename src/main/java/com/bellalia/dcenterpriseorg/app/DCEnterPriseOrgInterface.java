/*
 * Declares one callback for adding a contact entry as a friend within a given Android context.
 */
package com.bellalia.dcenterpriseorg.app;

import android.content.Context;

import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;

public interface DCEnterPriseOrgInterface {

    void addFriend(final Context context, final CompanyContactListEntity person);


}
