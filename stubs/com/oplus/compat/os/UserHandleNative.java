// Stand-in for the system compat library's user handle helper: hands on to UserHandle.
package com.oplus.compat.os;

import android.os.UserHandle;

public class UserHandleNative {
    public static int myUserId() {
        return UserHandle.myUserId();
    }
}
