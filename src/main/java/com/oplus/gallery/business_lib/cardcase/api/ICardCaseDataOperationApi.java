package com.oplus.gallery.business_lib.cardcase.api;

import com.oplus.gallery.business_lib.cardcase.data.CardCaseCountSet;
import com.oplus.gallery.business_lib.model.data.base.Path;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Operations on movable data and the Card Case album. Every list and count set returned is
 * declared non-null, so callers need no null checks. moveToCardCase hands back a new count set,
 * and callers should keep that returned value.
 */
public interface ICardCaseDataOperationApi {
    /**
     * Move Paths to cardcase
     *
     * @param countSet pathCount
     * @param paths    paths
     * @return new countSet
     */
    @NotNull
    CardCaseCountSet moveToCardCase(@NotNull CardCaseCountSet countSet, @NotNull List<Path> paths);

    /**
     * Ignore unselected paths.
     *
     * @param paths paths
     */
    void ignoreUnselectedPaths(@NotNull List<Path> paths);

    /**
     * Get the movable paths from cardcase
     *
     * @return paths
     */
    @NotNull
    List<Path> getMovablePaths();

    /**
     * Get the movable countSet from cardcase
     *
     * @return countSet
     */
    @NotNull
    CardCaseCountSet getMovableCountSet();

    /**
     * Is having movable data in cardcase
     *
     * @return boolean
     */
    boolean haveMovableData();

    /**
     * Is having new movable data
     *
     * @return boolean
     */
    boolean isHavingNewMovableData();

    /**
     * Set new movable data
     */
    void setHavingNewMovableData(boolean hasNewMovableData);

    /**
     * Get the paths of Card Case Album.
     *
     * @return CardCaseAlbum files.
     */
    @NotNull
    List<Path> getCardCaseAlbumPaths();

    /**
     * Is cardCaseAlbum empty.
     *
     * @return boolean
     */
    boolean isCardCaseAlbumEmpty();
}
