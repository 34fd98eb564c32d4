/*
 * Schema version numbers for each database. The numbered constants are the bounds of the Migration
 * objects in CloudDataBase, and the CURRENT ones feed the @Database version, as CloudPrivateBase
 * shows.
 */
package com.heytap.cloudkit.libcommon.db;

public class CloudDbVersion {
    /*DB_PRIVATE 存版本号*/
    public static final int DB_PRIVATE_VERSION_1_0 = 1;
    public static final int DB_PRIVATE_VERSION_2_0 = 2;
    public static final int DB_PRIVATE_VERSION_3_0 = 3;
    /**
     * Raising this needs a Migration from the previous value registered in buildDatabase. Without
     * one, the destructive fallback wipes the private database.
     */
    public static final int DB_PRIVATE_CURRENT_VERSION = DB_PRIVATE_VERSION_3_0;

    /*DB_PUBLIC 存版本号*/
    public static final int DB_PUBLIC_VERSION_1_0 = 1;
    public static final int DB_PUBLIC_VERSION_2_0 = 2;
    public static final int DB_PUBLIC_VERSION_3_0 = 3;
    public static final int DB_PUBLIC_CURRENT_VERSION = DB_PUBLIC_VERSION_3_0;

    /*DB_CK_SPECIAL 存版本号*/
    public static final int DB_CK_SPECIAL_VERSION_1_0 = 1;
    public static final int DB_CK_SPECIAL_VERSION_2_0 = 2;
    public static final int DB_CK_SPECIAL_CURRENT_VERSION = DB_CK_SPECIAL_VERSION_2_0;

    /*DB_SHARE 存版本号*/
    public static final int DB_SHARE_VERSION_1_0 = 1;
    public static final int DB_SHARE_CURRENT_VERSION = DB_SHARE_VERSION_1_0;
}
