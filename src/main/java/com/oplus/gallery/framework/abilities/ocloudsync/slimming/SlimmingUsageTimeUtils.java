/*
 * Records a new last-used time for gallery files and passes it to the cloud sync layer through
 * setLatestFileUsageTime. Callers hand in either gallery Paths or raw file paths. Each call builds
 * an UpdateUsageTimeTask and posts it to one lazily started HandlerThread, so tasks posted this
 * way run one at a time. A task turns its input into file paths, skips any already sent within the
 * current day-long window kept in the shared static list updatedFilePaths, and sends the rest with
 * the current time. Paths that resolve only to a numeric media id are first looked up in the media
 * database by that id.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.slimming;

import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem;
import com.oplus.gallery.foundation.dbaccess.convert.StringListConverter;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.List;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;

/**
 * 更新云照片最后使用时间
 */
public class SlimmingUsageTimeUtils {
    /**
     * One day, 86,400,000 ms; the int product fits before it is widened to long.
     */
    private static final long UPDATE_TIME_THRESHOLD = 24 * 60 * 60 * 1000;

    /**
     * Start of the current dedup window, set when the class loads; a task restarts the window once
     * more than a day has passed.
     */
    public static long lastClearTime = System.currentTimeMillis();

    /**
     * File paths already sent in the current window. contains is a linear scan, and the list is
     * cleared, not trimmed, when the window ends.
     */
    public static ArrayList<String> updatedFilePaths = new ArrayList<>();

    /**
     * Created once in postTask; volatile so the double-checked null test sees a fully built
     * handler.
     */
    public static volatile Handler workHandler = null;

    public static void postTask(Runnable command) {
        // Double-checked locking starts the AlbumSlimming thread only on first use; later posts
        // reuse its looper.
        if (workHandler == null) {
            synchronized (SlimmingUsageTimeUtils.class) {
                if (workHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("AlbumSlimming");
                    handlerThread.start();
                    workHandler = new Handler(handlerThread.getLooper());
                }
            }
        }

        if (workHandler != null) {
            workHandler.post(command);
        } else {
            GLog.w("SlimmingUsageTimeUtils", "postTask, handler=" + workHandler +
                    ", runnable=" + command);
        }
    }

    /**
     * Null or empty input is ignored. The list is stored without a copy and read later on the
     * worker thread, so changes made after this call can reach the task.
     */
    public static void updateUsageTime(List<Path> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        GLog.d("SlimmingUsageTimeUtils", LogMessageBuilder.newBuilder("updateUsageTime, count=")
                .append(paths.size()).toString());
        UpdateUsageTimeTask updateUsageTimeTask = new UpdateUsageTimeTask(paths);
        postTask(updateUsageTimeTask);
    }

    /**
     * highPriority is passed to setLatestFileUsageTime for every new path in the batch.
     */
    public static void updateUsageTimeByFilepath(List<String> filePaths, boolean highPriority) {
        if (filePaths == null || filePaths.isEmpty()) {
            return;
        }
        GLog.v("SlimmingUsageTimeUtils", LogMessageBuilder.newBuilder("updateUsageTimeByFilepath, count=")
                .append(filePaths.size()).toString());

        // 更新最后的使用时间
        UpdateUsageTimeTask updateUsageTimeTask = new UpdateUsageTimeTask(filePaths, highPriority);
        postTask(updateUsageTimeTask);
    }

    public static class UpdateUsageTimeTask implements Runnable {
        private static final int TASK_UPDATE_USAGE_TIME_PATH = 1;

        private static final int TASK_UPDATE_USAGE_TIME_FILE_PATH = 2;

        /**
         * Chooses the branch in run and is set by whichever constructor built the task.
         */
        public final int taskType;

        public List<Path> paths = null;

        public List<String> filePaths = null;

        public boolean usageFlag;

        public UpdateUsageTimeTask(List<Path> paths) {
            this.paths = paths;
            taskType = TASK_UPDATE_USAGE_TIME_PATH;
        }

        public UpdateUsageTimeTask(List<String> filePaths, boolean highPriority) {
            this.filePaths = filePaths;
            usageFlag = highPriority;
            taskType = TASK_UPDATE_USAGE_TIME_FILE_PATH;
        }

        /**
         * Sends all paths in one call with a single timestamp; an empty list sends nothing.
         */
        public static void updateFileUsageTime(ArrayList<String> paths, boolean highPriority) {
            if (!paths.isEmpty()) {
                int count = paths.size();
                String[] filePath = new String[count];
                paths.toArray(filePath);
                if (count > 0) {
                    ApiDmManager.getCloudSyncDM().setLatestFileUsageTime(filePath, highPriority,
                            System.currentTimeMillis());
                }
            }
        }

        @Override
        public void run() {
            long starTime = System.currentTimeMillis();

            // 更新最后的使用时间
            switch (taskType) {
                case TASK_UPDATE_USAGE_TIME_PATH:
                    if (paths != null && !paths.isEmpty()) {
                        // 超过1天,清理已更新的文件列表
                        if (System.currentTimeMillis() - lastClearTime > UPDATE_TIME_THRESHOLD) {
                            // Clearing the list lets files that were sent more than a day ago be
                            // sent again.
                            updatedFilePaths.clear();
                            lastClearTime = System.currentTimeMillis();
                        }
                        // 更新最后的使用时间
                        ArrayList<String> updateFilePaths = new ArrayList<>();
                        ArrayList<String> localMediaIds = new ArrayList<>();
                        // A Path resolves to a file path if DataManager.peekMediaObject returns a
                        // LocalImage, or a FaceItem whose ref item is a LocalImage; anything else
                        // goes to the suffix branch.
                        for (Path path : paths) {
                            String filePath = null;
                            if (path != null) {
                                MediaObject object = DataManager.peekMediaObject(path);
                                if (object != null) {
                                    if (object instanceof LocalImage) {
                                        LocalImage item = (LocalImage) object;
                                        filePath = item.getFilePath();
                                    } else if (object instanceof FaceItem) {
                                        FaceItem item = (FaceItem) object;
                                        MediaItem refItem = item.getRefItem();
                                        if (refItem instanceof LocalImage) {
                                            filePath = ((LocalImage) refItem).getFilePath();
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(filePath)) {
                                // Each kept path is added to updatedFilePaths at once, so a repeat
                                // later in the same list is also skipped.
                                boolean isUpdated = updatedFilePaths.contains(filePath);
                                if (!isUpdated) {
                                    updateFilePaths.add(filePath);
                                    updatedFilePaths.add(filePath);
                                }
                            } else {
                                // 本地照片,FaceItem,根据suffix查找
                                int type = -1;
                                try {
                                    // A null path also lands here: the NullPointerException is
                                    // caught and type stays -1, so that path is skipped. A suffix
                                    // that parses, such as "57", is kept as a media id, while a
                                    // suffix of "-1" is skipped like a failed parse.
                                    type = Integer.valueOf(path.getSuffix());
                                } catch (Exception e) {
                                    GLog.e("SlimmingUsageTimeUtils", "updateUsageTime_paths, " +
                                            "Integer.valueOf(path.getSuffix()) error!");
                                }

                                if (type != -1) {
                                    localMediaIds.add(path.getSuffix());
                                }
                            }
                        }

                        // LocalImage、FaceItem直接根据filePath更新，回收站图片为高优先级
                        boolean highPriority = false;
                        // Priority follows only the first path's parent. If that parent is the
                        // recycle image path, the whole directly resolved batch is high priority.
                        // Ids looked up below are always sent with false.
                        if (paths.get(0) != null) {
                            Path parent = paths.get(0).getParent();
                            if (SourceConstants.Recycle.PATH_ITEM_IMAGE.equals(parent)) {
                                highPriority = true;
                            }
                        }
                        updateFileUsageTime(updateFilePaths, highPriority);

                        // 本地照片,FaceItem，根据suffix查询文件路径再更新
                        if (!localMediaIds.isEmpty()) {
                            // Reuses the list, whose contents were already sent above.
                            updateFilePaths.clear();
                            StringBuilder ids = new StringBuilder();
                            // Example: ids 12 and 34 build "_id IN (12,34," and the trailing comma
                            // is removed to give "_id IN (12,34)". Each id was parsed as an
                            // integer above, so only numeric text enters the clause.
                            ids.append(MediaStore.Files.FileColumns._ID + " IN" + " (");
                            for (String id : localMediaIds) {
                                ids.append(id);
                                ids.append(",");
                            }
                            int index = ids.lastIndexOf(",");
                            int len = ids.length();
                            if (index == len - 1) {
                                ids.deleteCharAt(len - 1);
                            }
                            ids.append(")");

                            String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
                            // Reads the DATA column of the matching rows as a list of path
                            // strings. These paths are not added to updatedFilePaths, so they are
                            // not deduplicated.
                            List<String> queryPaths = (List<String>) ((QueryReq.Builder) LogStringHelper.createQueryBuilder(3, 0))
                                    .setProjection(projection)
                                    .setWhere(ids.toString())
                                    .setConvert(new StringListConverter(MediaStore.Files.FileColumns.DATA))
                                    .build()
                                    .exec();
                            updateFilePaths.addAll(queryPaths);
                            // 本地照片更新最后使用时间
                            updateFileUsageTime(updateFilePaths, false);
                        }
                    }
                    break;
                case TASK_UPDATE_USAGE_TIME_FILE_PATH:
                    if (filePaths != null && !filePaths.isEmpty()) {
                        GLog.v("SlimmingUsageTimeUtils", LogMessageBuilder.newBuilder("updateUsageTimeByFilepath, count=")
                                .append(filePaths.size()).toString());

                        // 超过1天,清理已更新的文件列表
                        if (System.currentTimeMillis() - lastClearTime > UPDATE_TIME_THRESHOLD) {
                            updatedFilePaths.clear();
                            lastClearTime = System.currentTimeMillis();
                        }
                        ArrayList<String> tempFilePaths = new ArrayList<>();
                        // Filters against the day-long window; a repeat within the same list is
                        // also dropped, because its first copy was just added to updatedFilePaths.
                        for (String filePath : filePaths) {
                            boolean isUpdated = updatedFilePaths.contains(filePath);
                            if (!isUpdated) {
                                tempFilePaths.add(filePath);
                                updatedFilePaths.add(filePath);
                            }
                        }
                        // Uses the priority that was given to updateUsageTimeByFilepath.
                        updateFileUsageTime(tempFilePaths, usageFlag);
                    }
                    break;
                default:
                    break;
            }

            // 输出统计信息
            VisionLogHelper.logElapsedSince(starTime, LogMessageBuilder.newBuilder("updateUsageTime="),
                    "SlimmingUsageTimeUtils");
        }
    }
}
