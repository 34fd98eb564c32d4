/*
 * Reads and updates the favorite status of media rows through QueryReq builders and BatchProcess.
 * Adding and removing both reduce their input to a list of paths. They run it through BatchProcess
 * with UpdateCountFunction objects that differ only in their second argument, and return the count
 * that function leaves in a one-element array. Image and video counts first load every favorite
 * path, then count rows whose _data is among them and whose media_type matches. releaseCShot looks
 * up rows by the ID suffixes of the given Paths and re-enters the add path through the
 * FavoritesDataManager singleton. Query failures are logged and yield 0, an empty list or no
 * change.
 */
package com.oplus.gallery.business_lib.model.data.favorite;

import android.content.Context;
import android.database.Cursor;

import com.oplus.aiunit.vision.MultiCaseFunction;
import com.oplus.aiunit.vision.OperationDispatcher;
import com.oplus.aiunit.vision.UpdateCountFunction;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class FavoritesProviderHelper extends BaseProviderUtils {

    /**
     * 添加到收藏夹
     * @param entry 待插入数据
     * @return 成功收藏的数量
     */
    public static long addToFavorites(FavoritesEntry entry) {
        // Wraps the single entry so the list overload does all the work.
        List<FavoritesEntry> favoritesEntrys = new ArrayList<>();
        favoritesEntrys.add(entry);
        return addToFavorites(favoritesEntrys);
    }

    /**
     * 插入到收藏夹
     * @param entries 待插入数据
     * @return 成功收藏的数量
     */
    public static long addToFavorites(List<FavoritesEntry> entries) {
        // Only mData of each entry is used; mDateTaken and mMediaType are not read here, and an
        // empty entry list returns 0 without any batch call.
        final List<String> paths = new ArrayList<>();
        // 收集待收藏文件的路径
        for (FavoritesEntry entry : entries) {
            paths.add(entry.mData);
        }
        if (paths.isEmpty()) {
            return 0;
        }
        // count[0] is read after the batch, so whatever UpdateCountFunction writes into the shared
        // array becomes the result; if nothing is written it stays 0.
        int[] count = new int[1];
        BatchProcess.doArgsQueryMaxBatch(paths, new UpdateCountFunction(count, 1));
        return count[0];
    }

    /**
     * 获取收藏夹中的图片数量
     * @param context 上下文
     * @return int 图片数量, 如果错误返回0
     */
    public static int getImageCount(Context context) {
        String where;
        int count = 0;
        Cursor cursor = null;
        final String processTag = "FavoritesProviderHelper";
        try {
            // With no favorite paths the count query is skipped and 0 is returned.
            List<String> favoritesPaths = getAllPathList();
            if (favoritesPaths == null || favoritesPaths.isEmpty()) {
                return 0;
            }
            // The IN condition is sized from the same list that supplies the where arguments, so
            // the placeholders and arguments stay in step.
            StringBuilder whereClause = new StringBuilder(getWhereForInKeyword(
                    favoritesPaths.size(), "_data"));
            whereClause.append(" AND (").
                    append("media_type = 1").append(")");
            where = whereClause.toString();
            String[] inTempArray = favoritesPaths.toArray(new String[0]);
            cursor = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(DatabaseUtils.getCountProjection())
                    .setWhere(where)
                    .setWhereArgs(inTempArray)
                    .setConvert(new CursorConvert())
                    .build()
                    .exec();
            // The count is the first column of the first row; an empty cursor leaves 0.
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            // Any failure is logged and 0 is returned, because count is assigned only after a
            // successful query.
            GLog.e(processTag, "getImageCount exception: " + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * 获取收藏夹中的视频数量
     * @param context 上下文
     * @return int 视频数量, 如果错误返回0
     */
    public static int getVideoCount(Context context) {
        String where;
        int count = 0;
        Cursor cursor = null;
        final String processTag = "FavoritesProviderHelper";
        try {
            List<String> favoritesPaths = getAllPathList();
            if (favoritesPaths == null || favoritesPaths.isEmpty()) {
                return 0;
            }
            // Same flow as getImageCount, differing only in the media_type value in the filter.
            StringBuilder whereClause = new StringBuilder(getWhereForInKeyword(
                    favoritesPaths.size(), "_data"));
            whereClause.append(" AND (").
                    append("media_type = 3").append(")");
            where = whereClause.toString();
            String[] inTempArray = favoritesPaths.toArray(new String[0]);
            cursor = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(DatabaseUtils.getCountProjection())
                    .setWhere(where)
                    .setWhereArgs(inTempArray)
                    .setConvert(new CursorConvert())
                    .build()
                    .exec();
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            GLog.e(processTag, "getVideoCount exception: " + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Wraps the single path so the list overload does all the work.
     */
    public static int removeFromFavorites(String data) {
        List<String> favoritesEntries = new ArrayList<>();
        favoritesEntries.add(data);
        return removeFromFavorites(favoritesEntries);
    }

    /**
     * 按 Path 中的 ID 查询对应文件，并将其加入收藏夹
     * @param cShotData cShot的数据ID
     */
    public static void releaseCShot(ArrayList<Path> cShotData) {
        final String processTag = "FavoritesProviderHelper";
        // A null or empty list returns without querying.
        if (cShotData == null || cShotData.isEmpty()) {
            return;
        }
        Cursor cursor = null;
        try {
            StringBuilder whereClause = new StringBuilder();
            // The IDs are written into the SQL text rather than bound as arguments; for example,
            // suffixes 5 and 9 give "_id IN (5,9,", and the trailing comma is removed before the
            // ")" is added, giving "_id IN (5,9)".
            whereClause.append("_id").append(" IN (");
            for (Path data : cShotData) {
                whereClause.append(Integer.valueOf(data.getSuffix())).append(",");
            }
            int lastIndexOf = whereClause.lastIndexOf(",");
            if (lastIndexOf != -1) {
                whereClause.deleteCharAt(lastIndexOf);
            }
            whereClause.append(")");
            String[] projection = {"_data", "datetaken"};
            cursor = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(projection)
                    .setWhere(whereClause.toString())
                    .setConvert(new CursorConvert())
                    .build()
                    .exec();
            // Each returned row becomes an entry holding _data and datetaken; mMediaType stays at
            // its default 0.
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<FavoritesEntry> favoritesEntries = new ArrayList<>();
                while (cursor.moveToNext()) {
                    FavoritesEntry item = new FavoritesEntry();
                    item.mData = cursor.getString(0);
                    item.mDateTaken = cursor.getLong(1);
                    favoritesEntries.add(item);
                }
                // Goes through the singleton back to addToFavorites(List), which uses only the
                // collected paths.
                FavoritesDataManager.getInstance().addToFavorites(favoritesEntries);
            }
        } catch (Exception e) {
            // Any failure while building the clause or querying is logged, and no entries are
            // added.
            GLog.e(processTag, "releaseCShot exception: " + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    public static int removeFromFavorites(List<String> paths) {
        // A null or empty list returns 0 without any batch call.
        if (paths == null || paths.isEmpty()) {
            return 0;
        }
        int[] count = new int[1];
        BatchProcess.doArgsQueryMaxBatch(paths, new UpdateCountFunction(count, 0));
        return count[0];
    }

    public static List<String> getAllPathList() {
        final String processTag = "FavoritesProviderHelper";
        List<String> strings = null;
        try {
            // Favorite paths come back newest datetaken first, with ties broken by _data
            // descending, and are converted by OperationDispatcher.FAVORITE_PATH_LIST.
            strings = (List<String>) new QueryReq.Builder<List<String>>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(new String[]{"_data"})
                    .setWhere("is_favorite = 1")
                    .setOrderBy("datetaken DESC, _data DESC")
                    .setConvert((IConvert) OperationDispatcher.FAVORITE_PATH_LIST)
                    .build()
                    .exec();
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("getAllPathList exception: ", e, processTag);
        }
        // A failed or null query yields a new empty list, so callers never get null.
        return Optional.ofNullable(strings).orElse(new ArrayList<>());
    }

    public static List<String> getCloudIdsByFilePath(List<String> filePaths) {
        // Hands the paths and the QUERY_CLOUD_IDS function to BatchProcess and returns its result
        // as is.
        return BatchProcess.doArgsQueryMaxBatch(filePaths, MultiCaseFunction.QUERY_CLOUD_IDS);
    }

    /**
     * Mutable record for one favorite row; fields left unset keep null or 0.
     */
    public static class FavoritesEntry {
        public String mData = null;
        public long mDateTaken = 0;
        public int mMediaType = 0;
    }
}
