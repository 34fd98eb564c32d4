package com.oplus.gallery.foundation.util.stdid;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Access to the standard device identifiers. Each getter may return null when an identifier is
 * unavailable, so callers must handle a missing value.
 */
public interface IStdId {

    /**
     * whether current system support STD_ID.
     */
    boolean isSupported();

    /**
     * init STD_ID system.
     */
    void init(@NotNull Context context);

    /**
     * get the Gaid
     */
    @Nullable
    String getGUID(@NotNull Context context);

    /**
     * get the Daid
     */
    @Nullable
    String getDUID(@NotNull Context context);

    /**
     * get the OAID
     */
    @Nullable
    String getOUID(@NotNull Context context);

    /**
     * get the AAID
     */
    @Nullable
    String getAPID(@NotNull Context context);

    /**
     * get the AUID
     */
    @Nullable
    String getAUID(@NotNull Context context);

    /**
     * clear data
     */
    void clear(@NotNull Context context);
}
