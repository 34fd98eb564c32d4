package com.oplus.gallery.framework.abilities.editing.asset;

import android.net.Uri;

import com.oplus.gallery.framework.abilities.editing.misc.Timestamp;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * All getters are declared non-null, so implementations must always return a value.
 */
public interface IAvAsset {

    @NotNull
    Uri getSource();

    @NotNull
    Timestamp getDuration();

    @NotNull
    AvAssetType getType();

    @NotNull
    String getMimeType();

    @NotNull
    IAvAssetMetadata getMetadataAccessor();

    /**
     * 音视频资产类型
     */
    enum AvAssetType {
        VIDEO,
        AUDIO,
        SUBTITLE,
        BITMAP,
        TEXTURE,
        BYTEARRAY;

        /**
         * Built once when the class loads, from values(), so getEntries() returns the same
         * immutable list, in declaration order, on every call.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<AvAssetType> getEntries() {
            return $ENTRIES;
        }
    }
}
