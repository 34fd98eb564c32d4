/*
 * Packs twenty-two no-argument tasks into one Function0, chosen by taskType, with payload cast to
 * whatever that task needs. Most cases only build a log message string from the payload, so a
 * caller can hand an instance to GLog, as CoroutineTaskBlock does with type 8. The remaining cases
 * run side effects and return null. Any type outside 0 to 20 falls to the default branch.
 */
package com.oplus.aiunit.vision;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.PersistableBundle;

import com.oplus.gallery.addon.scheduler.JobInfoWrapper;
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo;
import com.oplus.gallery.business_lib.model.data.location.service.LocationInfoUpdateService;
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService;
import com.oplus.gallery.foundation.cache.DownloadCache;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.codec.CodecHelper;
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset;
import com.oplus.gallery.framework.abilities.mediadbsync.sync.MediaSyncTaskDispatcher;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.DefaultAlbumMetaData;
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingJobService;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudReceiverHelper;
import com.oplus.gallery.framework.abilities.scan.face.CvFaceEngine;
import com.oplus.gallery.framework.abilities.scan.face.FaceScanner;
import com.oplus.gallery.framework.editingability.pipeline.AlgoSourcePool;
import com.oplus.gallery.framework.editingability.pipeline.BaseFrame;
import com.oplus.gallery.framework.editingability.pipeline.FramePipelineDriver;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateUIController;
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewUIController;
import com.oplus.gallery.pictureeditorpage.frame.EditorStateManager;
import com.oplus.gallery.searchpage.ui.GallerySearchLayout;
import com.oplus.gallery.standard_lib.scheduler.JobServiceIdPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import kotlin.jvm.functions.Function0;

public final class TaskDispatchFunction implements Function0 {
    public final int taskType;
    public final Object payload;

    public TaskDispatchFunction(Object payload, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        int taskType = this.taskType;
        Object result = null;

        switch (taskType) {

            case 0:
                Context context = (Context) payload;
                String TAG = GeoCacheService.TAG;
                Object systemService = context.getSystemService("jobscheduler");
                JobScheduler jobScheduler = (JobScheduler) systemService;
                ComponentName componentName = new ComponentName(context, LocationInfoUpdateService.class);
                // Schedules a LocationInfoUpdateService job under the GEO_CACHE_SERVICE id with
                // empty extras and network type 1, after applying JobInfoWrapper's foreground
                // strategy. Scheduling again with the same id replaces the pending job.
                JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(JobServiceIdPool.GEO_CACHE_SERVICE.getJobId(), componentName);
                PersistableBundle extras = new PersistableBundle();
                jobInfoBuilder.setExtras(extras);
                jobInfoBuilder.setRequiredNetworkType(1);
                JobInfoWrapper.setOplusForegroundStrategy(jobInfoBuilder);
                jobScheduler.schedule(jobInfoBuilder.build());
                GLog.d("GeoCacheService", null, FixedLogMessageSupplier.GEO_JOB_SCHEDULED);
                return null ;

            case 1:
                DownloadCache.TaskProxy taskProxy = (DownloadCache.TaskProxy) payload;
                DownloadCache.RequestGroup requestGroup = taskProxy.requestGroup;
                // Under the requestMap lock, drops this proxy from its group's queue. When it was
                // the last one, the group's download is cancelled and the group is removed from
                // the map by key. With two proxies queued, cancelling one leaves the download
                // running, and cancelling the second stops it.
                synchronized (requestGroup.outer.requestMap) {
                    requestGroup.taskQueue.remove(taskProxy);
                    if (requestGroup.taskQueue.isEmpty()) {
                        requestGroup.downloadTask.cancel(false);
                        requestGroup.outer.requestMap.remove(requestGroup.key);
                    }
                }

                // The map lock is released before the proxy's own monitor is taken, so this case
                // never holds both. notifyAll wakes threads waiting on the proxy so they can
                // observe isCancelled.
                synchronized (taskProxy) {
                    taskProxy.isCancelled = true;
                    taskProxy.notifyAll();
                    return null ;
                }

            case 2:
                GestureAnimator animator = (GestureAnimator) payload;
                String TAG1 = GestureAnimator.TAG;
                // Reads the final clip rect when invoke runs, so the message reflects the
                // animator's state at logging time rather than at construction.
                return "[zoomToRect] finalClipRect = " + animator.getFinalClipRect();

            case 3:
                float[] targetValues = (float[]) payload;
                String TAG2 = GestureAnimator.TAG;
                float valueX = targetValues[0];
                float valueY = targetValues[1];
                // payload needs at least two floats. %f prints six decimals in the default locale,
                // so [1.5f, 2f] gives [1.500000, 2.000000].
                return String.format("[scrollImageBack] spring back to [%f, %f]", valueX, valueY);

            case 4:
                Exception exception = (Exception) payload;
                List<String> excludedModels = CodecHelper.encodeAccelerateExcludedModels;
                return "getDecodeThumbnailParcelFileDescriptor , ex = " + exception.getMessage();

            case 5:
                MediaSyncTaskDispatcher dispatcher = (MediaSyncTaskDispatcher) payload;
                // Triggers the dispatcher's cshotScanner; the returned null carries no message.
                dispatcher.cshotScanner.scan();
                return null ;

            case 6:
                // The only case that breaks out of the switch; its text reaches the caller through
                // result.
                result = "dealConfigAlbumDir continue " + (DefaultAlbumMetaData) payload;
                break;

            case 7:
                JobParameters params = (JobParameters) payload;
                int MSG_START_SLIMMING = SlimmingJobService.MSG_START_SLIMMING;
                // A null params prints jobId=null instead of throwing.
                return "onStartJob, jobId=" + (params != null ? params.getJobId() : null);

            case 8:
                SyncStateInfo syncStateInfo = (SyncStateInfo) payload;
                return "PackageChangedReceiver.onReceive: " + syncStateInfo;

            case 9:
                FaceScanner scanner = (FaceScanner) payload;
                // Both counts are read when invoke runs, not when the function is created.
                return "isScanWentWell, mNewCount=" + scanner.mNewCount + " mRemainedNewCount=" + scanner.mRemainedNewCount;

            case 10:
                ArrayList scanResults = (ArrayList) payload;
                // A null list prints -1, so a missing list stays distinct from an empty one; three
                // results print result=3.
                return "inLowPowerConsumptionScan: result=" + (scanResults != null ? Integer.valueOf(scanResults.size()) : -1);

            // faceInfo must be non-null, or building the message throws.
            case 11:
                CvFaceEngine.FaceFeature faceData = (CvFaceEngine.FaceFeature) payload;
                return "loopScanUpdateInvisibleFace, feature.mThumbWidth = " + faceData.thumbWidth + ", feature.mThumbHeight = " + faceData.thumbHeight + ", feature.faceRect = " + faceData.faceInfo.faceRect;

            case 12:
                Bitmap bitmap = (Bitmap) payload;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                return "[dealBitmap] bitmap:" + width + "*" + height;

            case 13:
                int resultCode = ((AlgoSourcePool.AlgoSourceResult) payload).getResultCode();
                return "[prepareLayerPipeline] prepareAlgoSource error resultCode = " + resultCode;

            case 14:
                IAvAsset.AvAssetType assetType = (IAvAsset.AvAssetType) payload;
                return "[getInputSourceFrame], assetType:" + assetType + " has not been added yet";

            case 15:
                // payload must be a FramePipelineDriver; its requestCode is read directly.
                return "[notifyRenderPipelines] start. requestCode:" + ((FramePipelineDriver) payload).requestCode;

            case 16:
                BaseFrame outputFrame = (BaseFrame) payload;
                return "[doRenderEffect] outputFrame:" + outputFrame;

            case 17:
                EditablePhotoPage recyclerView = (EditablePhotoPage) payload;
                // Reads the page's default display rect at invoke time.
                return "onLayout DefaultDisplayRect = " + recyclerView.getDefaultDisplayRect();

            case 18:
                EditorEliminateUIController controller = (EditorEliminateUIController) payload;
                // Objects.equals tolerates a null mEliminateType, which counts as not PASSERBY, so
                // the tips are hidden then too.
                if (!Objects.equals(controller.mEliminateType, EliminateType.PASSERBY)) {
                    controller.hidePasserbyTips(false);
                }
                return null ;

            case 19:
                Consumer callback = (Consumer) payload;
                int aiRepairId = EditorPreviewUIController.AI_REPAIR_ID;
                // Calls the consumer with null, so it must accept a null argument.
                callback.accept(null);
                return null ;

            case 20:
                EditorStateManager stateManager = (EditorStateManager) payload;
                // Completes the edit when a save is in progress and cancels it otherwise. After
                // either branch, the transition view is shown and then the exit transition is
                // started, in that order.
                if (stateManager.mIsSaveInProgress) {
                    stateManager.mEditablePhotoPage.handleEditComplete();
                } else {
                    stateManager.mEditablePhotoPage.handleEditCancel();
                }
                stateManager.mEditablePhotoPage.showTransitionView();
                stateManager.mEditablePhotoPage.doTransitionWhenExitStart();
                return null ;

            default:
                Resources.NotFoundException notFoundException = (Resources.NotFoundException) payload;
                int STATE_NORMAL = GallerySearchLayout.STATE_NORMAL;
                // Embeds the exception's toString in the message.
                return "[loadAttr] e = " + notFoundException;
        }
        return result;
    }
}
