/*
 * Converts a collection of Path values into a String array holding each path's toString, in
 * iteration order; INSTANCE can be shared because the class holds no state.
 */
package com.oplus.gallery.albumsetpage.selection.pictures;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 从 [com.oplus.gallery.business_lib.model.data.base.Path] --> [ArrayList]
 * 仅将路径本身转化为字符串数组
 */
public final class PathsToStringsConvert implements IConvert {
    @NotNull
    public static final PathsToStringsConvert INSTANCE = new PathsToStringsConvert();

    @Override
    public Object convert(final Object input) {
        return convert((Collection<Path>) input);
    }

    /**
     * 将传入的集合转化为数组
     * @param path 传入的集合
     * @return 转化之后的数组
     */
    @Nullable
    public String[] convert(@Nullable final Collection<Path> path) {
        if (path == null) {
            return null;
        }

        // The list is presized to the collection's size, since every path yields exactly one
        // string; empty input gives an empty array, while null input returns null.
        final Collection<String> output = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(path, 10));
        for (Path item : path) {
            output.add(item.toString());
        }

        return output.toArray(new String[]{});
    }
}
