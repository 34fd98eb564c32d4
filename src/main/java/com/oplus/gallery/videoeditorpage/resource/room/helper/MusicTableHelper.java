package com.oplus.gallery.videoeditorpage.resource.room.helper;

import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;
import com.oplus.gallery.videoeditorpage.resource.room.dao.MusicDao;

import java.util.List;

/*
 * A helper class is responsible for operating the music resource database.
 */
public class MusicTableHelper extends AbsTableHelper<MusicItem> {
    private static final String TAG = "MusicTableHelper";

    /**
     * The music table is one of the tables of the resource database, and this constructor
     * is used to get the corresponding database operation object.
     */
    public MusicTableHelper() {
        // Every helper shares the database of the process-wide singleton, and the first helper
        // created builds it.
        mBaseDao = ResourceDatabaseHelper.getInstance().getDb().getMusicDao();
    }

    /**
     * Deletes the MusicItem entries in the database whose attribute builtin = 1.
     */
    @Override
    public void clearBuiltin() {
        // Errors are only logged, so a caller cannot tell whether any rows were removed.
        try {
            ((MusicDao) mBaseDao).clearBuiltin();
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("clearBuiltin e:", e, TAG);
        }
    }

    /**
     * To delete a specified invalid item, this method will delete the item in
     * the database which position greater than the maxPosition.
     *
     * @param maxPosition the maximum valid position value
     * @return the count of removed rows, or -1 if the operation failed
     */
    @Override
    public int deleteInvalidEntity(int maxPosition) {
        try {
            // Returns the deleted row count; rows at exactly maxPosition stay.
            return ((MusicDao) mBaseDao).deleteInvalidEntity(maxPosition);
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("deleteInvalidEntity e:", e, TAG);
        }
        return -1;
    }

    /**
     * MusicTableHelper will get all the data from the database.
     *
     * @return all local resources which saved in database
     */
    @Override
    public List<MusicItem> getAll() {
        try {
            // Null means the query failed, which is not the same as an empty table.
            return ((MusicDao) mBaseDao).queryAll();
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("getAll e:", e, TAG);
        }
        return null;
    }

    /**
     * Get builtin data from the database, the builtin data means a list of resources
     * built into the application package.
     *
     * @return a list of builtin resource
     */
    @Override
    public List<MusicItem> getAllBuiltin() {
        try {
            return ((MusicDao) mBaseDao).getAllBuiltin();
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("getAllBuiltin e:", e, TAG);
        }
        return null;
    }

    /**
     * In this method, the MusicTableHelper will query the size of all builtin resources
     * in the database and return it.
     *
     * @return The size of builtin resources
     */
    @Override
    public int getAllBuiltinSize() {
        // A failed query and an empty table both give 0 here, so the count alone cannot show a
        // database error.
        List<MusicItem> entityList = getAllBuiltin();
        if (entityList == null) {
            GLog.e(TAG, "getAllBuiltinSize entityList is null!");
            return 0;
        }
        return entityList.size();
    }

    /**
     * In this method, the MusicTableHelper will query the size of all resources
     * in the database and return it.
     *
     * @return The size of locally resources which saved in database
     */
    @Override
    public int getAllResourceSize() {
        // Loads every row only to count them.
        List<MusicItem> entityList = getAll();
        if (entityList == null) {
            GLog.e(TAG, "getAllResourceSize entityList is null!");
            return 0;
        }
        return entityList.size();
    }

    @Override
    public int getDownloadState(int resourceId) {
        // -1 when no row has this id or the lookup failed. Otherwise this is the SimpleDao bit
        // mask, e.g. 3 for icon and file downloaded.
        MusicItem musicItem = getEntityByResourceId(resourceId);
        return (null == musicItem) ? -1 : musicItem.getDownloadState();
    }

    /**
     * Get the items in the database whose position is greater than maxPosition.
     *
     * @param maxPosition the max valid position information
     * @return the invalid resources information needed be cleared
     */
    @Override
    public List<MusicItem> getInvalidEntityList(int maxPosition) {
        try {
            // Returns the same rows that deleteInvalidEntity(maxPosition) would remove, so they
            // can be handled before deletion.
            return ((MusicDao) mBaseDao).getInvalidEntityList(maxPosition);
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("getInvalidEntityList e:", e, TAG);
        }
        return null;
    }

    public MusicItem getMusicBySourcePath(String musicPath) {
        try {
            // Exact match on source_path; null both when no row matches and on error.
            return ((MusicDao) mBaseDao).getMusicBySourcePath(musicPath);
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("queryIconExistedMusic e:", e, TAG);
        }
        return null;
    }

    /**
     * Network resources are not provided by this helper.
     *
     * @return always null
     */
    public List<MusicItem> getNetworkResource() {
        // Always returns null, so callers must handle a null list.
        return null;
    }

    /**
     * Music items whose icon has not been downloaded.
     * @return entity list whose icon is not downloaded
     */
    @Override
    public List<MusicItem> getNoIconEntityList() {
        try {
            return ((MusicDao) mBaseDao).getNoIconEntityList();
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("getNoIconEntityList e:", e, TAG);
        }
        return null;
    }

    /**
     * Returns items with either icon bit set, i.e. download_state & 5 > 0; null on failure.
     */
    public List<MusicItem> queryIconExistedMusic() {
        try {
            return ((MusicDao) mBaseDao).queryIconExistedMusic();
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("queryIconExistedMusic e:", e, TAG);
        }
        return null;
    }

    @Override
    public MusicItem getEntityByPosition(int position) {
        try {
            // Position is unique, so at most one row can match; null when none does or on error.
            return ((MusicDao) mBaseDao).getEntityByPosition(position);
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("getEntityByPosition e:", e, TAG);
        }
        return null;
    }

    @Override
    public MusicItem getEntityByResourceId(int resourceId) {
        try {
            // The generic resource id is matched against music_id.
            return ((MusicDao) mBaseDao).getEntityByMusicId(resourceId);
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("getEntityByResourceId e:", e, TAG);
        }
        return null;
    }
}
