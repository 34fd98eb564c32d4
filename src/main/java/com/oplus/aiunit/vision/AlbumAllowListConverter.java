/*
 * Turns album allow-list input into an array of ContentValues for a database insert, one slot per
 * input element. The input is the source object given at construction, not the argument of
 * convert, and mode picks how it is read. Mode 0 reads an array of allow-list entries and copies
 * their media type, album type, order, fixed-show and merge fields. Any other mode reads a list of
 * folder path strings and records only the path, bucket id, force flag and modification time.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;
import android.text.TextUtils;

import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.util.List;

/**
 * 将相册白名单配置转换为插入数据库用的ContentValues
 */
public final class AlbumAllowListConverter implements IConvert {
    public final int mode;
    public final AlbumAllowListConfig config;
    public final Object source;
    public final String prefix;

    public AlbumAllowListConverter(AlbumAllowListConfig albumAllowListConfig,
                         Object source, String str, int mode) {
        this.mode = mode;
        this.config = albumAllowListConfig;
        this.source = source;
        this.prefix = str;
    }


    @Override
    public final Object convert(Object obj) {
        switch (mode) {
            case 0: {
                // In this mode source must be a WhiteListEntry array, or the cast throws
                // ClassCastException.
                AlbumAllowListConfig.WhiteListEntry[] entries = (AlbumAllowListConfig.WhiteListEntry[]) source;
                int length = entries.length;
                ContentValues[] valuesArray = new ContentValues[length];
                for (int i = 0; i < length; i++) {
                    AlbumAllowListConfig.WhiteListEntry entry = entries[i];
                    ContentValues values;
                    // A null entry or one with null data leaves a null slot instead of being
                    // dropped, so result indexes stay aligned with the input.
                    if (entry != null && entry.data != null) {
                        values = new ContentValues();
                        // 相册类型为0时路径需拼接前缀
                        String folderPath;
                        if (entry.albumType == 0) {
                            folderPath = prefix + entry.data;
                        } else {
                            folderPath = entry.data;
                        }
                        // The bucket id is derived from the final folder path, so it includes the
                        // prefix whenever one was added.
                        values.put("bucket_id", Long.valueOf(FilePathUtils.getBucketIdWithParentPath(folderPath)));
                        values.put("is_force", Integer.valueOf(1));
                        values.put("folder_path", folderPath);
                        values.put("media_type", Integer.valueOf(entry.mediaType));
                        values.put("album_type", Integer.valueOf(entry.albumType));
                        values.put("set_order", Integer.valueOf(entry.order));
                        values.put("fix_show", Integer.valueOf(entry.fixShow));
                        values.put("merge_flag", entry.mergeFlag);
                    } else {
                        values = null;
                    }
                    valuesArray[i] = values;
                }
                return valuesArray;
            }
            default: {
                // In every mode but 0, source must be a List of Strings, or the casts throw.
                List paths = (List) source;
                int size = paths.size();
                ContentValues[] valuesArray = new ContentValues[size];
                for (int i = 0; i < size; i++) {
                    String path = (String) paths.get(i);
                    ContentValues values;
                    // TextUtils.isEmpty is true for both null and the empty string, and either
                    // gives a null slot.
                    if (TextUtils.isEmpty(path)) {
                        values = null;
                    } else {
                        values = new ContentValues();
                        // Here the prefix is always added: for a prefix "/p/" and a path "A",
                        // folder_path becomes "/p/A".
                        String folderPath = prefix + path;
                        values.put("bucket_id", Long.valueOf(FilePathUtils.getBucketIdWithParentPath(folderPath)));
                        values.put("is_force", Integer.valueOf(1));
                        values.put("folder_path", folderPath);
                        // Only this form sets date_modified, using the wall-clock time at the
                        // moment of conversion.
                        values.put("date_modified", Long.valueOf(System.currentTimeMillis()));
                    }
                    valuesArray[i] = values;
                }
                return valuesArray;
            }
        }
    }
}
