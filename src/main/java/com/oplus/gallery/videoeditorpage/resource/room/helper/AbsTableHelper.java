package com.oplus.gallery.videoeditorpage.resource.room.helper;

import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.videoeditorpage.resource.room.dao.SimpleDao;

import java.util.List;

/**
 *   Defines basic operation for all the resource db class.
 */
public abstract class AbsTableHelper<T> {
    private static final String TAG = "AbsTableHelper";

    /**
     * Each subclass must assign this in its constructor. While it is null, every call below throws
     * inside its try, is logged, and returns the failure value.
     */
    public SimpleDao mBaseDao;

    /**
     * get all resources
     * @return all item in table
     */
    public abstract List<T> getAll();

    /**
     * get all builtin resources
     * @return builtin item in table
     */
    public abstract List<T> getAllBuiltin();

    /**
     * get all resources
     * @return the size of all resource data in database
     */
    public abstract int getAllResourceSize();

    /**
     * get the size of builtin data
     * @return the size of builtin data in database
     */
    public abstract int getAllBuiltinSize();

    /**
     * get the download state of the requested resource
     * @param resourceId Resource ID
     * @return  The download state currently used mainly to determine if
     * the resource is downloaded
     */
    public abstract int getDownloadState(int resourceId);

    /**
     * insert one item into resource table
     * @param entity Resource entity
     * @return Insert result
     */
    public long insert(T entity) {
        // -1 marks failure; on success the row id of the inserted or replaced row is returned.
        long result = -1;
        try {
            result = mBaseDao.insert(entity);
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("insert e:", e, TAG);
        }
        return result;
    }

    /**
     * insert a list of items into resource table
     * @param entityList Resource list
     * @return Insert result
     */
    public List<Long> insertAll(List<T> entityList) {
        // Stays null on failure rather than empty, so callers must check for null.
        List<Long> result = null;
        try {
            result = mBaseDao.insert(entityList);
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("insertAll e:", e, TAG);
        }
        return result;
    }

    /**
     * update the resource item
     * @param entity Resource entity
     * @return The count of updated rows
     */
    public int update(T entity) {
        // -1 on failure, so it can be told apart from 0, which means no row matched the entity's
        // key.
        int result = -1;
        try {
            result = mBaseDao.update(entity);
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("update e:", e, TAG);
        }
        return result;
    }

    /**
     * get the data that needs to be deleted
     *
     * @param maxPosition maximum valid position for network resource
     * @return The invalid resources need to be removed
     */
    public abstract List<T> getInvalidEntityList(int maxPosition);

    /**
     * Delete invalid data
     *
     * @param maxPosition maximum valid position for network resource
     * @return The count of removed rows
     */
    public abstract int deleteInvalidEntity(int maxPosition);

    /**
     * get entity by position
     * @param position resource position in item list
     * @return specified pos item
     */
    public abstract T getEntityByPosition(int position);

    /**
     * get entity by resource id
     * @param resourceId Resource ID
     * @return specified item id
     */
    public abstract T getEntityByResourceId(int resourceId);

    /**
     * get no icon entity list
     * @return entity list whose icon is not downloaded
     */
    public abstract List<T> getNoIconEntityList();

    /**
     * clear builtin data list
     */
    public abstract void clearBuiltin();
}
