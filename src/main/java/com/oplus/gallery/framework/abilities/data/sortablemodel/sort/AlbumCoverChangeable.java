/*
 * Lets an album set its cover from a non-null path string.
 */
package com.oplus.gallery.framework.abilities.data.sortablemodel.sort;

import org.jetbrains.annotations.NotNull;

public interface AlbumCoverChangeable {
    void setAlbumCover(@NotNull String path);
}
