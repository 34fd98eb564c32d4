package com.oplus.gallery.framework.abilities.cast;

import android.graphics.Bitmap;
import android.net.Uri;

import com.oplus.gallery.foundation.util.collections.ExtraMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link ICastSourceAdapter} defines the methods to obtain the source data of cast.
 */
public interface ICastSourceAdapter {

    /**
     * Gets the current resource bound to this adapter support the casting operation or not.
     *
     * @param itemPosition the position of the item.
     * @return true if the resource support cast operation, false otherwise.
     */
    boolean isResSupportCastOperation(int itemPosition);

    /**
     * Gets the current resource key bound to this adapter.
     *
     * @param itemPosition the position of the item.
     * @return the resource key of item.
     */
    long getRequestId(int itemPosition);

    /**
     * Gets the current name of the resource item accordingly to the given position.
     *
     * @param itemPosition the position of the item.
     * @return the name of item.
     */
    @Nullable
    String getName(int itemPosition);

    /**
     * Gets the current resource bound to this adapter processing format.
     *
     * @param itemPosition the position of the item.
     * @return the format of item.
     */
    @Nullable
    String getMimeType(int itemPosition);

    /**
     * Gets the current resource bound to this adapter path.
     *
     * @param itemPosition the position of the item.
     * @return the path of item.
     */
    @Nullable
    String getFilePath(int itemPosition);

    /**
     * Gets the current resource bound to this adapter processing content uri.
     *
     * @param itemPosition the position of the item.
     * @return the content uri of item.
     */
    @Nullable
    Uri getContentUri(int itemPosition);

    /**
     * Gets the current resource bound to this adapter width.
     *
     * @param itemPosition the position of the item.
     * @return the width of item.
     */
    int getWidth(int itemPosition);

    /**
     * Gets the current resource bound to this adapter height.
     *
     * @param itemPosition the position of the item.
     * @return the height of item.
     */
    int getHeight(int itemPosition);

    /**
     * Gets the current resource bound to this adapter timestamp of date modified.
     *
     * @param itemPosition the position of the item.
     * @return the date in ms of item.
     */
    long getModifiedDateInMs(int itemPosition);

    /**
     * Gets the current video bound to this adapter last play position.
     *
     * @param itemPosition the position of the item.
     * @return the last play position in ms of item.
     */
    long getVideoStartPosition(int itemPosition);

    /**
     * Gets the thumbnail bitmap of the item accordingly to the given position.
     *
     * @param itemPosition the position of the item.
     * @return the screennail bitmap of item.
     */
    @Nullable
    Bitmap getScreenNailBitmap(int itemPosition);

    /**
     * Gets media item ability with entryId.
     *
     * @param entryId The effect entity id of the media item.
     *
     * @return the abilities of the specified entryId.
     */
    @Nullable
    ExtraMap getSupportedAbility(int entryId);

    /**
     * Gets the current resource bound to this adapter custom content of cast.
     *
     * @param castType the type to cast content.
     * @return the custom view of the cast content.
     */
    @Nullable
    ICastCustomContent getCustomContent(@NotNull CastType castType);

    /**
     * Notify the observers to display the new content on cast view.
     *
     * @param customContent the custom content to display on cast view.
     */
    void notifySourceDataChanged(@Nullable ICastCustomContent customContent);
}
