// Stand-in for the system SDK's resolve info wrapper: hands on to android.content.pm.ResolveInfo.
package com.oplus.wrapper.content.pm;

public class ResolveInfo {
    private final android.content.pm.ResolveInfo info;

    public ResolveInfo(android.content.pm.ResolveInfo info) {
        this.info = info;
    }

    public int getTargetUserId() {
        return info.targetUserId;
    }
}
