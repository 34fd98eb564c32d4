/*
 * Moves albums, given as non-null lists of paths, out of or into the other-album set and into the
 * side pane.
 */
package com.oplus.gallery.framework.abilities.data.sortablemodel.sort;

import com.oplus.gallery.business_lib.model.data.base.Path;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Extends Serializable, so implementers can go through Java serialization.
 */
public interface AlbumMovable extends Serializable {
    void removeFromOtherAlbumSet(@NotNull List<Path> appearedPaths);
    void moveInOtherAlbumSet(@NotNull List<Path> arriveLaterPaths);
    void moveInSidePane(@NotNull List<Path> arrivedPaths);
}
