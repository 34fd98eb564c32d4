// Stand-in for the system add-on library's multi-user manager: a plain Android phone has no
// cloned-app system user, so no handle is one.
package com.heytap.addon.multiuser;

import android.os.UserHandle;

public class OplusMultiUserManager {
    private static final OplusMultiUserManager INSTANCE = new OplusMultiUserManager();

    public static OplusMultiUserManager getInstance() {
        return INSTANCE;
    }

    public boolean isMultiSystemUserHandle(UserHandle userHandle) {
        return false;
    }
}
