/*
 * Turns a group id, a manual edit time, a visibility flag and a GroupInfo into ContentValues that
 * mark the group as manually edited and not chosen; the argument passed to convert is ignored.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.framework.abilities.scan.face.GroupInfo;

/**
 * Builds the content values of a manually edited face group.
 */
public final class GroupContentValuesConverter implements IConvert {
    public final long groupId;
    public final long manualDate;
    public final boolean groupVisible;
    public final GroupInfo groupInfo;

    public GroupContentValuesConverter(long groupId, long manualDate, boolean groupVisible, GroupInfo groupInfo) {
        this.groupId = groupId;
        this.manualDate = manualDate;
        this.groupVisible = groupVisible;
        this.groupInfo = groupInfo;
    }

    @Override
    public final Object convert(Object obj) {
        long groupId = this.groupId;
        long manualDate = this.manualDate;
        boolean groupVisible = this.groupVisible;
        GroupInfo groupInfo = this.groupInfo;

        ContentValues contentValues = new ContentValues();
        contentValues.put("group_id", Long.valueOf(groupId));
        contentValues.put("is_manual", 1);
        contentValues.put("manual_date", Long.valueOf(manualDate));
        // A true flag forces group_visible to 1; otherwise the stored mGroupVisible is copied, so
        // a false flag with mGroupVisible 0 writes 0.
        if (groupVisible) {
            contentValues.put("group_visible", 1);
        } else {
            contentValues.put("group_visible", Integer.valueOf(groupInfo.mGroupVisible));
        }
        // groupInfo is read here whatever the flag is, so it must not be null.
        contentValues.put("group_name", groupInfo.mGroupName);
        // is_chosen is stored as a Boolean, while is_manual and group_visible are stored as
        // Integers.
        contentValues.put("is_chosen", Boolean.FALSE);
        return contentValues;
    }
}
