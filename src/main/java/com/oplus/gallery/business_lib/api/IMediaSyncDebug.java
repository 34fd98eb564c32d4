/*
 * Debug hook that takes new taken and modified times for one image.
 */
package com.oplus.gallery.business_lib.api;

import org.jetbrains.annotations.NotNull;

public interface IMediaSyncDebug {

    void debugImageDatetaken(long id, @NotNull String path, long newDateTaken, long newDateModify);
}
