/*
 * Turns a collection of Path values into a Pair of parallel lists, file paths first and content
 * URIs second, by looking each path up as a local media item. The untyped convert casts its input
 * and hands it to the typed overload.
 */
package com.oplus.gallery.albumsetpage.selection.pictures;

import android.net.Uri;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Pair;

import org.jetbrains.annotations.Nullable;

/**
 * 从 [Path] --> [kotlin.Pair].[ArrayList<String>].[ArrayList<Uri>>]
 */
public final class PathsToFilePathsConvert implements IConvert {
    /**
     * Input that is not a Collection fails the cast; elements are only treated as Path once the
     * typed overload iterates them.
     */
    @Override
    public Object convert(final Object input) {
        return convert((Collection<Path>) input);
    }

    /**
     * 将传入的 [Path] 路径转化为一个 [kotlin.Pair]
     * @param path 传入的路径
     * @return 转化之后输出的内容
     */
    @Nullable
    public Pair<ArrayList<String>, ArrayList<Uri>> convert(@Nullable final Collection<Path> path) {
        if (path == null) {
            return null;
        }

        final Pair<ArrayList<String>, ArrayList<Uri>> output = new Pair(new ArrayList<String>(), new ArrayList<Uri>());
        for (Path item : path) {
            MediaItem mediaItem = LocalMediaDataHelper.getLocalMediaItem(item);
            // Paths with no local media item are skipped for both lists together, so index i in
            // each list refers to the same item; three paths with one unresolved give two entries
            // in each.
            if (mediaItem != null) {
                output.getFirst().add(mediaItem.getFilePath());
                output.getSecond().add(mediaItem.getContentUri());
            }
        }

        return output;
    }
}
