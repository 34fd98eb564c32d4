/*
 * Hands out cache directories named parent + "/recycle_" + index, each holding at most
 * NEW_FILE_MAX_SIZE entries. prepareCurrentDir picks the first directory from mCachedCnt onward
 * that has room and records its free slots, and getCurrentDirPath takes one slot through
 * decrementLeftCnt before returning the path; all three are synchronized because they share the
 * counters.
 */
package com.oplus.gallery.recyclebinpage;

import android.content.Context;

import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;

/**
 * 废弃
 */
@Deprecated
public class RecycleCachedPathManager {

    private static final int NEW_FILE_MAX_SIZE = 500;

    public static final String SUB_CACHED = "/recycle_";

    public int mLeftCnt = 0;

    public final String mParent;

    public int mCachedCnt = 0;

    public String mCurrentDir;

    public RecycleCachedPathManager(String cachedParent) {
        mParent = cachedParent;
    }

    public final synchronized void prepareCurrentDir(Context c) {
        String currentDir = mParent + SUB_CACHED + mCachedCnt;
        File dir = new File(currentDir);
        FileOperationUtils.ensureMakeDirectory(dir);
        String[] files = dir.list();
        // A null listing counts as empty; with 498 entries in recycle_0, mLeftCnt becomes 2, while
        // 500 or more moves on to recycle_1 recursively.
        int cnt = NEW_FILE_MAX_SIZE - (files != null ? files.length : 0);
        if (cnt <= 0) {
            mCachedCnt++;
            prepareCurrentDir(c);
        } else {
            mLeftCnt = cnt;
            mCurrentDir = dir.getAbsolutePath();
        }
    }

    public final synchronized int decrementLeftCnt(Context c) {
        int result = mLeftCnt;
        if (result <= 0) {
            prepareCurrentDir(c);
            mCachedCnt++;
            GLog.d("RecycleCachedPathManager", "updateLeftCnt, mCurrentDir: " + mCurrentDir +
                    ", mCachedCnt: " + mCachedCnt + ", mParent: " + mParent + ", mLeftCnt: " + mLeftCnt);
        }
        // Returns the slot count after taking one; a value of 0 or less makes the next call
        // prepare a directory again.
        return --mLeftCnt;
    }

    public synchronized String getCurrentDirPath(Context c) {
        decrementLeftCnt(c);
        return mCurrentDir;
    }
}
