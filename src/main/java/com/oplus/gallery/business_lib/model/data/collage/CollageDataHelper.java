/*
 * Turns a list of gallery Paths into file paths for a collage. Each path's suffix is used as an
 * _id in one IN query, and the _data, width and height columns are read back. Rows are appended in
 * cursor order. If any image's long-to-short side ratio exceeds the threshold, the callback
 * receives 0 and the list is emptied. The cursor is closed whether parsing finishes or throws.
 */
package com.oplus.gallery.business_lib.model.data.collage;

import android.database.Cursor;

import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CollageDataHelper {
    @NotNull
    public static final CollageDataHelper INSTANCE = new CollageDataHelper();

    /**
     * Long side divided by short side above which an image stops the collage. For example,
     * 100x50000 gives 500 > 400, while 100x40000 gives exactly 400 and is kept.
     */
    private static final float LONG_IMAGE_THRESHOLD = 400.0f;

    @NotNull
    public final ArrayList<String> getFilePathsFromPath(@NotNull List<Path> paths,
            @Nullable Function1<? super Integer, Unit> callback) {
        final String Image_Data = "_data";
        final String Image_Width = "width";
        final String Image_Height = "height";
        // 1. 初始化结果列表
        ArrayList pathList = ListAppender.newCheckedArrayList(paths, "paths");

        // 2. 提取ID列表
        ArrayList ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(paths, 10));
        Iterator it = paths.iterator();
        while (it.hasNext()) {
            Path path = (Path) it.next();
            // Each suffix fills one placeholder of the _id IN (...) clause built below, so the ids
            // and placeholders stay equal in count.
            ids.add(path.getSuffix());
        }

        // 3. 执行查询（ID列表为空时不查询）
        Cursor cursor;
        // With no paths no query runs, so the list is returned as newCheckedArrayList built it.
        if (ids.isEmpty()) {
            cursor = null;
        } else {
            cursor = (Cursor) VisionUtils.execQuery(
                    ListAppender.createQueryBuilder(0, 0)
                            .setProjection(new String[]{Image_Data, Image_Width, Image_Height})
                            .setWhere(DatabaseUtils.getWhereQueryIn("_id", ids.size()))
                            .setWhereArgs((String[]) ids.toArray(new String[0]))
            );
        }

        // 4. 解析数据（带长图过滤）
        if (cursor != null) {
            try {
                int pathIndex = cursor.getColumnIndex(Image_Data);
                int widthIndex = cursor.getColumnIndex(Image_Width);
                int heightIndex = cursor.getColumnIndex(Image_Height);

                while (cursor.moveToNext()) {
                    // 获取尺寸信息
                    int imageWidth = cursor.getInt(widthIndex);
                    int imageHeight = cursor.getInt(heightIndex);
                    float shortSide = Math.min((float) imageWidth, (float) imageHeight);
                    float longSide = Math.max((float) imageWidth, (float) imageHeight);
                    // A zero or negative short side gives ratio 0, so images with missing
                    // dimensions are kept rather than rejected.
                    float ratio = shortSide > 0.0f ? longSide / shortSide : 0.0f;

                    // 长图检测（比例＞阈值）
                    if (ratio > LONG_IMAGE_THRESHOLD) {
                        // 触发回调并终止处理
                        Function1<? super Integer, Unit> safeCallback = callback;
                        if (safeCallback != null) {
                            safeCallback.invoke(0);
                        }
                        // Clearing also drops paths collected from earlier rows, so the caller
                        // receives an empty list instead of a partial one.
                        pathList.clear();
                        break;
                    }

                    // 添加有效路径
                    pathList.add(cursor.getString(pathIndex));
                }

                Unit unit = (Unit) Unit.INSTANCE;

            } catch (Throwable throwable) {
                // On any error the cursor is closed with that throwable attached, and the error
                // then propagates to the caller.
                try {
                    throw throwable;
                } finally {
                    CloseableKt.closeFinally(cursor, throwable);
                }
            }
            // Normal completion, including the long-image break, closes the cursor here.
            CloseableKt.closeFinally(cursor, null);
        }
        return pathList;
    }
}
