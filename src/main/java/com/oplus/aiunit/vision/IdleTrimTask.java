/*
 * Runs one of many unrelated jobs, chosen by the integer kind given at construction, each casting
 * the stored target to the type that job needs. Most branches ignore both invocation arguments and
 * return null or Unit.INSTANCE. Cases 8 and 9 forward the arguments as a coroutine scope and
 * continuation and return the callee's result. Case 13 reads them as two Booleans, and case 20
 * reads the second as a Bundle. Kind and target are final, so an instance always runs the same
 * branch, and any kind outside 0–20 falls to the default branch, which finishes a video export.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.gallery.addon.osense.CpuFrequencyManager;
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.api.OnMediaSyncListener;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils;
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils;
import com.oplus.gallery.business_lib.model.data.mtp.MtpClient;
import com.oplus.gallery.business_lib.seniorpicked.SeniorPickedScoreShare;
import com.oplus.gallery.business_lib.ui.dialog.DetailsDialogHelper;
import com.oplus.gallery.foundation.codec.supertext.SuperTextCodecFactory;
import com.oplus.gallery.foundation.database.provider.GalleryProvider;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.tracing.helper.MosaicTrackHelper;
import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler;
import com.oplus.gallery.foundation.util.version.AppVersionUtils;
import com.oplus.gallery.framework.abilities.mediadbsync.sync.MediaSyncTaskDispatcher;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.framework.editingability.pipeline.AvPipelineScheduler;
import com.oplus.gallery.openabilitypage.GalleryOpenProvider;
import com.oplus.gallery.openabilitypage.SmartOpenProvider;
import com.oplus.gallery.pictureeditorpage.app.mosaic.AutoMosaicConfigHelper;
import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController;
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet;
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewState;
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewUIController;
import com.oplus.gallery.pictureeditorpage.app.preview.PreviewSheet;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.searchpage.SearchActivity;
import com.oplus.gallery.standard_lib.codec.IRegionDecoder;
import com.oplus.gallery.standard_lib.codec.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.tools.PhotoFormatUtils;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.memories.MemoriesActivity;
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager;
import com.oplus.gallery.videoeditorpage.resource.manager.MusicSourceManager;
import com.oplus.gallery.videoeditorpage.resource.manager.ThemeSourceManager;
import com.oplus.gallery.videoeditorpage.resource.util.ThemeAutoDownloadHelper;
import com.oplus.gallery.videoeditorpage.video.VideoEditorActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Runs one of several coroutine bodies against {@code target}, selected by {@code kind}.
 */
public final class IdleTrimTask implements Function2 {
    /**
     * Selects the branch in invoke; there is no range check, so a value such as 21 or -1 runs the
     * default branch.
     */
    public final int kind;
    /**
     * The object the selected branch works on; its runtime type must match that branch's cast or
     * invoke throws ClassCastException.
     */
    public final Object target;

    /**
     * The target comes first and the kind second, the reverse of the field order.
     */
    public IdleTrimTask(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            case 0: {
                MediaAlbum mediaAlbum = (MediaAlbum) this.target;
                // The loading flag is cleared and the old count kept in n before the reload, so
                // the count before and after loadCount can be compared.
                mediaAlbum.mCachedCountLoading = false;
                int n = mediaAlbum.mCachedCount;
                mediaAlbum.loadCount();
                // Listeners are told only when the count really changed: 10 before and 12 after
                // notifies, 10 and 10 does not.
                if (n != mediaAlbum.mCachedCount) {
                    mediaAlbum.notifyContentChanged();
                }
                // The supplier receives the album and the count from before the reload.
                GLog.d(mediaAlbum.getTag(), null, new DebugLogSupplier(mediaAlbum, n, 0));
                return null;
            }
            case 1: {
                MtpClient mtpClient = (MtpClient) this.target;
                // The listener list's monitor is held for the whole loop, so code that also locks
                // on it cannot change the list mid-iteration; returning inside the block releases
                // the lock.
                synchronized (mtpClient.listeners) {
                    for (MtpClient.Listener listener : mtpClient.listeners) {
                        listener.deviceAdded();
                    }
                    return null;
                }
            }
            case 2: {
                DetailsDialogHelper helper = (DetailsDialogHelper) this.target;
                // The work is posted to the activity's UI thread instead of running on the
                // invoking thread.
                helper.activity.runOnUiThread(new BusinessActionRunnable(helper, 27));
                return null;
            }
            case 3: {
                // Search info sync is started with the provider's context.
                com.oplus.gallery.foundation.database.helper.SearchInfoSyncHelper.init(((GalleryProvider) this.target).getContext());
                return null;
            }
            case 4: {
                ZoomWindowManager manager = (ZoomWindowManager) this.target;
                // The mode is read once, so every state in the loop receives the same value.
                boolean floatingWindowMode = manager.mFloatingWindowMode;
                // traceEnd sits in finally, so the trace section is closed even when a state's
                // callback throws.
                try {
                    GTrace.traceBegin("ZoomWindowManager.updateZoomWindowState");
                    for (ZoomWindowManager.ZoomWindowState state : manager.zoomWindowStates) {
                        state.onFloatingWindowStateChanged(floatingWindowMode);
                    }
                } finally {
                    GTrace.traceEnd();
                }
                return null;
            }
            case 5: {
                // Here the target is a list; listeners are called in list order, and an empty list
                // does nothing.
                for (OnMediaSyncListener listener : (List<OnMediaSyncListener>) this.target) {
                    listener.onMediaSyncStart();
                }
                return null;
            }
            case 6: {
                MediaSyncTaskDispatcher dispatcher = (MediaSyncTaskDispatcher) this.target;
                // The same tag string is given to add and remove, so the quota entry brackets the
                // traced scan task.
                LongBgTaskQuotaManager manager = LongBgTaskQuotaManager.INSTANCE;
                manager.add(dispatcher.context, "TaskDispatcher.postCshotScanTask");
                GTrace.trace("MediaDbSync.postCShotScanTask", new TaskDispatchFunction(dispatcher, 5));
                manager.remove(dispatcher.context, "TaskDispatcher.postCshotScanTask");
                return null;
            }
            case 7: {
                AvPipelineScheduler scheduler = (AvPipelineScheduler) this.target;
                GLog.d("Editor#AvPipelineScheduler", 3, "[doRelease] in");
                // The driver and the assembler are destroyed and the pending requests dropped before
                // releaseCallback fires, so the callback sees a fully released scheduler.
                scheduler.pipelineDriver.destroy();
                scheduler.pipelineAssembler.destroy();
                scheduler.pendingRequests.clear();
                scheduler.releaseCallback.invoke();
                GLog.d("Editor#AvPipelineScheduler", 3, "[doRelease] out");
                return null;
            }
            case 8: {
                // The callee's return value is passed back unchanged, so a suspending result
                // reaches the calling coroutine machinery as is.
                return GalleryOpenProvider.invokeGetFutureLambda((GalleryOpenProvider) this.target, (CoroutineScope) object, (Continuation) object2);
            }
            case 9: {
                // Same pattern as case 8: scope and continuation are forwarded and the config
                // loader's result is returned directly.
                return ((SmartOpenProvider) this.target).loadOpenListConfig((CoroutineScope) object, (Continuation) object2);
            }
            case 10: {
                EditorBaseUIController controller = (EditorMosaicUIController) this.target;
                // The download config is written using the mosaic controller's context.
                AutoMosaicConfigHelper.writeAutoMosaicDownloadConfig(controller.mContext);
                return null;
            }
            case 11: {
                MosaicSheet mosaicSheet = (MosaicSheet) this.target;
                // loadPhotoLabels runs before mPhotoLabels is read, so the tracking call gets
                // whatever that load leaves in the field.
                mosaicSheet.loadPhotoLabels();
                String photoLabels = mosaicSheet.mPhotoLabels;
                MosaicSheet.ModifyState modifyState = mosaicSheet.mModifyState;
                // The finished-stroke flag and the two counters come from the sheet's current
                // modify state.
                MosaicTrackHelper.trackMosaicFunctionUsage(photoLabels, modifyState.hasFinishedStroke, modifyState.startCount, modifyState.addCount);
                return Unit.INSTANCE;
            }
            case 12: {
                EditorBaseState state = (EditorPreviewState) this.target;
                // Labels are derived from the file path of the page being edited.
                String photoLabels = PictureEditTrackHelper.getPhotoLabels(state.getEditablePhotoPage().getFilePath(), state.mContext);
                // TextUtils.isEmpty is true for both null and "", so either skips the log and the
                // tracking action.
                if (!TextUtils.isEmpty(photoLabels)) {
                    GLog.d("EditorPreviewState", "trackPhotoLabel # sceneNameStr: " + photoLabels);
                    PictureEditTrackHelper.addEditPageClickAction("photo_label", photoLabels);
                }
                return Unit.INSTANCE;
            }
            case 13: {
                PreviewSheet previewSheet = (PreviewSheet) this.target;
                // The two invocation arguments are treated as Booleans and passed through in
                // order.
                Boolean first = (Boolean) object;
                Boolean second = (Boolean) object2;
                EditorPreviewUIController controller = previewSheet.previewUIController;
                // With no preview controller attached the call does nothing.
                if (controller != null) {
                    controller.refreshWatermarkUIState(first, second);
                }
                return null;
            }
            case 14: {
                ((IRegionDecoder) this.target).destroyDecoder();
                return null;
            }
            case 15: {
                String string = (String) this.target;
                String key = SearchActivity.KEY_FAKE_ACTION_MENU;
                // Inserts one row whose values the converter builds from the target string.
                new InsertReq.Builder().setDaoType(0).setTableType(18).setConvert(new TextRowValuesConverter(string, 1)).build().exec();
                return null;
            }
            case 16: {
                LruBitmapPool pool = ((IdlePoolTrimHandler) this.target).pool;
                // Trims the bitmap pool down to its idle maximum size.
                pool.trimToSize(pool.getIdleMaxSize());
                return null;
            }
            case 17: {
                MediaItem mediaItem = (MediaItem) this.target;
                // Only media types 3 and 1 are examined; any other type returns without work. Each
                // chain stops at the first branch that matches.
                if (mediaItem.getMediaType() == 3) {
                    // For type 3, nothing is checked without HDR transform support, and a format
                    // flag that is already set only produces a log line.
                    if (!FeatureUtils.isSupportHdrTransform()) {
                        GLog.d("PhotoFormatUtils", "checkImageIsSpecialFormat is not supportHdrTransform");
                    } else if (mediaItem.getSupportFormat(131072) == 131072) {
                        GLog.d("PhotoFormatUtils", "checkImageIsSpecialFormat is FORMAT_HLG_HDR");
                    } else if (VideoTypeUtils.isHlgVideo(mediaItem.getFilePath(), String.valueOf(mediaItem.getMediaId()))) {
                        PhotoFormatUtils.updateTagFlag(mediaItem.getMediaId(), 7);
                    }
                } else if (mediaItem.getMediaType() == 1) {
                    // getSupportFormat(32) == 32 means that flag is already recorded, so the item
                    // is only logged.
                    if (mediaItem.getSupportFormat(32) == 32) {
                        GLog.d("PhotoFormatUtils", "checkImageIsSpecialFormat is FORMAT_ENHANCE_TEXT");
                    } else if (!FastCaptureUtils.isOriginal(mediaItem)) {
                        GLog.d("PhotoFormatUtils", "checkImageIsSpecialFormat is not isOriginal");
                    } else if (SuperTextCodecFactory.create(mediaItem.getFilePath(), -1, false).isEnhanceText()) {
                        PhotoFormatUtils.updateTagFlag(mediaItem.getMediaId(), 4096);
                    }
                }
                return null;
            }
            case 18: {
                Activity activity = (MemoriesActivity) this.target;
                int requestCode = MemoriesActivity.REQUEST_CODE_TAKE_MUSIC;
                // The current version name is compared with the stored one, which defaults to
                // "none" when never saved, so a first run nearly always refreshes the built-in
                // items.
                String versionName = AppVersionUtils.getVersionName(activity.getApplicationContext());
                String stringPref = VideoEditorHelper.getStringPref(activity.getApplicationContext(), "version_name", "none");
                GLog.d("MemoriesActivity", "[isNeedRefreshBuiltin]  " + versionName + " : " + stringPref);
                // TextUtils.equals also handles null on either side.
                if (!TextUtils.equals(stringPref, versionName)) {
                    boolean musicStatus = MusicSourceManager.getInstance().checkBuiltinItem(true);
                    boolean themeStatus = ThemeSourceManager.getInstance().checkBuiltinItem(true);
                    GLog.d("MemoriesActivity", "doCheckResource : true");
                    // The stored version is updated only when both the music and theme checks
                    // succeed, so after a failure the check runs again next time.
                    if (musicStatus && themeStatus) {
                        String newVersionName = AppVersionUtils.getVersionName(activity.getApplicationContext());
                        GLog.d("MemoriesActivity", "[updateVersionName] : $versionName");
                        VideoEditorHelper.setStringPref(activity.getApplicationContext(), "version_name", newVersionName);
                    } else {
                        GLog.e("MemoriesActivity", "doCheckResource failed! musicStatus = " + musicStatus + ", themeStatus = " + themeStatus);
                    }
                }
                // The theme download request is made whether or not the version check ran.
                GLog.d("MemoriesActivity", "doCheckResource. start download theme.");
                ThemeAutoDownloadHelper.autoDownloadInWifi(new MultiTypeCallback(11));
                return null;
            }
            case 19: {
                MemoriesActivity.MemoriesEngineListener listener = (MemoriesActivity.MemoriesEngineListener) this.target;
                MemoriesActivity activity = listener.outer;
                int requestCode = MemoriesActivity.REQUEST_CODE_TAKE_MUSIC;
                // In sandbox mode a null manager or a failed save sends message 100 at once;
                // outside sandbox a failure sends nothing.
                if (SandBoxUtils.isSandboxMode()) {
                    MemoriesManager manager = activity.memoriesManager;
                    if (manager != null && manager.saveVideoFinishSandbox()) {
                        // A successful save sends message 6 after 1000 ms on either path.
                        activity.handler.sendEmptyMessageDelayed(6, 1000L);
                    } else {
                        activity.handler.sendEmptyMessage(100);
                    }
                } else {
                    MemoriesManager manager = activity.memoriesManager;
                    if (manager != null && manager.saveVideoFinish()) {
                        activity.handler.sendEmptyMessageDelayed(6, 1000L);
                    }
                }
                // Reached on every path of this branch.
                CpuFrequencyManager.setAction(MemoriesManager.SAVE_VIDEO_ACTION, 1);
                return null;
            }
            case 20: {
                com.oplus.gallery.videoeditorpage.base.app.EditorBaseState state = (com.oplus.gallery.videoeditorpage.memories.app.EditorPreviewState) this.target;
                // Only the second argument is used, as the selection result bundle.
                Bundle bundle = (Bundle) object2;
                boolean dumpDebug = MemoriesManager.DUMP_DEBUG;
                // Any result code other than -1 is treated as a cancelled selection and returns
                // early.
                if (bundle.getInt("result_code") != -1) {
                    GLog.w("MemoriesManager", "onSelectionFinished: cancel select items.");
                    return Unit.INSTANCE;
                }
                String resultData = bundle.getString("result_data");
                if (resultData == null) {
                    GLog.w("MemoriesManager", "takeCover: return filePaths is " + resultData);
                    return Unit.INSTANCE;
                }
                // The returned path string is parsed and turned into a content Uri; a null Uri
                // shows the failure toast.
                Uri coverUri = DataManager.getContentUri(Path.fromString(resultData));
                if (coverUri == null) {
                    ToastUtil.showShortToast(R.string.videoeditor_memories_toast_change_cover_failed);
                    return Unit.INSTANCE;
                }
                // The current cover is read before the new one is resolved, so the two can be
                // compared.
                MediaInfo curCover = MemoriesManager.getCurMemoriesInfo().mCover;
                MediaInfo newCover = MemoriesManager.getMediaInfoFromCurrent(coverUri.toString());
                GLog.d("MemoriesManager", "takeCoverResult coverUri = " + coverUri + ", curCover = " + curCover + ", newCover = " + newCover);
                if (newCover == null) {
                    ToastUtil.showShortToast(R.string.videoeditor_memories_toast_change_cover_failed);
                    return Unit.INSTANCE;
                }
                // With no current cover the code goes straight to adding the new one.
                if (curCover != null) {
                    MediaInfo oldCover = MemoriesManager.getMediaInfoFromCurrent(curCover.mPath);
                    // newCover.equals is called on a non-null object; a null oldCover never
                    // compares equal, so the change continues.
                    if (newCover.equals(oldCover)) {
                        GLog.d("MemoriesManager", "takeCoverResult cover not change. oldCover = " + oldCover);
                        return Unit.INSTANCE;
                    }
                    if (oldCover != null) {
                        // The old cover's flag is cleared before the engine is asked to add the
                        // new cover.
                        oldCover.mIsCover = false;
                    }
                    GLog.d("MemoriesManager", "takeCoverResult oldCover = " + oldCover);
                }
                // Only when the engine accepts the cover are its flags set and it is stored as the
                // current cover.
                if (state.getEngineManager().addThemeVideoCover(newCover)) {
                    newCover.mInVideo = true;
                    newCover.mIsCover = true;
                    GLog.d("MemoriesManager", "takeCoverResult newCover = " + newCover);
                    MemoriesManager.getCurMemoriesInfo().mCover = newCover;
                    // Done is enabled only when the memory no longer matches its saved form.
                    state.setActionDoneEnable(!MemoriesManager.isMemoriesSame());
                    return Unit.INSTANCE;
                }
                ToastUtil.showShortToast(R.string.videoeditor_memories_toast_change_cover_failed);
                return Unit.INSTANCE;
            }
            default: {
                VideoEditorActivity.ThumbnailUriListener listener = (VideoEditorActivity.ThumbnailUriListener) this.target;
                // If a save was requested the branch returns before touching files, tracking or
                // the result post.
                if (listener.outer.saveRequested) {
                    GLog.d("VideoEditorActivity", "onExportStatusChange manual cancel");
                    return null;
                }
                Uri uri;
                // Sandbox mode updates the saved file in place and scans it into MediaStore;
                // otherwise the temporary file is renamed and then inserted.
                if (SandBoxUtils.isSandboxMode()) {
                    boolean updated = false;
                    if (TextUtils.isEmpty(listener.outer.videoFileName)) {
                        GLog.w("VideoEditorActivity", "updateSavedFileSandbox mVideoFileName is empty!");
                    } else {
                        File file = new File(listener.outer.saveDir, listener.outer.videoFileName);
                        if (!file.exists()) {
                            GLog.e("VideoEditorActivity", "updateSavedFileSandbox failed. the file does not exists, mediaFile = " + file);
                        } else {
                            // The sandbox path stamps the file with lastModified, whereas the
                            // rename path below uses dateTaken.
                            file.setLastModified(listener.outer.lastModified);
                            // The scan waits up to 3000 ms; the resulting Uri is stored on the
                            // activity and decides success.
                            listener.outer.mediaUri = MediaStoreScannerHelper.scanFileByMediaStoreSingle(listener.outer.getApplicationContext(), file.getAbsolutePath(), 3000L);
                            if (listener.outer.mediaUri != null) {
                                Context applicationContext = listener.outer.getApplicationContext();
                                VideoEditorHelper.updateLocalMedia(applicationContext, listener.outer.mediaUri, file, listener.outer.dateTaken);
                                // The temporary name and directory preferences are cleared only
                                // after a successful update.
                                VideoEditorHelper.setStringPref(listener.outer, "key_video_editor_temp_save_name_pref", null);
                                VideoEditorHelper.setStringPref(listener.outer, "key_video_editor_temp_save_dir_pref", null);
                                updated = true;
                            } else {
                                GLog.e("VideoEditorActivity", "updateSavedFileSandbox failed");
                            }
                        }
                    }
                    // A sandbox failure shows the error toast and returns, so no tracking or
                    // result post follows; the rename path instead continues with a null uri.
                    if (!updated) {
                        listener.showToast(R.string.videoeditor_editor_cancel_compile_error);
                        return null;
                    }
                    uri = listener.outer.mediaUri;
                    listener.showToast(R.string.videoeditor_editor_cancel_compile_success);
                } else {
                    boolean renamed = false;
                    if (TextUtils.isEmpty(listener.outer.videoFileName)) {
                        GLog.w("VideoEditorActivity", "renameSavedFile mVideoFileName is empty!");
                    } else {
                        File file = new File(listener.outer.saveDir, listener.outer.videoFileName);
                        if (!file.exists()) {
                            GLog.e("VideoEditorActivity", "renameSavedFile failed. the file does not exists, mediaFile = " + file);
                        } else if (!listener.outer.videoFileName.endsWith(".videoedit")) {
                            GLog.e("VideoEditorActivity", "renameSavedFile failed. the file does not end with DEFAULT_VIDEO_SUFFIX_TMP");
                        } else {
                            // Every ".videoedit" in the name is replaced; for example
                            // "clip.videoedit" becomes "clip.mp4".
                            String newFileName = listener.outer.videoFileName.replace(".videoedit", ".mp4");
                            if (file.renameTo(new File(listener.outer.saveDir, newFileName))) {
                                // The field is updated so the file built below and the tracking
                                // path use the new name.
                                listener.outer.videoFileName = newFileName;
                                VideoEditorHelper.setStringPref(listener.outer, "key_video_editor_temp_save_name_pref", null);
                                VideoEditorHelper.setStringPref(listener.outer, "key_video_editor_temp_save_dir_pref", null);
                                renamed = true;
                            } else {
                                GLog.e("VideoEditorActivity", "renameSavedFile failed");
                            }
                        }
                    }
                    if (renamed) {
                        File file = new File(listener.outer.saveDir, listener.outer.videoFileName);
                        file.setLastModified(listener.outer.dateTaken);
                        // The renamed file is inserted with dateTaken; a null Uri skips the
                        // success toast.
                        uri = VideoEditorHelper.insertVideo(listener.outer, file, listener.outer.videoFileName, listener.outer.dateTaken);
                        if (uri != null) {
                            listener.showToast(R.string.videoeditor_editor_cancel_compile_success);
                        }
                    } else {
                        uri = null;
                    }
                }
                // Picked-score sharing and the incremental cloud sync run only when a Uri was
                // produced.
                if (uri != null) {
                    new SeniorPickedScoreShare().asyncSetAsSeniorPickedData(listener.outer.mediaModelType, listener.outer.videoPath, uri);
                    ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr", "sync_type_edit_video");
                }
                // The last argument is the time in milliseconds since saveStartTime.
                VideoTrackHelper.saveFinishOperation(false, listener.outer.saveDir + listener.outer.videoFileName, true, System.currentTimeMillis() - listener.outer.saveStartTime);
                // The outcome, with a Uri that may be null, is posted to the main switch handler.
                MainSwitchHandler.getInstance().post(new ExportResultRunnable(listener, uri, 12));
                return null;
            }
        }
    }
}
