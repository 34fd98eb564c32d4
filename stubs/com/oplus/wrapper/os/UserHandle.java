// Stand-in for the system SDK's user handle helper: hands on to android.os.UserHandle.
package com.oplus.wrapper.os;

public class UserHandle {
    public static int myUserId() {
        return android.os.UserHandle.myUserId();
    }
}
