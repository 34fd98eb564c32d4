/*
 * Bundles eight unrelated blocks behind one Function2, choosing the block by type and casting
 * target and extra to the objects that block needs. Cases 0 to 6 ignore the two invoke arguments,
 * while case 7 and the default case read them as extra inputs, so the caller must pass values of
 * the matching runtime types. Any type outside 0 to 7 runs the default block. Case 6 and the
 * default return Unit.INSTANCE; every other case returns null.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.oplus.gallery.abilities.transform.channel.hdr.HDRVideoTransformImpl;
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager;
import com.oplus.gallery.business_lib.api.OnMediaSyncListener;
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;
import com.oplus.gallery.business_lib.model.data.mtp.MtpClient;
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils;
import com.oplus.gallery.foundation.tracing.helper.MosaicTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState;
import com.oplus.gallery.framework.abilities.mediadbsync.sync.MediaSyncTaskDispatcher;
import com.oplus.gallery.framework.abilities.ocloudsync.ui.SyncStateInfoCreator;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudReceiverHelper;
import com.oplus.gallery.framework.abilities.transform.TransformCacheTool;
import com.oplus.gallery.framework.editingability.pipeline.AvPipelineScheduler;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.common.CameraPhotoCacheDecoder;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.photoeditor.screennail.PreviewScreenNail;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.ISensitiveMosaicExecutor;
import com.oplus.gallery.pictureeditorpage.app.rotateclip.ClipSheet;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.ui.notifacation.AppDisableNotification;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager;
import com.oplus.gallery.videoeditorpage.memories.app.EditorPhotoState;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class CoroutineTaskBlock implements Function2 {
    /**
     * Selects which block invoke runs; it is set once in the constructor.
     */
    public final int type;
    /**
     * First and second inputs for the chosen block; their expected class differs per type, and a
     * mismatch throws ClassCastException on the cast.
     */
    public final Object target;
    public final Object extra;

    public CoroutineTaskBlock(Object target, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.type) {

            case 0:
                HDRVideoTransformImpl transformImpl = (HDRVideoTransformImpl) target;
                List fileList = (List) extra;
                // Deletes the HDR transform temp files listed in fileList, using the transform's
                // own context.
                TransformCacheTool.deleteHdrTransformTempFile(transformImpl.mContext, fileList);
                return null;

            case 1:
                MtpClient mtpClient = (MtpClient) target;
                UsbDevice usbDevice = (UsbDevice) extra;
                // Holds the devices lock across openDevice and the follow-up launch, so other code
                // synchronizing on the same list cannot interleave with them.
                synchronized (mtpClient.devices) {
                    // A null result from openDevice means the device was not opened, and nothing
                    // is launched.
                    if (mtpClient.openDevice(usbDevice) != null) {
                        // Starts IdleTrimTask(mtpClient, 1) in AppScope on the main dispatcher;
                        // launch does not wait for that task to finish.
                        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                                new IdleTrimTask(mtpClient, 1));
                    }
                    return null;
                }

            case 2:
                MediaSyncTaskDispatcher dispatcher = (MediaSyncTaskDispatcher) target;
                OnMediaSyncListener listener = (OnMediaSyncListener) extra;

                LongBgTaskQuotaManager manager = LongBgTaskQuotaManager.INSTANCE;
                Context context = dispatcher.context;
                // Registers the quota entry under the key TaskDispatcher.onMediaSyncEnd before the
                // listener runs and removes the same key right after, so the callback runs inside
                // that registered window. Add and remove must keep matching keys.
                manager.add(context, "TaskDispatcher.onMediaSyncEnd");

                listener.onMediaSyncEnd();

                LongBgTaskQuotaManager mgr = LongBgTaskQuotaManager.INSTANCE;
                Context ctx = dispatcher.context;
                mgr.remove(ctx, "TaskDispatcher.onMediaSyncEnd");

                return null;

            case 3:
                Context receiverContext = (Context) target;
                String channelId = (String) extra;

                SyncStateInfo syncStateInfo = SyncStateInfoCreator.createSyncStateInfo(receiverContext, false, 1);

                // Logs through TaskDispatchFunction type 8, which turns syncStateInfo into the
                // PackageChangedReceiver.onReceive message.
                GLog.d("CloudReceiverHelper", null, new TaskDispatchFunction(syncStateInfo, 8));

                // Posts the notification only when totalCount is above zero, using channelId and
                // the cloud settings title string. A count of zero or less skips it.
                if (syncStateInfo.totalCount > 0) {
                    Context ctxParam = receiverContext;
                    String param1 = channelId;
                    String param2 = receiverContext.getString(com.oplus.gallery.framework.abilities.ocloudsync.R.string.cloud_setting_title);
                    AppDisableNotification.postNotification(ctxParam, param1, param2);
                }
                // Runs after either branch, so the status manager hears about the package change
                // even when no notification was posted.
                com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager.getInstance().notifyCloudAppPackageChange();
                return null;

            case 4:
                AvPipelineScheduler scheduler = (AvPipelineScheduler) target;
                EditorResultState resultState = (EditorResultState) extra;
                // Hands the editor result to the scheduler's resultCallback, on the thread that
                // runs this block.
                scheduler.resultCallback.invoke(resultState);
                return null;

            case 5:
                EditablePhotoPage photoPage = (EditablePhotoPage) target;
                Uri imageUri = (Uri) extra;

                String invokeKey = EditablePhotoPage.KEY_GALLERY_EDIT_INVOKE;
                // Throws NullPointerException for a null page before any lookup is made.
                Objects.requireNonNull(photoPage);
                // Looks up the local media item for imageUri. A null result ends the block with no
                // preview change.
                Object mediaItem = LocalMediaDataHelper.getLocalMediaItem(imageUri);
                if (mediaItem == null) {
                    return null;
                }

                Object decoder = new CameraPhotoCacheDecoder();
                MediaItem item = (MediaItem) mediaItem;
                com.oplus.gallery.business_lib.model.data.base.Path path = item.getPath();
                long dateModified = item.getDateModifiedInSec();

                // Decodes a screen nail from the camera photo cache for the item's path, keyed by
                // the full thumbnail key and the item's modified time in seconds.
                Bitmap decodedBitmap = ((CameraPhotoCacheDecoder) decoder).loadScreenNail(path, ThumbnailSizeUtils.getFullThumbnailKey(), dateModified, 960, true);

                // Rotates the decoded bitmap by the item's rotation before it is wrapped.
                Bitmap rotatedBitmap = BitmapUtils.rotateBitmap(decodedBitmap, item.getRotation(), true);

                PreviewScreenNail previewNail = photoPage.previewScreenNail;
                // Keeps an existing preview that already has a bitmap. The decode above has
                // already run by then, and its result goes unused.
                if (previewNail != null && previewNail.getBitmap() != null) {
                    return null;
                }

                // Stores the new screen nail on the page first, then pushes it to the editor view
                // only if one is set.
                PreviewScreenNail newScreenNail = new PreviewScreenNail(rotatedBitmap);
                photoPage.previewScreenNail = newScreenNail;
                PhotoEditorView editorView = photoPage.mPhotoEditorView;
                if (editorView != null) {
                    editorView.setPreviewScreenNail(newScreenNail);
                }
                return null;

            case 6:
                MosaicSheet mosaicSheet = (MosaicSheet) target;
                ISensitiveMosaicExecutor executor = (ISensitiveMosaicExecutor) extra;
                // Loads photo labels first because both tracking calls below read mPhotoLabels.
                mosaicSheet.loadPhotoLabels();
                int parserVersion = executor.getPrivacyParserSkillVersion();
                MosaicTrackHelper.trackShowAutoMosaicButton(mosaicSheet.mPhotoLabels, parserVersion);
                MosaicTrackHelper.trackPrivacyMosaicUsage(true, mosaicSheet.mPhotoLabels, 1);
                return Unit.INSTANCE;

            case 7:
                ClipSheet clipSheet = (ClipSheet) target;
                EditorBaseState.OnSavedListener listener2 = (EditorBaseState.OnSavedListener) extra;
                // Here the two invoke arguments are the texture and the bitmap.
                Texture texture = (Texture) scope;
                Bitmap bitmap = (Bitmap) continuation;

                // Updates the texture from the bitmap before dealAfterSave runs with the listener,
                // so the save handling follows the texture update.
                clipSheet.updateTexture(bitmap, texture);
                clipSheet.dealAfterSave(listener2, true);
                return null;

            default:
                FragmentActivity activity = (FragmentActivity) target;
                EditorPhotoState photoState = (EditorPhotoState) extra;
                // The request key comes from the first invoke argument and the result bundle from
                // the second.
                String requestKey = (String) scope;
                Bundle bundle = (Bundle) continuation;

                boolean dumpDebug = MemoriesManager.DUMP_DEBUG;

                // A null bundle, a result code other than -1, or a missing or empty URI array each
                // log a warning and end without touching photoState.
                if (bundle == null) {
                    GLog.w("MemoriesManager", "onSelectionFinished: resultBundle is null");
                    return Unit.INSTANCE;
                }

                int resultCode = bundle.getInt("result_code");
                if (resultCode != -1) {
                    GLog.w("MemoriesManager", "onSelectionFinished: cancel select items.");
                    return Unit.INSTANCE;
                }

                // result_data_list holds the selected items as URI strings.
                String[] uriStrings = bundle.getStringArray("result_data_list");
                if (uriStrings == null || uriStrings.length <= 0) {
                    GLog.w("MemoriesManager", "takePhotoResult resultImageList is null or empty.");
                    return Unit.INSTANCE;
                }

                // Maps each string through KeyMappingFunction.CONTENT_URI and keeps those passing
                // PredicateFilter.FILTER_STRING_DEFAULT, in parallel. Collectors.toList still
                // keeps the original array order.
                java.util.stream.Stream<String> uriStream = Arrays.stream(uriStrings);
                java.util.stream.Stream parallelStream = uriStream.parallel();
                java.util.stream.Stream mappedStream = parallelStream.map(KeyMappingFunction.CONTENT_URI);
                java.util.stream.Stream filteredStream = mappedStream.filter(PredicateFilter.FILTER_STRING_DEFAULT);
                java.util.List resultImageList = (java.util.List) filteredStream.collect(java.util.stream.Collectors.toList());

                GLog.d("MemoriesManager", "takePhotoResult resultImageList.size = " + resultImageList.size());

                // More than 40 items rejects the whole selection with a toast formatted with 40;
                // exactly 40 passes. For example, 41 URIs that all pass the filter show the toast,
                // and photoState is not updated.
                if (resultImageList.size() > 40) {
                    android.content.res.Resources resources = activity.getResources();
                    int R_string_pictures_max_count = com.oplus.gallery.videoeditorpage.R.string.videoeditor_memories_toast_cannot_more_than_photo;
                    Object[] formatArgs = {Integer.valueOf(40)};
                    String toastMsg = resources.getString(R_string_pictures_max_count, formatArgs);
                    ToastUtil.showShortToast(toastMsg);
                    GLog.w("MemoriesManager", "takePhotoResult toast = " + toastMsg);
                } else {
                    // This is the only path where photoState receives the filtered list.
                    photoState.updateTakePhoto(resultImageList);
                }
                return Unit.INSTANCE;
        }
    }
}
