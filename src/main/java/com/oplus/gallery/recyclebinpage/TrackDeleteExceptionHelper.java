/*
 * Reports recycle-bin deletion anomalies to the tracker. The four path-list methods each pass a
 * fixed event code, their paths and two flags to reportDeleteExceptions, which launches a
 * TrackSaveJob on AppScope with the IO dispatcher so the caller returns at once. onCommonException
 * and onDeleteRecycleByMediaStoreFailedCount instead create a single track on the calling thread
 * through Tracker.trackStore, both with second argument "2006010". The class keeps no state.
 */
package com.oplus.gallery.recyclebinpage;

import android.text.TextUtils;

import com.oplus.aiunit.vision.AnalyticsActionFunction;
import com.oplus.aiunit.vision.DeleteTrackFunction;
import com.oplus.aiunit.vision.TrackSaveJob;
import com.oplus.gallery.foundation.taskscheduling.ext.CoroutineScopeExtKt;
import com.oplus.gallery.foundation.tracing.Tracker;
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate;
import com.oplus.gallery.standard_lib.app.AppScope;

import java.util.List;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class TrackDeleteExceptionHelper {

    /**
     * 在IO线程上报非空文件列表对应的删除异常埋点
     */
    public static void reportDeleteExceptions(final String trackCode, final List<String> items, final boolean removeDB, final boolean isSdcard) {
        // A null or empty list reports nothing and launches no job, while one path or more starts
        // exactly one job for the whole list.
        if (items != null && items.size() > 0) {
            // Fire-and-forget: the launched job is neither returned nor awaited, so callers cannot
            // tell when or whether the report was saved.
            CoroutineScopeExtKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new TrackSaveJob(items, isSdcard, trackCode, removeDB), null);
        }
    }

    /**
     * 尝试将文件夹移入回收站异常
     */
    public static void onTryToRecycleFolder(final List<String> paths, final boolean deleteDB, final boolean isSdcard) {
        reportDeleteExceptions("2006010001", paths, deleteDB, isSdcard);
    }

    /**
     * 转移数据文件异常
     */
    public static void onRecycleDataFile(final List<String> paths, final boolean deleteDB, final boolean isSdcard) {
        reportDeleteExceptions("2006010002", paths, deleteDB, isSdcard);
    }

    /**
     * 删除的回收站文件不在数据库中
     */
    public static void onDeleteRecycleFileNotInDB(final List<String> paths, final boolean deleteDB, final boolean isSdcard) {
        reportDeleteExceptions("2006010003", paths, deleteDB, isSdcard);
    }

    /**
     * 异常情况:Cursor查到文件，但具体执行删除时文件不存在，理论上不该进入此逻辑。
     *
     * @param paths    文件
     * @param deleteDB 是否删DB
     * @param isSdcard 是否外部存储
     */
    public static void onDeleteDBRecordButFileNotExist(final List<String> paths, final boolean deleteDB, final boolean isSdcard) {
        reportDeleteExceptions("2006010005", paths, deleteDB, isSdcard);
    }
    /**
     * 非预期异常统一上报方法
     *
     * @param jsonAction 埋点内容
     */
    public static void onCommonException(String jsonAction) {
        if (TextUtils.isEmpty(jsonAction)) {
            return;
        }
        // Unlike the path-based reports, this runs on the caller's thread instead of an IO
        // coroutine.
        Tracker.trackStore.createSingleTrack("2006010004", "2006010", new DcsSingleTrackTemplate(), false, new AnalyticsActionFunction(jsonAction, 7));
    }

    /**
     * 上报通过MediaStore删除回收站数据失败的数量
     */
    public static void onDeleteRecycleByMediaStoreFailedCount(int mediaType, int count) {
            // Nothing checks count, so zero or a negative value is still reported, on the calling
            // thread.
            Tracker.trackStore.createSingleTrack("2006010006", "2006010", new DcsSingleTrackTemplate(), false, new DeleteTrackFunction(mediaType, count, 1));
    }
}
