/*
 * Turns the BackupEntry captured at construction into ContentValues for a database row, through
 * the dbaccess IConvert interface.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.business_lib.fileoperation.BackupEntry;
import com.oplus.gallery.business_lib.fileoperation.MoveFileHelper;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

/**
 *  Convert back up entry to content values
 */
public class BackupEntryRowConverter implements IConvert {
    public final BackupEntry mEntry;

    /**
     * The MoveFileHelper argument is not stored; only the entry is kept.
     */
    public BackupEntryRowConverter(MoveFileHelper helper, BackupEntry entry) {
        this.mEntry = entry;
    }

    @Override // IConvert
    public Object convert(Object obj) {
        BackupEntry backupEntry = mEntry;
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Integer.valueOf(backupEntry.mMediaId));
        contentValues.put("_data", backupEntry.mFilePath);
        contentValues.put("target", backupEntry.mTargetFilePath);
        contentValues.put("state", Integer.valueOf(backupEntry.mState));
        return contentValues;
    }
}
