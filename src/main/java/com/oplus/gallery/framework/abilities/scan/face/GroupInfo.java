/*
 * Turns the rows of a face-group query Cursor into GroupInfo objects, one object per row. Two
 * static builders do this and differ only in whether they read the num_all_faces column. Both look
 * up each column index by name once, then loop with moveToNext from the cursor's current position.
 * The caller therefore hands over a cursor placed before the first wanted row, and the caller
 * still owns closing it.
 */
package com.oplus.gallery.framework.abilities.scan.face;

import android.database.Cursor;

import java.util.ArrayList;

public class GroupInfo {
    public long mGroupId;
    public String mGroupName;
    public int mGroupVisible;
    public int mNumberOfFace;
    public boolean mIsManual;
    public long mManualDate;

    /**
     * Returns an empty list if the cursor has no rows left.
     */
    public static ArrayList<GroupInfo> buildGroupInfoList(Cursor cursor) {
        ArrayList<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();
        int groupIdIndex = cursor.getColumnIndex("group_id");
        int groupNameIndex = cursor.getColumnIndex("group_name");
        int groupVisibleIndex = cursor.getColumnIndex("group_visible");
        int numberOfFaceIndex = cursor.getColumnIndex("num_all_faces");
        int manualIndex = cursor.getColumnIndex("is_manual");
        int manualDateIndex = cursor.getColumnIndex("manual_date");
        while (cursor.moveToNext()) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.mGroupId = cursor.getLong(groupIdIndex);
            groupInfo.mGroupName = cursor.getString(groupNameIndex);
            groupInfo.mGroupVisible = cursor.getInt(groupVisibleIndex);
            groupInfo.mNumberOfFace = cursor.getInt(numberOfFaceIndex);
            int isManual = cursor.getInt(manualIndex);
            // Only a stored 1 counts as manual, so a value of 0 or 2 both give false.
            groupInfo.mIsManual = (isManual == 1);
            groupInfo.mManualDate = cursor.getLong(manualDateIndex);

            groupInfoList.add(groupInfo);
        }
        return groupInfoList;
    }

    /**
     * Never reads num_all_faces, so mNumberOfFace stays at its default of 0 for every group it
     * returns.
     */
    public static ArrayList<GroupInfo> buildGroupInfoListInFaceCluster(Cursor cursor) {
        ArrayList<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();
        int groupIdIndex = cursor.getColumnIndex("group_id");
        int groupNameIndex = cursor.getColumnIndex("group_name");
        int groupVisibleIndex = cursor.getColumnIndex("group_visible");
        int manualIndex = cursor.getColumnIndex("is_manual");
        int manualDateIndex = cursor.getColumnIndex("manual_date");
        // Starts from wherever the cursor already is. A cursor moved forward by one row beforehand
        // would skip its first row here.
        while (cursor.moveToNext()) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.mGroupId = cursor.getLong(groupIdIndex);
            groupInfo.mGroupName = cursor.getString(groupNameIndex);
            groupInfo.mGroupVisible = cursor.getInt(groupVisibleIndex);
            int isManual = cursor.getInt(manualIndex);
            groupInfo.mIsManual = (isManual == 1);
            groupInfo.mManualDate = cursor.getLong(manualDateIndex);
            groupInfoList.add(groupInfo);
        }
        return groupInfoList;
    }
}
