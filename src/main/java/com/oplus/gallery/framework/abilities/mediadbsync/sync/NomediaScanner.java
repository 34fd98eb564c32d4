/*
 * Runs a no-media check task on its own handler thread and reports results through an optional
 * listener that receives a map of files. The static helper findNoMediaDirs walks from a storage
 * root down to a directory. It records every directory holding the no-media marker file and,
 * separately, only the topmost such directories. A fixed list of protected relative paths is built
 * once at class load and handed out as copies.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync;

import android.os.Handler;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.NomediaCheckTask;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.app.AppConstants;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.File;

import java.util.ArrayList;
import java.util.HashMap;

public class NomediaScanner {
    public static volatile NomediaScanner sInstance;
    public Runnable checkTask = null;
    public Handler handler = null;
    public static final ArrayList<String> protectRelativePaths = new ArrayList<>();
    /**
     * Only logged here.
     */
    public int doneCount = 0;
    public NoMediaTaskListener noMediaTaskListener = null;

    public interface NoMediaTaskListener {
        void onNoMediaTaskEnd(HashMap<String, File> map);
    }

    public static NomediaScanner getInstance() {
        if (sInstance == null) {
            synchronized (NomediaScanner.class) {
                if (sInstance == null) {
                    sInstance = new NomediaScanner();
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates the thread, handler and task on the first call. Removing pending posts first means
     * repeated calls leave one queued run, while a run already executing is not interrupted.
     */
    public void startNomediaCheckTask() {
        StringBuilder builder = LogAndStringHelper.newLogMessage("startNomediaCheckTask, done count is ");
        builder.append(this.doneCount);
        GLog.i("NomediaScanner", builder.toString());
        if (this.handler == null) {
            this.handler = new Handler(CommonMathUtils.createHandlerThread("Nomedia").getLooper());
            this.checkTask = new NomediaCheckTask(this, 0);
        }
        this.handler.removeCallbacks(this.checkTask);
        this.handler.post(this.checkTask);
    }

    public void setNoMediaTaskListener(NoMediaTaskListener noMediaTaskListener) {
        this.noMediaTaskListener = noMediaTaskListener;
    }

    public static ArrayList<String> getProtectRelativePath() {
        // Returns a shallow copy, so callers cannot change the shared list.
        return (ArrayList) protectRelativePaths.clone();
    }

    /**
     * Recurses to the root first, so ancestors are checked before path. path must be storageRoot
     * (compared case-insensitively) or lie below it with '/' separators; otherwise the recursion
     * reaches a string without '/' and substring throws. Example: root /r, path /r/A/B, with
     * markers in A and B. A goes into both maps, B only into noMediaFiles because its parent
     * returned true, and the result is true.
     */
    public static boolean findNoMediaDirs(String storageRoot, String path, HashMap<String, String> keepSet, HashMap<String, File> noMediaFiles) {
        if (path == null || storageRoot.equalsIgnoreCase(path)) {
            return false;
        }
        path.lastIndexOf("/");
        boolean parentHasNoMedia = findNoMediaDirs(storageRoot, path.substring(0, path.lastIndexOf("/")), keepSet, noMediaFiles);
        File file = new File(LogAndStringHelper.newBuilderWithPair(path, "/").append(AppConstants.Path.getPATH_NO_MEDIA()).toString());
        // No marker here, so return whether an ancestor had one.
        if (!file.exists()) {
            return parentHasNoMedia;
        }
        if (!noMediaFiles.containsKey(path)) {
            noMediaFiles.put(path, file);
        }
        if (!parentHasNoMedia && !keepSet.containsKey(path)) {
            keepSet.put(path, path);
        }
        return true;
    }

    static {
        ArrayList<String> arrayList = protectRelativePaths;
        // The empty entry stands for the storage root itself.
        arrayList.add("");
        arrayList.add("Alarms");
        arrayList.add("Audiobooks");
        arrayList.add(Dir.getDCIM().getDirPath());
        arrayList.add(Dir.getCAMERA().getDirPath());
        arrayList.add("DCIM/Collage");
        arrayList.add("DCIM/Facebook");
        arrayList.add("DCIM/Pictures");
        arrayList.add(Dir.getSCREENSHOTS().getDirPath());
        arrayList.add("Pictures/Screenshots");
        arrayList.add("Documents");
        arrayList.add(Dir.getDOWNLOAD().getDirPath());
        arrayList.add("immomo");
        arrayList.add("Movies");
        arrayList.add("Movies/Instagram");
        arrayList.add(Dir.getPICTURES().getDirPath());
        arrayList.add("Movies/Instagram");
        arrayList.add("Notifications");
        arrayList.add("Pictures/Facebook");
        arrayList.add("Pictures/Instagram");
        arrayList.add("Pictures/Telegram");
        arrayList.add("Pictures/WeChat");
        arrayList.add("Pictures/WeiXin");
        arrayList.add("Podcasts");
        arrayList.add("QQ_Screenshot");
        arrayList.add("Ringtones");
        arrayList.add("sina/weibo/storage/photoalbum_save/weibo");
        arrayList.add("sina/weibo/weibo");
        arrayList.add("Snapseed");
        arrayList.add("tencent/MicroMsg/WeiXin");
        arrayList.add("Tencent/QQ_Collection");
        arrayList.add("tencent/QQ_Images");
        arrayList.add("Tencent/QQfile_recv");
        arrayList.add("Tencent/QQi_Images");
        arrayList.add("Whatapps/Media/WhatApps Audio");
        arrayList.add("Whatapps/Media/WhatApps Documents");
        arrayList.add("Whatapps/Media/WhatApps Images");
        arrayList.add("Whatapps/Media/WhatApps Video");
        arrayList.add("Whatapps/Media/WhatApps Voice Notes");
    }

    public void removeNoMediaTaskListener() {
        this.noMediaTaskListener = null;
    }
}
