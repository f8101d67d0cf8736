package com.bellalia.dcuser.model.data;

import com.bellalia.dcuser.model.bean.DcUser;

/** Write access to the stored user. */
public interface IUserOpHandle {
    IUpdateHandle edit(long key);

    interface IUpdateHandle {
        IUpdateHandle resetUser(DcUser user);

        IUpdateHandle delete();

        void commit();
    }
}
