/*
 * Keeps one memories-video editing session in static state: a base MemoriesInfo snapshot, a
 * current working copy that edits change, a thumbnail cache keyed by URI, and a shared list of the
 * media marked as in the video. Each instance starts its own HandlerThread, and data loading,
 * theme and export-cancel work are posted as runnables to that worker. createVideoFileForSend and
 * the export stats after a save go to the UI handler passed in. Cover and photo choices open a
 * selection panel dialog, and its result comes back through a fragment result listener bound to a
 * request key. After destroy the worker handler is null, so the posting methods return without
 * queuing work.
 */
package com.oplus.gallery.videoeditorpage.memories;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentKt;

import com.oplus.aiunit.vision.FixedTaskRunnable;
import com.oplus.aiunit.vision.CoroutineTaskBlock;
import com.oplus.aiunit.vision.DecodeFailureHandler;
import com.oplus.aiunit.vision.DeferredFlagActionRunnable;
import com.oplus.aiunit.vision.DelayedTask;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.aiunit.vision.KeyMappingFunction;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.MemoriesExportStatsRunnable;
import com.oplus.aiunit.vision.MemoriesTask;
import com.oplus.aiunit.vision.PanelDismissHideStatusBarListener;
import com.oplus.aiunit.vision.PredicateFilter;
import com.oplus.aiunit.vision.TaskDispatchRunnable;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.breakpad.BreakpadUtil;
import com.oplus.breakpad.NativeCrashGuardKt;
import com.oplus.breakpad.NativeResult;
import com.oplus.gallery.addon.osense.CpuFrequencyManager;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.selection.PathSelectionManager;
import com.oplus.gallery.business_lib.model.selection.SelectionData;
import com.oplus.gallery.business_lib.selectionpage.SelectInputData;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper;
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.systemcore.IntentUtils;
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.router_lib.Starter;
import com.oplus.gallery.router_lib.meta.PostCard;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog;
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.base.util.VideoStorageHelper;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoEngineManager;
import com.oplus.gallery.videoeditorpage.memories.app.EditorPhotoState;
import com.oplus.gallery.videoeditorpage.memories.app.EditorPreviewState;
import com.oplus.gallery.videoeditorpage.memories.data.MemoriesInfo;
import com.oplus.gallery.videoeditorpage.resource.manager.ThemeSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

public class MemoriesManager {

    /**
     * Upper bound used by setDialogProgress: any progress at or above it is clamped to exactly
     * this value.
     */
    public static final int MAX_PROGRESS = 100;

    /**
     * 120 * 1000 evaluates to 120000.
     */
    public static final int SAVE_VIDEO_DURATION = 120 * 1000;
    public static final boolean DUMP_DEBUG = true;
    public static final CpuFrequencyManager.Action SAVE_VIDEO_ACTION =
            CpuFrequencyManager.Action.STORAGE_BOOST;
    // 回忆影像内部需要扩容的存储空间。100MB
    public static final long ENSURE_SPACE_MB = 100L * 1024L * 1024L;
    private static final String LOG_TAG = "MemoriesManager";
    /**
     * Shared list that getCurrentVideoFileList clears and refills in place; every caller gets this
     * same object back, so a later rebuild changes what earlier callers hold.
     */
    public static final ArrayList<MediaInfo> sCurrentVideoFileList = new ArrayList<>();
    /**
     * Keyed by the media URI string; entries are written from background loading and read in
     * onPostExecute on the UI thread, hence the concurrent map, which also rejects null keys and
     * values.
     */
    public static final Map<String, Bitmap> sThumbnailCache = new ConcurrentHashMap<>();
    /**
     * Sorts ascending by mFileTime; Long.compare gives the sign without the overflow a subtraction
     * of two longs could cause.
     */
    public static final Comparator<MediaInfo> sFileTimeComparator = (o1, o2) -> {
        long date1 = ((MediaInfo) o1).mFileTime;
        long date2 = ((MediaInfo) o2).mFileTime;
        return Long.compare(date1, date2);
    };
    /**
     * Snapshot of the last loaded or saved state; isMemoriesSame compares it with
     * sCurMemoriesInfo, and resetCurrentMemoriesInfo rebuilds the current info from it.
     */
    public static MemoriesInfo sBaseMemoriesInfo = new MemoriesInfo();
    /**
     * Working copy that the editor changes; updateMemoriesDataInfo writes it out and then makes it
     * the new base.
     */
    public static MemoriesInfo sCurMemoriesInfo = new MemoriesInfo();
    /**
     * -1 means no set; isSetIdValid tests exactly this value and initMemoriesSetData falls back to
     * it when the intent lacks the extra.
     */
    public static int sSetId = -1;
    /**
     * Set true by takeCover and reset to false by initMemoriesSetData, so it covers one editing
     * session.
     */
    public static boolean sCoverEdited = false;
    public final Context mContext;
    public final Handler mUIHandler;
    public final GalleryVideoEngineManager mVideoEngine;
    public final HandlerThread mWorkThread;
    /**
     * Not final because destroy sets it to null; every worker-posting method checks it first.
     */
    public Handler mWorker;
    /**
     * Directory of the file being saved; together with mVideoFileName it locates the file for
     * saveVideoFinish, saveVideoFinishSandbox and startShareActivity, and startShareActivity
     * clears both after a share.
     */
    public File mSaveDir = null;
    public String mVideoFileName = null;
    /**
     * Filled only by saveVideoFinishSandbox from the media-store scan.
     */
    public Uri mMediaUri = null;
    public long mStartTime = 0;
    /**
     * 保存视频时的弹框.
     */
    public ProgressDialog mProgressDialog;

    /**
     * The worker Handler is bound to the new thread's looper, so every runnable posted to mWorker
     * runs one at a time, in posting order, off the UI thread.
     */
    public MemoriesManager(Context context, Handler uiHandler, GalleryVideoEngineManager engineManager) {
        mContext = context;
        mUIHandler = uiHandler;
        mVideoEngine = engineManager;
        mWorkThread = new HandlerThread("MemoriesManagerTask");
        mWorkThread.start();
        mWorker = new Handler(mWorkThread.getLooper());
    }

    /**
     * Decodes a downscaled, colour-adjusted and rotated thumbnail and stores it under info.mUri;
     * nothing is returned, so callers read the result back through getThumbnailCache, and an entry
     * already present makes this return at once.
     */
    public static void loadThumbnail(MediaInfo info) {
        if (info == null) {
            return;
        }

        if (getThumbnailCache(info.mUri) != null) {
            return;
        }
        // Declared outside the try so the finally block can close it on every path, including the
        // early returns inside the try.
        ParcelFileDescriptor pfd = null;
        try {
            Bitmap bmp;
            long time = System.currentTimeMillis();
            BitmapFactory.Options options = new BitmapFactory.Options();
            pfd = FileAccessManager.getInstance().openFile(ContextGetter.context, Uri.parse(info.mUri));
            if (pfd == null) {
                GLog.w(LOG_TAG, "loadThumbnail failed to open file.");
                return;
            }
            FileDescriptor fd = pfd.getFileDescriptor();

            // First pass reads only the dimensions into options; no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // A file the decoder cannot size yields zero or negative bounds; returning here still
            // runs the finally block, so the descriptor is closed.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return;
            }
            // The sample size comes from the source size and the editor's default item width, so
            // the second pass decodes a smaller bitmap instead of the full image.
            options.inSampleSize = VideoEditorHelper.computeSampleSizeSmaller(options.outWidth, options.outHeight,
                    EditorUIConfig.INSTANCE.getVideoEditorDefaultImageItemWidth());
            // Must be reset, otherwise the second decode would again fill in bounds only and
            // return no bitmap.
            options.inJustDecodeBounds = false;

            // The real decode runs inside a native crash guard whose key combines the media path
            // and file time, so a native crash while decoding one file is attributed to that file.
            NativeResult result = NativeCrashGuardKt.runNativeGuarding(
                    "OriginalRegionDecoder",
                    BreakpadUtil.generateKey(info.mPath, Long.valueOf(info.mFileTime)),
                    () -> BitmapFactory.decodeFileDescriptor(fd, null, options));

            // On native failure the DecodeFailureHandler, built with the same info and options,
            // handles the failure; getOrNull leaves bmp null when no bitmap is produced.
            bmp = (Bitmap) result.onNativeFailure(new DecodeFailureHandler(info, options, 14)).getOrNull();

            // adjust bitmap to the color space
            try (IColorManagementAbility ability = ((GalleryApplication) ContextGetter.context)
                    .getAppAbility(IColorManagementAbility.class)) {
                if (ability != null) {
                    ability.adjustBitmapColorSpace(bmp);
                }
            }

            // Rotation is applied after colour adjustment, and the rotated bitmap is what gets
            // cached, so readers of the cache need no further rotation.
            int degree = VideoEditorHelper.getImageDegree(info);
            bmp = VideoEditorHelper.getRotatedImage(bmp, degree);
            // Only a non-null bitmap is cached, because the concurrent map rejects null values; a
            // failed decode leaves no entry and a later call tries again.
            if (bmp != null) {
                setThumbnailCache(info.mUri, bmp);
                GLog.d(LOG_TAG, "doInBackground ok time = " + (System.currentTimeMillis() - time)
                        + " degree = " + degree + " w = " + bmp.getWidth()
                        + " h = " + bmp.getHeight() + " info = " + info);
            } else {
                GLog.w(LOG_TAG, "doInBackground bmp is null, info = " + info);
            }
        } catch (Exception e) {
            // Every exception is logged rather than thrown, so a failure only shows up as a
            // missing cache entry.
            GLog.w(LOG_TAG, e);
        } finally {
            IOUtils.closeQuietly(pfd);
        }
    }

    /**
     * Writes the enabled memories themes and the current in-video list to the writer; each section
     * body prints only when its list is non-null and non-empty, while the start and end banners
     * always print.
     */
    public static void dumpThemeAndMusicList(PrintWriter pw) {
        List<ThemeItem> themeInfoList = ThemeSourceManager.getInstance().queryEnableMemoriesTheme();
        pw.println("----------------------- Dump dumpThemeAndMusicList start -----------------------");
        if (themeInfoList != null && themeInfoList.size() > 0) {
            pw.println("-------- dump sThemeList --------");
            for (int i = 0; i < themeInfoList.size(); i++) {
                pw.println("dump sThemeList i " + i + ", info = " + themeInfoList.get(i));
            }
        }

        if (themeInfoList != null && themeInfoList.size() > 0) {
            pw.println("-------- dump sMusicList --------");
            for (int i = 0; i < themeInfoList.size(); i++) {
                pw.println("dump sMusicList i " + i + ", info = " + themeInfoList.get(i));
            }
        }

        // The shared list is printed as it stands; it is not rebuilt here, so it reflects the last
        // getCurrentVideoFileList call.
        if (sCurrentVideoFileList != null && sCurrentVideoFileList.size() > 0) {
            pw.println("-------- dump sCurrentVideoFileList --------");
            for (int i = 0; i < sCurrentVideoFileList.size(); i++) {
                pw.println("dump sCurrentVideoFileList i " + i + ", mediaInfo = " + sCurrentVideoFileList.get(i));
            }
        }
        pw.println("----------------------- Dump dumpThemeAndMusicList end -----------------------");
        pw.println("");
    }

    /**
     * Returns the live list held by the current info, not a copy, so changes made through it
     * change sCurMemoriesInfo.
     */
    public static List<MediaInfo> getAllMediaInfoList() {
        return sCurMemoriesInfo.mMediaInfos;
    }

    public static MemoriesInfo getBaseMemoriesInfo() {
        return sBaseMemoriesInfo;
    }

    public static MemoriesInfo getCurMemoriesInfo() {
        return sCurMemoriesInfo;
    }

    /**
     * Returns the stored cover MediaInfo object itself.
     */
    public static MediaInfo getCurrentCoverId() {
        return sCurMemoriesInfo.mCover;
    }

    /**
     * Maps the stored cover to the matching entry of the current media list by comparing each
     * entry's path or URI with the cover's path; for example, a cover with path /a.jpg resolves to
     * the list entry whose mPath is /a.jpg. With no match the stored cover is returned as is, and
     * with no cover the result is null.
     */
    public static MediaInfo getCurrentCoverInfo() {
        MediaInfo coverInfo = sCurMemoriesInfo.mCover;
        if (coverInfo != null) {
            for (MediaInfo info : sCurMemoriesInfo.mMediaInfos) {
                if (info == null) {
                    continue;
                }
                if (TextUtils.equals(info.mPath, coverInfo.mPath)
                        || TextUtils.equals(info.mUri, coverInfo.mPath)) {
                    coverInfo = info;
                    break;
                }
            }
        }
        VisionLogHelper.logMediaInfo("getCurrentCoverInfo info = ", coverInfo, LOG_TAG);
        return coverInfo;
    }

    public static String getCurrentMusicId() {
        return sCurMemoriesInfo.mMusic;
    }

    public static String getCurrentThemeId() {
        return sCurMemoriesInfo.mTheme;
    }

    /**
     * Rebuilds the shared list from the current info, keeping only non-null entries whose mInVideo
     * is true, in their original order; the returned list is the shared static object.
     */
    public static List<MediaInfo> getCurrentVideoFileList() {
        sCurrentVideoFileList.clear();
        if (!sCurMemoriesInfo.mMediaInfos.isEmpty()) {
            for (MediaInfo info : sCurMemoriesInfo.mMediaInfos) {
                if (info == null) {
                    continue;
                }
                if (info.mInVideo) {
                    sCurrentVideoFileList.add(info);
                }
            }
        }
        VisionUtils.logListSize(sCurrentVideoFileList, new StringBuilder("getCurrentVideoFileList size = "), LOG_TAG);
        return sCurrentVideoFileList;
    }

    /**
     * Returns the first non-null entry whose path or URI equals the argument, or null.
     * TextUtils.equals treats two nulls as equal, so a null argument matches an entry whose mPath
     * or mUri is null.
     */
    public static MediaInfo getMediaInfoFromAll(List<MediaInfo> mediaInfos, String path) {
        for (MediaInfo info : mediaInfos) {
            if (info == null) {
                continue;
            }

            if (TextUtils.equals(info.mPath, path) || TextUtils.equals(info.mUri, path)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Searches only in-video media: the shared list is rebuilt first so the lookup sees the
     * current state, and the first entry matching by path or URI wins.
     */
    public static MediaInfo getMediaInfoFromCurrent(String path) {
        getCurrentVideoFileList();
        List<MediaInfo> infos = sCurrentVideoFileList;
        MediaInfo retInfo = null;
        if (!infos.isEmpty()) {
            for (MediaInfo info : infos) {
                if (info == null) {
                    continue;
                }
                if (TextUtils.equals(info.mPath, path) || TextUtils.equals(info.mUri, path)) {
                    retInfo = info;
                    break;
                }
            }
        }
        GLog.d(LOG_TAG, "getMediaInfoFromCurrent path = " + path + " info = " + retInfo);
        return retInfo;
    }

    public static int getMemoriesType() {
        return sCurMemoriesInfo.mType;
    }

    /**
     * Picks a new cover from the in-video media and stores it in the current info. For type 3002
     * the first entry with mSingleFace is preferred, and if none has it the first in-video entry
     * is used; for any other type the first in-video entry is taken. With no in-video media the
     * stored cover stays unchanged and is returned.
     */
    public static MediaInfo getNextCover() {
        getCurrentVideoFileList();
        List<MediaInfo> infos = sCurrentVideoFileList;
        if (!infos.isEmpty()) {
            MediaInfo nextCover = null;
            List<MediaInfo> infos2 = new ArrayList<>();
            if (sCurMemoriesInfo.mType == 3002) {
                infos2 = new ArrayList<>();
                for (MediaInfo info : infos) {
                    if (info == null) {
                        continue;
                    }
                    if (info.mSingleFace) {
                        infos2.add(info);
                    }
                }
            }

            // Example: in-video list [A, B, C] where only B has mSingleFace; type 3002 gives B,
            // while any other type leaves this list empty, falls back here and gives A.
            if (infos2.isEmpty()) {
                infos2 = sCurrentVideoFileList;
            }

            nextCover = infos2.get(0);
            // Entries in the shared list are never null because getCurrentVideoFileList skips
            // nulls, so this check always passes.
            if (nextCover != null) {
                nextCover.mIsCover = true;
                GLog.d(LOG_TAG, "getNextCover oldCover = " + sCurMemoriesInfo.mCover + ", newCover = " + nextCover);
                sCurMemoriesInfo.mCover = nextCover;
            }
        }
        return sCurMemoriesInfo.mCover;
    }

    public static int getSetId() {
        return sSetId;
    }

    public static Bitmap getThumbnailCache(String path) {
        return sThumbnailCache.get(path);
    }

    public static String getTimeText() {
        return sCurMemoriesInfo.getTimeText();
    }

    public static String getTitleText() {
        return sCurMemoriesInfo.mName;
    }

    /**
     * True once takeCover has run in this session, even if it then returned without opening the
     * panel.
     */
    public static boolean hasEditCover() {
        return sCoverEdited;
    }

    /**
     * Returns true as soon as one entry's non-empty path does not start with the internal storage
     * path; entries with empty paths are skipped, and a list with no such entry gives false.
     */
    public static boolean isMediaInSDCard() {
        String internalDir = OplusEnvironment.getInternalPath();
        for (MediaInfo info : sCurMemoriesInfo.mMediaInfos) {
            if (TextUtils.isEmpty(info.mPath)) {
                continue;
            }
            if (!info.mPath.startsWith(internalDir)) {
                VisionLogHelper.appendAndLogDebug(new StringBuilder("isMediaInSDCard, internalDir = ")
                        .append(internalDir).append(", uri = "), info.mUri, LOG_TAG);
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates to MemoriesInfo.equals; true means the working copy matches the snapshot taken at
     * the last load or update.
     */
    public static boolean isMemoriesSame() {
        return sBaseMemoriesInfo.equals(sCurMemoriesInfo);
    }

    public static boolean isSetIdValid() {
        return sSetId != -1;
    }

    /**
     * Asynchronous form of loadThumbnail: decoding runs in a ThumbnailLoadTask, which then sets
     * the bitmap on the view. When the URI is already cached the method returns without touching
     * the view, so the caller must set the cached bitmap itself.
     */
    public static void loadThumbnailTask(MediaInfo info, ImageView view) {
        if (info == null) {
            return;
        }
        if (getThumbnailCache(info.mUri) != null) {
            // 已经存到缓存中了，则不再加载
            return;
        }
        ThumbnailLoadTask task = new ThumbnailLoadTask(view);
        task.execute(info);
    }

    /**
     * Replaces the current info with obtain() of the base snapshot, dropping the working copy's
     * edits from this reference.
     */
    public static void resetCurrentMemoriesInfo() {
        sCurMemoriesInfo = sBaseMemoriesInfo.obtain();
    }

    public static void setCurMemoriesInfo(MemoriesInfo info) {
        // Stores obtain() of the argument rather than the argument itself.
        sCurMemoriesInfo = info.obtain();
    }

    /**
     * Both snapshots get the same value, so base and current stay in step on duration.
     */
    public static void setDuration(long duration) {
        sBaseMemoriesInfo.mDuration = duration;
        sCurMemoriesInfo.mDuration = duration;
    }

    public static void setSetId(int id) {
        sSetId = id;
    }

    /**
     * The URI is the key that every cache reader (loadThumbnail, loadThumbnailTask, onPostExecute)
     * looks up.
     */
    public static void setThumbnailCache(String uri, Bitmap value) {
        sThumbnailCache.put(uri, value);
    }

    public static void setTitleText(String title) {
        sCurMemoriesInfo.mName = title;
    }

    /**
     * 通过选图面板选择回忆影像封面
     */
    public static void takeCover(FragmentActivity fragmentActivity, EditorPreviewState previewState) {
        // Set first, so the flag stays true even when the method returns early below without
        // opening the panel.
        sCoverEdited = true;

        MediaInfo currentCover = getCurrentCoverInfo();
        GLog.d(LOG_TAG, "getCoverInfo" + " cover = " + currentCover + ", sCurMemoriesInfo.mCover = "
                + sCurMemoriesInfo.mCover);
        // No resolvable cover: one is chosen and stored through getNextCover, which can still
        // leave it null when no media is in the video.
        if (currentCover == null) {
            currentCover = getNextCover();
            GLog.d(LOG_TAG, "getCoverInfo" + " getNextCover cover = " + currentCover
                    + ", sCurMemoriesInfo.mCover = " + sCurMemoriesInfo.mCover);
        }

        if (currentCover == null) {
            GLog.d(LOG_TAG, "takeCover: currentCover is null.");
            return;
        }

        // create totally id list
        final ArrayList<String> idList = (ArrayList<String>) sCurMemoriesInfo.mMediaInfos.stream()
                .filter(PredicateFilter.FILTER_PATH_NON_NULL)
                .map(KeyMappingFunction.GALLERY_ID)
                .collect(Collectors.toList());
        // The list holds a gallery id for every entry with a non-null path; an empty list means
        // there is nothing to choose from, so no panel opens.
        if (idList.isEmpty()) {
            GLog.w(LOG_TAG, "startSelectionActivityByMemories, idList is empty");
            return;
        }
        SelectionData<Path> selectionData = PathSelectionManager.INSTANCE.createSelectionData();
        // The current cover is preselected in the panel: as an image item by default, or as a
        // video item when its mType is 3.
        Path localPath = SourceConstants.Local.PATH_ITEM_IMAGE.getChild(currentCover.mGalleryId);
        if (currentCover.mType == 3) {
            localPath = SourceConstants.Local.PATH_ITEM_VIDEO.getChild(currentCover.mGalleryId);
        }

        selectionData.selectItem(localPath, false);
        // Initialize left panel arguments.
        Path idListPath = SourceConstants.Local.PATH_ALBUM_ANY_ID_LIST.getChild(idList.toString().hashCode());
        // The left-panel album path is keyed by the hashCode of the id list's string form, so the
        // same ids in the same order, such as "[1, 2]", always map to the same album path.
        Bundle leftBundle = new Bundle();
        leftBundle.putString("path_str", idListPath.toString());
        leftBundle.putStringArrayList("KEY_ID_LIST", idList);
        leftBundle.putInt("KEY_MEDIA_TYPE_SUPPORT", 3);
        leftBundle.putInt("KEY_ORDER_TYPE", 2);
        SelectInputData selectInputData = new SelectInputData(
                1,
                false,
                true,
                2,
                1,
                Integer.MAX_VALUE,
                0,
                0,
                1099511627776L,
                1099511627776L,
                1099511627776L,
                fragmentActivity.getResources().getString(R.string.main_select_memories_cover),
                selectionData.getSelectionDataId(),
                null,
                "/Local/AllPicture",
                new Bundle(),
                "/Local/IdListAlbum",
                leftBundle,
                "from_gallery",
                null,
                false
        );
        // The same key goes into the panel bundle and into setFragmentResultListener below; the
        // panel's result reaches the listener only if both use it.
        String requestKey = "memoriesManagerToCover.requestKey";
        Bundle bundle = selectInputData.createBundle();
        bundle.putString("request_key", requestKey);

        // The entry into the memory-album panel is tracked before the dialog is started.
        LaunchExitPopupTrackHelper.trackSendEnterGalleryMemoryAlbum(new WeakReference<>(fragmentActivity));
        PanelDialog panelDialog = (PanelDialog) new Starter.DialogFragmentStarter<>(
                fragmentActivity.getSupportFragmentManager(), bundle,
                new PostCard("router://main/selection_panel_dialog"), null).start();
        // start can return null; then no result listener is registered and the cover choice is not
        // handled.
        if (panelDialog != null) {
            FragmentKt.setFragmentResultListener(panelDialog, requestKey,
                    new IdleTrimTask(previewState, 20));
            panelDialog.setOnDismissListener(new PanelDismissHideStatusBarListener(fragmentActivity, 1));
            // The navigation bar colour is computed now from the dialog's activity and applied
            // when the panel is dismissed.
            int navColor = PanelFragment.getPanelFinalNavColor(panelDialog.getActivity(), false);
            panelDialog.setFinalNavColorAfterDismiss(navColor);
        }

        GLog.d(LOG_TAG, "takeCover, currentCover = " + currentCover
                + ", sCurMemoriesInfo.mCover = " + sCurMemoriesInfo.mCover);
    }

    /**
     * Opens the photo selection panel for the current memories set, preselecting the given media,
     * or every media of the current info when the list is null or empty.
     */
    public static void takePhoto(FragmentActivity fragmentActivity, EditorPhotoState editorPhotoState,
            List<MediaInfo> usingMediaInfoList) {
        Bundle bundle = new Bundle();
        // The set id read by initMemoriesSetData also keys the memories album path passed in this
        // bundle.
        bundle.putInt("key_memories_set_id", sSetId);
        bundle.putBoolean("key_memories_editor", true);
        bundle.putString("path_str",
                SourceConstants.Local.PATH_ALBUM_MEMORIES_ANY.getChild(sSetId).toString());
        SelectionData<Path> selectionData = PathSelectionManager.INSTANCE.createSelectionData();
        if (usingMediaInfoList == null || usingMediaInfoList.isEmpty()) {
            usingMediaInfoList = getAllMediaInfoList();
        }
        // Each entry is mapped to a path, empty paths are dropped, and collecting into a set
        // collapses duplicates, so each media is preselected at most once.
        selectionData.selectItems((Set<Path>) usingMediaInfoList.parallelStream()
                .map(KeyMappingFunction.MEDIA_PATH)
                .filter(PredicateFilter.FILTER_STRING_NOT_EMPTY)
                .collect(Collectors.toSet()));
        SelectInputData selectInputData = new SelectInputData(
                1,
                true,
                true,
                2,
                5,
                40,
                R.string.base_toast_memories_cannot_less_than_photo,
                R.string.base_toast_memories_cannot_more_than_photo,
                1099511627776L,
                1099511627776L,
                1099511627776L,
                null,
                selectionData.getSelectionDataId(),
                null,
                "/Local/AllPicture",
                new Bundle(),
                "/Memories/MemoriesAlbum",
                bundle,
                "from_gallery",
                null,
                false
        );
        // Same pattern as takeCover: this key goes into the panel bundle and into the result
        // listener below.
        String requestKey = "memoriesManagerToCreate.requestKey";
        Bundle panelSelectInput = selectInputData.createBundle();
        panelSelectInput.putString("request_key", requestKey);

        PanelDialog panelDialog = (PanelDialog) new Starter.DialogFragmentStarter<>(
                fragmentActivity.getSupportFragmentManager(), panelSelectInput,
                new PostCard("router://main/selection_panel_dialog"), null).start();
        if (panelDialog != null) {
            // The listener receives the activity and the photo state, so the chosen photos are
            // applied to that editor state.
            FragmentKt.setFragmentResultListener(panelDialog, requestKey,
                    new CoroutineTaskBlock(fragmentActivity, editorPhotoState, 8));
            panelDialog.setOnDismissListener(new PanelDismissHideStatusBarListener(fragmentActivity, 0));
            int navColor = PanelFragment.getPanelFinalNavColor(panelDialog.getActivity(), false);
            panelDialog.setFinalNavColorAfterDismiss(navColor);
        }
    }

    /**
     * Same lookup as the two-argument version, but over the current info's full media list;
     * updateMemoriesDataInfo uses it to find the current counterpart of each base entry.
     */
    public static MediaInfo getMediaInfoFromAll(String path) {
        for (MediaInfo info : sCurMemoriesInfo.mMediaInfos) {
            if (info == null) {
                continue;
            }

            if (TextUtils.equals(info.mPath, path) || TextUtils.equals(info.mUri, path)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Queues the photo check on the worker; after destroy it only logs.
     */
    public void checkPhoto() {
        if (mWorker == null) {
            GLog.w(LOG_TAG, "checkPhoto sWorker = null");
            return;
        }
        mWorker.post(new MemoriesTask(this, 2));
    }

    /**
     * Returns false while the progress dialog is showing, that is while a save is in progress.
     * Otherwise it posts the task to the UI handler and returns true at once, before the task
     * runs.
     */
    public boolean createVideoFileForSend() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            GLog.w(LOG_TAG, "createVideoFileForSend ProgressDialog.isShowing = true.");
            return false;
        }
        mUIHandler.post(new MemoriesTask(this, 1));
        return true;
    }

    /**
     * 退出工作线程；stackClean 时清空数据并回收缩略图缓存；最后删除旧的回忆影像视频文件。
     */
    public void destroy(boolean stackClean) {
        // quitSafely lets messages already due finish and drops later ones; nulling mWorker turns
        // the posting methods into no-ops.
        if (mWorkThread != null) {
            mWorkThread.quitSafely();
            mWorker = null;
        }

        if (stackClean) {
            sBaseMemoriesInfo.mMediaInfos.clear();

            sCurMemoriesInfo.mMediaInfos.clear();

            sCurrentVideoFileList.clear();

            // 回收bitmap
            for (Bitmap bitmap : sThumbnailCache.values()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            sThumbnailCache.clear();
        }

        // Runs whether or not stackClean is set.
        VideoStorageHelper.deleteOldVideoFile(mContext, VideoStorageHelper.VideoType.MEMORIES);
    }

    public void destroyDialog() {
        GLog.d(LOG_TAG, "destroyDialog mProgressDialog = " + mProgressDialog);
        // Dismissing and nulling the dialog makes isVideoSaving and isSavingInSDCard return false
        // and lets createVideoFileForSend run again.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Unlike the other posting methods, this drops the runnable silently when the worker is gone.
     */
    public void enqueueWorkTask(Runnable runnable) {
        if (mWorker != null) {
            mWorker.post(runnable);
        }
    }

    /**
     * Returns the enabled theme whose source path equals the current theme id. Without a match it
     * picks one at random, stores it in both snapshots and queues the theme task. The result is
     * null when the theme list is null or empty.
     */
    public ThemeItem getCurrentTheme() {
        List<ThemeItem> themeInfoList = ThemeSourceManager.getInstance().queryEnableMemoriesTheme();

        if (themeInfoList == null) {
            GLog.d(LOG_TAG, "getCurrentTheme theme list is null");
            return null;
        }

        GLog.d(LOG_TAG, "getCurrentTheme theme = " + sCurMemoriesInfo.mTheme
                + ", themeList = " + themeInfoList);

        for (ThemeItem themeInfo : themeInfoList) {
            if (TextUtils.equals(themeInfo.getSourcePath(), sCurMemoriesInfo.mTheme)) {
                return themeInfo;
            }
        }

        // 没有匹配的主题时随机选取一个
        int index = 0;
        // nextInt(bound) returns 0 to bound - 1, and a bound of 0 would throw, so the bound is
        // checked first. With 4 themes the bound is 4 and the index is 0, 1, 2 or 3.
        if (themeInfoList.size() > 0) {
            int bound = themeInfoList.size();
            if (bound > 0) {
                index = ThreadLocalRandom.current().nextInt(bound);
            } else {
                GLog.e(LOG_TAG, "random, bound is zero ");
                index = 0;
            }
            ThemeItem theme = themeInfoList.get(index);
            sCurMemoriesInfo.mTheme = theme.getSourcePath();
            // A randomly picked theme with an empty source path is replaced by the first theme;
            // for example, with three themes, a pick of index 2 with an empty path falls back to
            // index 0.
            if (TextUtils.isEmpty(sCurMemoriesInfo.mTheme)) {
                theme = themeInfoList.get(0);
                sCurMemoriesInfo.mTheme = theme.getSourcePath();
            }
            // The base is updated too, so this automatic choice alone does not make base and
            // current differ on the theme.
            sBaseMemoriesInfo.mTheme = sCurMemoriesInfo.mTheme;
            if (mWorker != null) {
                mWorker.post(FixedTaskRunnable.MEMORIES_THEME_TASK);
            }
            return theme;
        } else {
            return null;
        }
    }

    /**
     * Starts a session from the launching intent; without a worker or an intent the UI handler
     * gets message 100, which the log names MSG_EXIT.
     */
    public void initMemoriesSetData(Intent intent) {
        if (mWorker == null || intent == null) {
            GLog.w(LOG_TAG, "initMemoriesSetData sWorker = null MSG_EXIT");
            mUIHandler.sendEmptyMessage(100);
            return;
        }
        // A missing extra yields -1, which isSetIdValid reports as invalid.
        sSetId = IntentUtils.getIntExtra(intent, "key_memories_set_id", -1);
        String title = IntentUtils.getStringExtra(intent, "key_memories_title");
        String subTitle = IntentUtils.getStringExtra(intent, "key_memories_sub_title");
        // Cleared for the new session before the title and subtitle are handed to the worker task
        // that loads the set's data.
        sCoverEdited = false;
        GLog.d(LOG_TAG, "initMemoriesSetData sSetId = " + sSetId + ", subTitle = " + subTitle);
        mWorker.post(new TaskDispatchRunnable(this, title, subTitle, 6));
    }

    /**
     * Only meaningful during a save: true when the directory recorded for this save differs from
     * the current memories save directory, and false whenever the progress dialog is not showing.
     */
    public boolean isSavingInSDCard() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            File saveDir = VideoStorageHelper.getSaveMemoriesDir();
            GLog.d(LOG_TAG, "isSavingInSDCard, mCurSaveDir = " + mSaveDir + ", sSaveMemoriesDir = " + saveDir);
            return mSaveDir != null && !mSaveDir.equals(saveDir);
        }
        return false;
    }

    /**
     * The showing progress dialog is the only saving signal used here.
     */
    public boolean isVideoSaving() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /**
     * The thumbnail task is a fixed shared runnable, so every call queues that same object.
     */
    public void loadOptimalThumbnail() {
        if (mWorker == null) {
            GLog.w(LOG_TAG, "loadOptimalThumbnail sWorker = null");
            return;
        }
        mWorker.post(FixedTaskRunnable.LOAD_OPTIMAL_THUMBNAIL_TASK);
    }

    public void onCanceExportVideo(boolean forced) {
        if (mWorker == null) {
            GLog.w(LOG_TAG, "onCanceExportVideo sWorker = null");
            return;
        }
        // The forced flag is handed to the worker runnable unchanged.
        mWorker.post(new DeferredFlagActionRunnable(this, forced, 9));
    }

    /**
     * Finishes a normal save: the file at mSaveDir/mVideoFileName must exist, a name ending in
     * .memories is renamed to .mp4 (for example trip.memories becomes trip.mp4), and on success
     * the pending-video preferences are cleared, the file is scanned and export stats are posted.
     * Any failure returns false and leaves the preferences untouched.
     */
    public boolean saveVideoFinish() {
        if (TextUtils.isEmpty(mVideoFileName)) {
            GLog.w(LOG_TAG, "saveVideoFinish mVideoFileName is null");
            return false;
        }

        File mediaFile = new File(mSaveDir, mVideoFileName);
        if (!mediaFile.exists()) {
            LogFormatUtils.logFileError(
                    "saveVideoFinish failed. the file does not exists, mediaFile = ",
                    mediaFile, LOG_TAG);
            return false;
        }

        String newName = mediaFile.getName();
        if (!TextUtils.isEmpty(newName) && newName.endsWith(".memories")) {
            newName = newName.replace(".memories", ".mp4");
        }
        File newMediaFile = new File(mSaveDir, newName);

        // If the rename fails, the file keeps its old name and mVideoFileName still points to it.
        boolean result = mediaFile.renameTo(newMediaFile);

        LogStringHelper.appendBooleanAndLogDebug(
                new StringBuilder("saveVideoFinish mediaFile = ")
                        .append(mediaFile)
                        .append(", newName = ")
                        .append(newName)
                        .append(", result = "), result, LOG_TAG
        );

        if (!result) {
            GLog.w(LOG_TAG, "saveVideoFinish renameTo failed. mediaFile = " + mediaFile + ", newName = " + newName);
            return false;
        }

        // Updated so that startShareActivity finds the renamed file.
        mVideoFileName = newName;

        VideoEditorHelper.setStringPref(mContext, "key_memories_video_pref", null);
        VideoEditorHelper.setStringPref(mContext, "key_memories_video_uri_pref", null);

        // The scan is requested with no callback, so this returns without waiting for the media
        // store.
        MediaScannerConnection.scanFile(mContext, new String[]{newMediaFile.getAbsolutePath()}, null, null);

        mUIHandler.post(new MemoriesExportStatsRunnable(this, newMediaFile, 0));
        return true;
    }

    /**
     * Saves without renaming: the file is registered through MediaStore with a 3000L limit passed
     * to the helper, the resulting URI is kept in mMediaUri and the local media record is updated.
     * A null URI returns false before any preference is cleared.
     */
    public boolean saveVideoFinishSandbox() {
        if (TextUtils.isEmpty(mVideoFileName)) {
            GLog.w(LOG_TAG, "saveVideoFinishSandbox mVideoFileName is null");
            return false;
        }

        File mediaFile = new File(mSaveDir, mVideoFileName);
        if (!mediaFile.exists()) {
            LogFormatUtils.logFileError(
                    "saveVideoFinishSandbox failed. the file does not exists, mediaFile = ",
                    mediaFile, LOG_TAG);
            return false;
        }
        mMediaUri = MediaStoreScannerHelper.scanFileByMediaStoreSingle(mContext, mediaFile.getAbsolutePath(), 3000L);
        if (mMediaUri == null) {
            GLog.e(LOG_TAG, "saveVideoFinishSandbox mMediaUri is null. ");
            return false;
        }

        VideoEditorHelper.updateLocalMedia(mContext, mMediaUri, mediaFile);

        VideoEditorHelper.setStringPref(mContext, "key_memories_video_pref", null);
        VideoEditorHelper.setStringPref(mContext, "key_memories_video_uri_pref", null);

        // The stats runnable gets 1 here and 0 from saveVideoFinish, which tells the two save
        // paths apart.
        mUIHandler.post(new MemoriesExportStatsRunnable(this, mediaFile, 1));
        return true;
    }

    /**
     * Progress only moves forward and never above MAX_PROGRESS: at 40, a call with 30 is ignored,
     * 55 is applied and 120 is clamped to 100.
     */
    public void setDialogProgress(int progress) {
        if (mProgressDialog != null) {
            if (progress >= MAX_PROGRESS) {
                mProgressDialog.setProgress(MAX_PROGRESS);
            } else if (mProgressDialog.getProgress() < progress) {
                mProgressDialog.setProgress(progress);
            }
        }
    }

    /**
     * Shares the saved file through a MediaStore URI, falling back to a file-provider URI. Name
     * and directory are cleared only after the share is launched, so a second call logs and
     * returns.
     */
    public void startShareActivity() {
        if (TextUtils.isEmpty(mVideoFileName)) {
            GLog.w(LOG_TAG, "startShareActivity mVideoFileName is null");
            return;
        }

        File mediaFile = new File(mSaveDir, mVideoFileName);
        if (!mediaFile.exists()) {
            LogFormatUtils.logFileError(
                    "startShareActivity failed. the file does not exists, mediaFile = ",
                    mediaFile, LOG_TAG);
            return;
        }

        Uri fileUri = MediaStoreUriHelper.getUriFromFile(mContext, mediaFile);
        if (fileUri == null) {
            fileUri = GalleryFileProvider.fromFile(mContext, mediaFile);
        }

        if (fileUri == null) {
            LogFormatUtils.logFileError(
                    "startShareActivity failed. fileUri is null, mediaFile = ",
                    mediaFile, LOG_TAG);
            return;
        }

        VideoEditorHelper.startShareVideoActivity(mContext, fileUri);

        mSaveDir = null;
        mVideoFileName = null;
    }

    public void updateMemoriesData() {
        if (mWorker == null) {
            GLog.w(LOG_TAG, "updateMemoriesData sWorker = null");
            return;
        }
        mWorker.post(new MemoriesTask(this, 0));
    }

    /**
     * updateStart is called on the caller's thread before the work is queued; without a worker the
     * callback is not called at all.
     */
    public void updateMemoriesData(UpdateMemoriesDataCallBack callBack) {
        if (mWorker == null) {
            GLog.w(LOG_TAG, "updateMemoriesData sWorker = null");
            return;
        }
        callBack.updateStart();
        mWorker.post(new DelayedTask(this, callBack, 11));
    }

    /**
     * 更新回忆影像数据信息，增加变化的图片信息和时长信息
     */
    public final void updateMemoriesDataInfo() {
        GLog.d(LOG_TAG, "updateMemoriesDataInfo sCurMemoriesInfo = " + sCurMemoriesInfo);

        // Duration is taken from the video engine before any data is written, so the stored total
        // matches the current timeline.
        sCurMemoriesInfo.mDuration = mVideoEngine.getTotalTime();

        // Set-level fields are written first, with the base info passed next to the current one.
        MemoriesProviderHelper.updateMemoriesInfo(sCurMemoriesInfo, sBaseMemoriesInfo);

        ArrayList<MediaInfo> updateList = new ArrayList<>();

        // Each base entry is looked up in the current list by path, and only entries that exist in
        // both and differ are collected; media present only in the current list is not collected
        // here.
        for (MediaInfo baseInfo : sBaseMemoriesInfo.mMediaInfos) {
            MediaInfo curInfo = getMediaInfoFromAll(baseInfo.mPath);
            if (curInfo == null || curInfo.equals(baseInfo)) {
                continue;
            }
            GLog.d(LOG_TAG, "findDifferentMedias baseInfo = " + baseInfo + ", curInfo = " + curInfo);
            updateList.add(curInfo);
        }
        GLog.d(LOG_TAG, "updateMemoriesDataInfo list.size = " + updateList.size());

        if (!updateList.isEmpty()) {
            MemoriesProviderHelper.updateMediaList(updateList);
        }

        // The shared in-video list is rebuilt before the snapshot, so readers of it match the data
        // just written.
        getCurrentVideoFileList();
        // The written state becomes the new base, so isMemoriesSame returns true until the next
        // edit.
        sBaseMemoriesInfo = sCurMemoriesInfo.obtain();
    }

    /**
     * Loads one thumbnail off the UI thread and then shows it; the view is held weakly, so a view
     * that is gone by then is simply not updated.
     */
    public static class ThumbnailLoadTask extends AsyncTask<MediaInfo, Integer, MediaInfo> {

        public final WeakReference<ImageView> mImageViewRef;

        public ThumbnailLoadTask(ImageView view) {
            // A null view gives a null reference, and onPostExecute then does nothing.
            mImageViewRef = view != null ? new WeakReference<>(view) : null;
        }

        @Override
        public MediaInfo doInBackground(MediaInfo... uris) {
            try {
                MediaInfo info = uris[0];
                if (info != null) {
                    loadThumbnail(info);
                    return info;
                }
            } catch (Exception e) {
                VisionLogHelper.logErrorMessage("doInBackground Exception: ", e, LOG_TAG);
            }
            return null;
        }

        @Override
        public void onPostExecute(MediaInfo info) {
            if (mImageViewRef != null && info != null) {
                final Bitmap bmp = getThumbnailCache(info.mUri);
                if (bmp != null) {
                    final ImageView view = mImageViewRef.get();

                    GLog.d(LOG_TAG, "onPostExecute------>success width = " + bmp.getWidth()
                            + ", height = " + bmp.getHeight() + ", view = " + view);

                    if (view != null) {
                        view.setImageBitmap(bmp);
                    }
                }
            }
        }
    }
}
