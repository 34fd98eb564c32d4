/*
 * Turns any input into a new ContentValues that sets column "state" to 1; both the input and the
 * MoveFileHelper given to the constructor are ignored.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.business_lib.fileoperation.MoveFileHelper;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

public class BackupStateConverter implements IConvert {
    public BackupStateConverter(MoveFileHelper moveFileHelper) {
    }

    @Override // com.oplus.gallery.foundation.dbaccess.convert.IConvert
    public Object convert(Object obj) {
        // A fresh instance on each call, so callers never share or mutate one row.
        ContentValues cv = new ContentValues();
        cv.put("state", (Integer) 1);
        return cv;
    }
}
