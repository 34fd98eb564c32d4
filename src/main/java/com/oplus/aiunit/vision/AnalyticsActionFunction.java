/*
 * Bundles nine small callbacks into one Kotlin Function1: the kind passed to the constructor picks
 * which one invoke runs, and the receiver supplies the object it works on. Kinds 2, 3 and 7 fill a
 * SingleTrack event from a parse detail, a media-sync task statistic or an exception text, then
 * save it. Kind 0 turns an Intent into a VIEW intent for a uri, and kind 4 answers a slimming
 * check as a Boolean. The remaining kinds call into a projection player or refresh editor UI
 * state, and every kind except 1 and 4 returns null.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oplus.gallery.business_lib.model.config.allowlist.GallerySlimLimitHelper;
import com.oplus.gallery.collagepage.CollageActivity;
import com.oplus.gallery.foundation.database.util.ParseDetail;
import com.oplus.gallery.foundation.tracing.track.SingleTrack;
import com.oplus.gallery.foundation.ui.dialog.SingleEditDialog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler;
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingUtils;
import com.oplus.gallery.pictureeditorpage.app.enhance.EditorEnhanceTextUIController;
import com.oplus.gallery.pictureeditorpage.app.enhance.effect.EditorEnhanceTextEffectUIController;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.videoeditorpage.memories.app.EditorPreviewState;

import kotlin.jvm.functions.Function1;

public final class AnalyticsActionFunction implements Function1 {
    /**
     * Selects the branch in invoke; values 0 through 7 have their own case, and any other value
     * falls to the editor preview branch.
     */
    public final int kind;
    /**
     * Object the chosen branch casts and uses; its runtime type must match the kind, or invoke
     * throws ClassCastException at the cast.
     */
    public final Object receiver;

    public AnalyticsActionFunction(Object obj, int i) {
        this.kind = i;
        this.receiver = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Uri uri = (Uri) this.receiver;
                // The argument is the Intent being built; it is changed in place and nothing is
                // returned.
                Intent intent = (Intent) obj;
                int i = CollageActivity.DEFAULT_ZERO;
                intent.setAction("android.intent.action.VIEW");
                intent.setData(uri);
                return null;
            }
            case 1: {
                com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.player.ProjectionPlayer player = (com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.player.ProjectionPlayer) this.receiver;
                File file = (File) obj;
                // Kind 1 maps a File to a bitmap uri through the projection player.
                return player.createBitmapFileUri(file);
            }
            case 2: {
                ParseDetail parseDetail = (ParseDetail) this.receiver;
                SingleTrack singleTrack = (SingleTrack) obj;
                // Numeric fields are converted with String.valueOf so each property is passed as
                // text; the process info is passed as getProcessInfo returns it.
                singleTrack.putProperty("media_id", String.valueOf(parseDetail.mMediaId));
                singleTrack.putProperty("from", String.valueOf(parseDetail.mFrom));
                singleTrack.putProperty("reason", String.valueOf(parseDetail.mReason));
                singleTrack.putProperty("datetaken", String.valueOf(parseDetail.mDateTaken));
                singleTrack.putProperty("old_datetaken", String.valueOf(parseDetail.mOldDateTaken));
                singleTrack.putProperty("date_modified", String.valueOf(parseDetail.mDateModified));
                singleTrack.putProperty("old_date_modified", String.valueOf(parseDetail.mOldDateModified));
                singleTrack.putProperty("process_info", parseDetail.getProcessInfo());
                // The file path goes through PathMask before it is recorded, so the event carries
                // the masked form rather than the raw path.
                singleTrack.putProperty("path", PathMask.INSTANCE.mask(parseDetail.mFilePath));
                // Called once all nine properties are in place.
                singleTrack.save();
                return null;
            }
            case 3: {
                MediaSyncActionStatistic.TaskStatisticData taskStatisticData = (MediaSyncActionStatistic.TaskStatisticData) this.receiver;
                SingleTrack singleTrack2 = (SingleTrack) obj;
                // Task type and next type go in as strings unchanged; the counters and cost time
                // are converted with String.valueOf.
                singleTrack2.putProperty("type", taskStatisticData.mTaskType);
                singleTrack2.putProperty("cost_time", String.valueOf(taskStatisticData.mTaskCostTime));
                singleTrack2.putProperty("init_insert_count", String.valueOf(taskStatisticData.mTaskInitInsertCount));
                singleTrack2.putProperty("init_delete_count", String.valueOf(taskStatisticData.mTaskInitDeleteCount));
                singleTrack2.putProperty("init_update_count", String.valueOf(taskStatisticData.mTaskInitUpdateCount));
                singleTrack2.putProperty("real_insert_count", String.valueOf(taskStatisticData.mTaskRealInsertCount));
                singleTrack2.putProperty("real_delete_count", String.valueOf(taskStatisticData.mTaskRealDeleteCount));
                singleTrack2.putProperty("real_update_count", String.valueOf(taskStatisticData.mTaskRealUpdateCount));
                singleTrack2.putProperty("insert_similar_count", String.valueOf(taskStatisticData.mTaskInsertSimilarCount));
                singleTrack2.putProperty("insert_similar_cost_time", String.valueOf(taskStatisticData.mTaskInsertSimilarCostTime));
                singleTrack2.putProperty("insert_hit_same_path_count", String.valueOf(taskStatisticData.mTaskInsertHitSamePathCount));
                singleTrack2.putProperty("insert_hit_move_count", String.valueOf(taskStatisticData.mTaskInsertHitMoveCount));
                singleTrack2.putProperty("insert_hit_only_record_count", String.valueOf(taskStatisticData.mTaskInsertHitOnlyRecordCount));
                singleTrack2.putProperty("update_hit_same_count", String.valueOf(taskStatisticData.mTaskUpdateHitSameCount));
                singleTrack2.putProperty("update_hit_same_name_count", String.valueOf(taskStatisticData.mTaskUpdateHitSameNameCount));
                singleTrack2.putProperty("update_hit_same_file_count", String.valueOf(taskStatisticData.mTaskUpdateHitSameFileCount));
                singleTrack2.putProperty("update_hit_diff_count", String.valueOf(taskStatisticData.mTaskUpdateHitDiffCount));
                singleTrack2.putProperty("delete_hit_unmounted_count", String.valueOf(taskStatisticData.mTaskDeleteHitUnmountedCount));
                singleTrack2.putProperty("delete_hit_mounted_count", String.valueOf(taskStatisticData.mTaskDeleteHitMountedCount));
                singleTrack2.putProperty("next_type", taskStatisticData.mTaskNextType);
                // Saving comes before the reset below, so the event records the values gathered
                // for this task.
                singleTrack2.save();
                // Reset the statistic after it has been reported
                taskStatisticData.mTaskType = "none";
                taskStatisticData.mTaskCostTime = 0L;
                taskStatisticData.mTaskInitInsertCount = 0;
                taskStatisticData.mTaskInitDeleteCount = 0;
                taskStatisticData.mTaskInitUpdateCount = 0;
                taskStatisticData.mTaskRealInsertCount = 0;
                taskStatisticData.mTaskRealDeleteCount = 0;
                taskStatisticData.mTaskRealUpdateCount = 0;
                taskStatisticData.mTaskInsertSimilarCount = 0;
                taskStatisticData.mTaskInsertSimilarCostTime = 0;
                taskStatisticData.mTaskInsertHitSamePathCount = 0;
                taskStatisticData.mTaskInsertHitMoveCount = 0;
                taskStatisticData.mTaskInsertHitOnlyRecordCount = 0;
                taskStatisticData.mTaskUpdateHitSameCount = 0;
                taskStatisticData.mTaskUpdateHitSameNameCount = 0;
                taskStatisticData.mTaskUpdateHitSameFileCount = 0;
                taskStatisticData.mTaskUpdateHitDiffCount = 0;
                taskStatisticData.mTaskDeleteHitUnmountedCount = 0;
                taskStatisticData.mTaskDeleteHitMountedCount = 0;
                taskStatisticData.mTaskNextType = "none";
                return null;
            }
            case 4: {
                Context context = (Context) this.receiver;
                // Returns TRUE only when the integer argument is below the force-slim capacity
                // limit, slimming is enabled, and either SlimmingUtils allows starting for this
                // context or the debug flag is set. For example, with a limit of 10, an argument
                // of 5, slimming enabled, a refusal from isAllowStartSlimming and the flag off,
                // the result is FALSE. An argument of 10 fails the strict comparison and also
                // gives FALSE.
                return ((Integer) obj).intValue() < GallerySlimLimitHelper.getSlimValues().getForceSlimCapacityLimit()
                        && CloudSyncStatusManager.getInstance().isSlimmingEnable()
                        ? !SlimmingUtils.isAllowStartSlimming(context) && !GProperty.DEBUG_CLOUD_SLIMMING ? Boolean.FALSE : Boolean.TRUE
                        : Boolean.FALSE;
            }
            case 5: {
                EditorEnhanceTextUIController editorEnhanceTextUIController = (EditorEnhanceTextUIController) this.receiver;
                int index = EditorEnhanceTextUIController.defaultIndex;
                // Only repositions the convert dialog of the receiver controller; the argument is
                // ignored.
                editorEnhanceTextUIController.updateConvertDialogPosition();
                return null;
            }
            case 6: {
                EditorEnhanceTextEffectUIController editorEnhanceTextEffectUIController = (EditorEnhanceTextEffectUIController) this.receiver;
                // Each entry of the controller is handed to an OwnerActionConsumer of kind 12
                // before the runnable below is posted.
                editorEnhanceTextEffectUIController.mEntries.forEach(new OwnerActionConsumer(editorEnhanceTextEffectUIController, 12));
                // Posting defers the kind 3 PageActionRunnable to the main switch handler instead
                // of running it inside this call.
                MainSwitchHandler.getInstance().post(new PageActionRunnable(editorEnhanceTextEffectUIController, 3));
                return null;
            }
            case 7: {
                String str = (String) this.receiver;
                SingleTrack singleTrack3 = (SingleTrack) obj;
                // The receiver text is stored as the exception property and the event is saved at
                // once.
                singleTrack3.putProperty("exception", str);
                singleTrack3.save();
                return null;
            }
            default: {
                // Reached for kind 8 and for any other unlisted kind value.
                EditorPreviewState editorPreviewState = (EditorPreviewState) this.receiver;
                SingleEditDialog singleEditDialog = editorPreviewState.editDialog;
                // The dialog field may be unset; in that case the call is skipped and nothing
                // changes.
                if (singleEditDialog != null) {
                    singleEditDialog.updateIfNeed();
                }
                return null;
            }
        }
    }
}
