/*
 * Enum that links each CloudDataType to a database file name and the Room subclass that
 * CloudDataBase.buildDatabase instantiates. getCloudDataBaseType resolves a data type by comparing
 * type strings and defaults to PRIVATE.
 */
package com.heytap.cloudkit.libcommon.db;

import com.heytap.cloudkit.libsync.service.CloudDataType;

public enum CloudDataBaseType {
    PRIVATE(CloudDataType.PRIVATE.getType(), "cloud_kit_private.db", CloudPrivateBase.class),
    PUBLIC(CloudDataType.PUBLIC.getType(), "cloud_kit_public.db", CloudPublicBase.class),
    SHARE(CloudDataType.SHARE.getType(), "cloud_kit_share.db", CloudShareBase.class),
    CK_SPECIAL(CloudDataType.CK_SPECIAL.getType(), "cloud_kit_ck_special.db", CloudCkSpecialBase.class),
    ;

    private final String type;
    private final String dbName;
    public Class<? extends CloudDataBase> cloudDataBaseClass;

    CloudDataBaseType(String type, String dbName, Class<? extends CloudDataBase> cloudDataBaseClass) {
        this.type = type;
        this.dbName = dbName;
        this.cloudDataBaseClass = cloudDataBaseClass;
    }

    /**
     * Scans the entries in declaration order and returns the first one whose type string equals
     * the given one. When nothing matches, it returns PRIVATE.
     */
    public static CloudDataBaseType getCloudDataBaseType(CloudDataType cloudDataType) {
        CloudDataBaseType[] cloudDataBaseTypes = CloudDataBaseType.values();
        for (CloudDataBaseType value : cloudDataBaseTypes) {
            if (value.getType().equals(cloudDataType.getType())) {
                return value;
            }
        }
        return PRIVATE;
    }

    public String getDbName() {
        return dbName;
    }

    public String getType() {
        return type;
    }

}
