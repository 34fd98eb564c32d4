/*
 * Groups media entries under one date, with its taken time and a level; isEmpty treats a null list
 * as empty.
 */
package com.oplus.andes.photos.kit.search.data;

import java.util.List;

public class AndesDateTimeEntry {
    public String mDate;
    public long mDateTaken;
    public int mLevel;
    public List<AndesMediaIdEntry> mMediaIdList;

    public boolean isEmpty() {
        return mMediaIdList == null || mMediaIdList.isEmpty();
    }
}
