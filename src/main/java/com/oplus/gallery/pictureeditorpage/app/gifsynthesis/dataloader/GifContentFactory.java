/*
 * Loads media content for GIF synthesis. Content comes back either directly through getResource or
 * later through ResourceCallback or BitmapCallback. Each bitmap load is named by item, exposure
 * time, load type and content type. cancelLoadBitmap and releaseLoadedResource take those same
 * four values, while release takes none.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader;

import android.graphics.Bitmap;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey;
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions;
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.OliveThumbnailParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GifContentFactory {
    /**
     * Load type codes 1 and 2, repeated with the same values in Companion.
     */
    int LOAD_TYPE_MICRO_THUMBNAIL = 1;
    int LOAD_TYPE_THUMBNAIL = 2;
    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    /**
     * May return null, so callers must check the result.
     */
    @Nullable
    Bitmap getResource(@NotNull final ResourceKey key, @NotNull final ResourceGetOptions options);

    void startLoadResource(@NotNull final MediaItem dest, final int type,
                           @NotNull final GifContentType contentType,
                           @NotNull final ResourceCallback callback);

    /**
     * The thumbnail parser argument may be null, and the bitmap passed to the callback may also be
     * null.
     */
    void startLoadBitmap(@NotNull final MediaItem dest, final long exposureTime,
                         final int type, @NotNull final GifContentType contentType,
                         @Nullable final OliveThumbnailParser thumbnailParserCallback,
                         @NotNull final BitmapCallback callback);

    void cancelLoadBitmap(@NotNull final MediaItem dest,  final long exposureTime,
                          final int type, @NotNull final GifContentType contentType);

    void releaseLoadedResource(@NotNull final MediaItem dest, final long exposureTime,
                         final int type, @NotNull final GifContentType contentType);

    void release();

    /**
     * Holds the same load type constants as static fields, with a single INSTANCE.
     */
    final class Companion {
        public static final int LOAD_TYPE_MICRO_THUMBNAIL = 1;
        public static final int LOAD_TYPE_THUMBNAIL = 2;

        public static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
