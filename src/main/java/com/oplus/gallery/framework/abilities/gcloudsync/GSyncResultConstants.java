/*
 * Holds integer result codes for cloud sync status, exposed both as static constants and through a
 * stateless singleton.
 */
package com.oplus.gallery.framework.abilities.gcloudsync;

import org.jetbrains.annotations.NotNull;

public final class GSyncResultConstants {

    @NotNull
    public static final GSyncResultConstants INSTANCE = new GSyncResultConstants();

    /**
     * Codes run consecutively from 2001 to 2006, so no two are equal.
     */
    public static final int RESULT_BACKUP_OFF = 2001;

    public static final int RESULT_BACKUP_COMPLETED = 2002;

    public static final int RESULT_BACKUP_IN_PROGRESS = 2003;

    public static final int RESULT_BACKUP_UNKNOWN = 2004;

    public static final int RESULT_DOWNLOAD_IN_PROGRESS = 2005;

    public static final int RESULT_STORAGE_LOW = 2006;
}
