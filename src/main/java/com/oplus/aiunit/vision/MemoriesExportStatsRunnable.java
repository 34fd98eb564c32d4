/*
 * Collects export figures for a memories video into a string map: seconds since the manager's
 * start, file size, memories type, photo count, theme, music and video duration. Every type code
 * runs the same steps, and all inputs are read when run is called.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager;

import java.util.HashMap;

/**
 * Memories export statistics
 */
public final class MemoriesExportStatsRunnable implements Runnable {

    public final int type;

    public final MemoriesManager manager;

    public final File file;

    public MemoriesExportStatsRunnable(MemoriesManager memoriesManager, File file, int type) {
        this.type = type;
        this.manager = memoriesManager;
        this.file = file;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                MemoriesManager manager = this.manager;
                File file = this.file;
                // Total time is divided by 1000 and suffixed with S below, so it is treated as
                // milliseconds: 65,400 gives "65S".
                long totalTime = manager.mVideoEngine.getTotalTime();
                // The size is divided by 1024 and labeled MB, so it is treated as kilobytes: 5120
                // becomes "5.0MB".
                float fileSize = VideoEditorHelper.getFileSize(file) / 1024.0F;
                // Whole seconds, truncated: 12,900 ms elapsed is stored as "12S".
                long exportSeconds = (System.currentTimeMillis() - manager.mStartTime) / 1000L;
                HashMap map = new HashMap<>();
                map.put("export_time", exportSeconds + "S");
                // String.format uses the default locale, so some locales print a comma as the
                // decimal mark.
                map.put("video_size", String.format("%.1fMB", Float.valueOf(fileSize)));
                map.put("memories_type", String.valueOf(MemoriesManager.getMemoriesType()));
                // sCurMemoriesInfo must be set, or this throws; the count is its number of media
                // items.
                map.put("photo_count", String.valueOf(MemoriesManager.sCurMemoriesInfo.mMediaInfos.size()));
                map.put("theme_name", MemoriesManager.getCurrentThemeId());
                map.put("music_name", MemoriesManager.getCurrentMusicId());
                map.put("video_duration", totalTime / 1000L + "S");
                break;
            }
            default: {
                MemoriesManager manager = this.manager;
                File file = this.file;
                long totalTime = manager.mVideoEngine.getTotalTime();
                float fileSize = VideoEditorHelper.getFileSize(file) / 1024.0F;
                long exportSeconds = (System.currentTimeMillis() - manager.mStartTime) / 1000L;
                HashMap map = new HashMap<>();
                map.put("export_time", exportSeconds + "S");
                map.put("video_size", String.format("%.1fMB", Float.valueOf(fileSize)));
                map.put("memories_type", String.valueOf(MemoriesManager.getMemoriesType()));
                map.put("photo_count", String.valueOf(MemoriesManager.sCurMemoriesInfo.mMediaInfos.size()));
                map.put("theme_name", MemoriesManager.getCurrentThemeId());
                map.put("music_name", MemoriesManager.getCurrentMusicId());
                map.put("video_duration", totalTime / 1000L + "S");
                break;
            }
        }
    }
}
