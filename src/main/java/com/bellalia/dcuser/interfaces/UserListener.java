package com.bellalia.dcuser.interfaces;

import com.bellalia.dcuser.model.bean.DcUser;

/** Told each time the stored user is written or deleted. */
public interface UserListener {
    void onUserChange(DcUser user);
}
