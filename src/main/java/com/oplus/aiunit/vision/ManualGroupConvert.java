/*
 * Turns a manual group's name, id and creation time into a ContentValues row for a database write.
 * The object passed to convert is ignored.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

public final class ManualGroupConvert implements IConvert {

    public final String groupName;

    public final long groupId;

    public final long manualDate;

    @Override // com.oplus.gallery.foundation.dbaccess.convert.IConvert
    public final Object convert(Object obj) {
        String groupName = this.groupName;
        long manualGroupId = this.groupId;
        long manualGroupCreationTime = this.manualDate;
        ContentValues contentValues = LogFormatUtils.contentValuesOf("group_name", groupName);
        // is_manual is always 1, so every row built here is marked manual; group_id and
        // manual_date go in as boxed longs taken from the constructor.
        contentValues.put("is_manual", 1);
        contentValues.put("group_id", java.lang.Long.valueOf(manualGroupId));
        contentValues.put("manual_date", java.lang.Long.valueOf(manualGroupCreationTime));
        return contentValues;
    }

    public ManualGroupConvert(String groupName, long manualGroupId, long manualGroupCreationTime) {
        this.groupName = groupName;
        this.groupId = manualGroupId;
        this.manualDate = manualGroupCreationTime;
    }
}
