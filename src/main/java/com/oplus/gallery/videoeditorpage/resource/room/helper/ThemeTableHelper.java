/*
 * Reads and prunes the theme table through a ThemeDao taken from the shared resource database,
 * adapting it to the generic AbsTableHelper contract. Every DAO call sits in its own try/catch
 * that logs through ListJoiner. A failure becomes null for lists and single items, or -1 for the
 * deleted-row count, so callers never see a database exception and must treat null as a failed
 * query. The size and download-state methods are built on the query methods rather than on the
 * DAO, so they inherit the same fallback.
 */
package com.oplus.gallery.videoeditorpage.resource.room.helper;

import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;
import com.oplus.gallery.videoeditorpage.resource.room.dao.ThemeDao;

import java.util.List;

public class ThemeTableHelper extends AbsTableHelper<ThemeItem> {

    private static final String TAG = "ThemeTableHelper";

    /**
     * mBaseDao is the inherited DAO reference, typed to the base DAO, which is why every method
     * below casts it to ThemeDao before calling a theme-specific query. Construction needs
     * ResourceDatabaseHelper's database to be available.
     */
    public ThemeTableHelper() {
        mBaseDao = ResourceDatabaseHelper.getInstance().getDb().getThemeDao();
    }

    /**
     * delete builtin entity from table.
     */
    @Override
    public void clearBuiltin() {
        // A failure is only logged, so the caller gets no signal that built-in rows may still be
        // present.
        try {
            ((ThemeDao) mBaseDao).clearBuiltin();
        } catch (Exception e) {
            ListJoiner.logErrorMessage("clearBuiltin e:", e, "ThemeTableHelper");
        }
    }

    @Override
    public int deleteInvalidEntity(int errCode) {
        try {
            // Returns the DAO's count of deleted rows, while -1 on exception keeps a failure
            // distinguishable from zero deletions.
            return ((ThemeDao) mBaseDao).deleteInvalidEntity(errCode);
        } catch (Exception e) {
            ListJoiner.logErrorMessage("deleteInvalidEntity e:", e, "ThemeTableHelper");
            return -1;
        }
    }

    @Override
    public List<ThemeItem> getAll() {
        try {
            List<ThemeItem> result = ((ThemeDao) mBaseDao).queryAll();
            return result;
        } catch (Exception e) {
            ListJoiner.logErrorMessage("getAll e:", e, "ThemeTableHelper");
            return null;
        }
    }

    @Override
    public List<ThemeItem> getAllBuiltin() {
        try {
            List<ThemeItem> result = ((ThemeDao) mBaseDao).getAllBuiltin();
            return result;
        } catch (Exception e) {
            ListJoiner.logErrorMessage("getAllBuiltin e:", e, "ThemeTableHelper");
            return null;
        }
    }

    @Override
    public int getAllBuiltinSize() {
        // A failed query and an empty result both give 0 here, because getAllBuiltin returns null
        // on error and that null is mapped to 0 after logging.
        List<ThemeItem> entityList = getAllBuiltin();
        if (entityList == null) {
            GLog.e(TAG, "getAllBuiltinSize entityList is null!");
            return 0;
        }
        return entityList.size();
    }

    @Override
    public int getAllResourceSize() {
        // Same rule as getAllBuiltinSize, over all rows: the full list is loaded and only its size
        // is kept.
        List<ThemeItem> entityList = getAll();
        if (entityList == null) {
            GLog.e(TAG, "getAllResourceSize entityList is null!");
            return 0;
        }
        return entityList.size();
    }

    @Override
    public int getDownloadState(int resId) {
        // Looks the item up by theme id. -1 covers both a missing row and a failed query, since
        // getEntityByResourceId returns null in either case; otherwise the stored download state
        // is returned as is.
        ThemeItem item = getEntityByResourceId(resId);
        if (item == null) {
            return -1;
        }
        return item.getDownloadState();
    }

    @Override
    public List<ThemeItem> getInvalidEntityList(int errCode) {
        try {
            return ((ThemeDao) mBaseDao).getInvalidEntityList(errCode);
        } catch (Exception e) {
            ListJoiner.logErrorMessage("getInvalidEntityList e:", e, "ThemeTableHelper");
            return null;
        }
    }

    public ThemeItem getItemBySongId(int songId) {
        try {
            // The song id is passed to the DAO's music-id lookup, so song id and music id are the
            // same key here.
            return ((ThemeDao) mBaseDao).getItemByMusicId(songId);
        } catch (Exception e) {
            ListJoiner.logErrorMessage("getItemBySongId e:", e, "ThemeTableHelper");
            return null;
        }
    }

    @Override
    public List<ThemeItem> getNoIconEntityList() {
        try {
            return ((ThemeDao) mBaseDao).getNoIconEntityList();
        } catch (Exception e) {
            ListJoiner.logErrorMessage("getNoIconEntityList e:", e, "ThemeTableHelper");
            return null;
        }
    }

    public ThemeItem getThemeByPath(String name) {
        try {
            // The name parameter is handed to the DAO as the path to match.
            return ((ThemeDao) mBaseDao).getThemeByPath(name);
        } catch (Exception e) {
            ListJoiner.logErrorMessage("getThemeByPath e:", e, "ThemeTableHelper");
            return null;
        }
    }

    /**
     * The queryAll and queryEnable methods differ only in which DAO query runs; each returns the
     * DAO's list unchanged, or null on failure.
     */
    public List<ThemeItem> queryAllMemoriesTheme() {
        try {
            return ((ThemeDao) mBaseDao).queryAllMemoriesTheme();
        } catch (Exception e) {
            ListJoiner.logErrorMessage("queryAllMemoriesTheme e:", e, "ThemeTableHelper");
            return null;
        }
    }

    public List<ThemeItem> queryAllVideoTheme() {
        try {
            return ((ThemeDao) mBaseDao).queryAllVideoTheme();
        } catch (Exception e) {
            ListJoiner.logErrorMessage("queryAllMemoriesTheme e:", e, "ThemeTableHelper");
            return null;
        }
    }

    public List<ThemeItem> queryEnableMemoriesTheme() {
        try {
            return ((ThemeDao) mBaseDao).queryEnableMemoriesTheme();
        } catch (Exception e) {
            ListJoiner.logErrorMessage("queryEnableMemoriesTheme e:", e, "ThemeTableHelper");
            return null;
        }
    }

    public List<ThemeItem> queryEnableVideoTheme() {
        try {
            return ((ThemeDao) mBaseDao).queryEnableVideoTheme();
        } catch (Exception e) {
            ListJoiner.logErrorMessage("queryEnableVideoTheme e:", e, "ThemeTableHelper");
            return null;
        }
    }

    public List<ThemeItem> queryIconExistedMemoriesTheme() {
        try {
            return ((ThemeDao) mBaseDao).queryIconExistedMemoriesTheme();
        } catch (Exception e) {
            ListJoiner.logErrorMessage("queryIconExistedMemoriesTheme e:", e, "ThemeTableHelper");
            return null;
        }
    }

    public List<ThemeItem> queryNeedDownloadMemoriesTheme() {
        try {
            // Delegates to the DAO's disable query, so the themes reported as needing download are
            // the ones that query returns.
            return ((ThemeDao) mBaseDao).queryDisableMemoriesTheme();
        } catch (Exception e) {
            ListJoiner.logErrorMessage("queryNeedDownloadMemoriesTheme e:", e, "ThemeTableHelper");
            return null;
        }
    }

    @Override
    public ThemeItem getEntityByPosition(int position) {
        try {
            return ((ThemeDao) mBaseDao).getEntityByPosition(position);
        } catch (Exception e) {
            ListJoiner.logErrorMessage("getEntityByPosition e:", e, "ThemeTableHelper");
            return null;
        }
    }

    @Override
    public ThemeItem getEntityByResourceId(int themeId) {
        try {
            // For this table, the resource id of the generic contract is the theme id.
            return ((ThemeDao) mBaseDao).getEntityByThemeId(themeId);
        } catch (Exception e) {
            ListJoiner.logErrorMessage("getEntityByResourceId e:", e, "ThemeTableHelper");
            return null;
        }
    }
}
