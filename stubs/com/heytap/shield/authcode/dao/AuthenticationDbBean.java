// Stand-in for one row of the caller check library's grant table.
package com.heytap.shield.authcode.dao;

public class AuthenticationDbBean {
    public final String packageName;
    public final boolean enabled;
    public final int uid;
    public final String appVersion;
    public final String authType;
    public final long createTime;
    public final byte[] permissions;
    public final long updateTime;
    public final int flags;

    public AuthenticationDbBean(String packageName, boolean enabled, int uid, String appVersion, String authType, long createTime,
            byte[] permissions, long updateTime, int flags) {
        this.packageName = packageName;
        this.enabled = enabled;
        this.uid = uid;
        this.appVersion = appVersion;
        this.authType = authType;
        this.createTime = createTime;
        this.permissions = permissions;
        this.updateTime = updateTime;
        this.flags = flags;
    }

    public byte[] getPermissions() {
        return permissions;
    }
}
