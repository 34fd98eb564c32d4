package com.oplus.tbluniformeditor.common.constvalue;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Sets the log level. */
public class LogLevel {

    /**
     * @hide Log Level Quiet
     */
    public static final int QUIET = -8;

    /**
     * @hide Log Level Panic
     */
    public static final int PANIC = 0;

    /**
     * @hide Log Level Fatal
     */
    public static final int FATAL = 8;

    /**
     * @hide Log Level Error
     */
    public static final int ERROR = 16;

    /**
     * @hide Log Level Warning
     */
    public static final int WARNING = 24;

    /**
     * @hide Log Level Info
     */
    public static final int INFO = 32;

    /**
     * @hide Log Level Verbose
     */
    public static final int VERBOSE = 48;

    /**
     * @hide Log Level Debug
     */
    public static final int DEBUG = 40;

    /**
     * Values rise by 8 from PANIC, with QUIET at -8, and DEBUG (40) sits below VERBOSE (48)
     * although declared after it. SOURCE retention keeps this IntDef out of the class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            LogLevel.QUIET,
            LogLevel.PANIC,
            LogLevel.ERROR,
            LogLevel.WARNING,
            LogLevel.FATAL,
            LogLevel.INFO,
            LogLevel.VERBOSE,
            LogLevel.DEBUG
    })
    public @interface TBLUniformEditor {
    }
}
