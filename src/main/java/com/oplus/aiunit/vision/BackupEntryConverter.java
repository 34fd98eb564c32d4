/*
 * Produces ContentValues for one backup entry and ignores the convert argument. Modes 0 and 1 both
 * return BackupEntry.toContentValues. Any other mode builds media-provider values and adds the
 * target file path.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.business_lib.fileoperation.BackupEntry;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

/**
 * 文件备份供转换的类
 */
public final class BackupEntryConverter implements IConvert {
    
    public final int mode;
    public final BackupEntry entry;

    public BackupEntryConverter(BackupEntry entry, int mode) {
        this.mode = mode;
        this.entry = entry;
    }

    @Override
    public final Object convert(Object obj) {
        switch (mode) {
            case 0:
                return BackupEntry.toContentValues(this.entry);
            case 1:
                return BackupEntry.toContentValues(this.entry);
            default:
                ContentValues values = BackupEntry.buildContentValuesForMediaProvider(this.entry);
                // This put runs after building, so the target path replaces any _data value the
                // builder may have written.
                values.put("_data", this.entry.mTargetFilePath);
                return values;
        }
    }
}
