package com.oplus.gallery.business_lib.safebox;

import org.jetbrains.annotations.Nullable;

/**
 * Read-only view of one safe box record; each string getter may return null.
 */
public interface ISafeBoxImageInfo {
    public boolean isDeleted();

    public boolean isMatched();

    public long getFileLength();

    @Nullable
    public String getGid();

    @Nullable
    public String getSource();

    @Nullable
    public String getPath();

    @Nullable
    public String getMd5();
}
