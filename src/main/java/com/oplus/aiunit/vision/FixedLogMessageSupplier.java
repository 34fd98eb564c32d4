/*
 * Supplies fixed log message strings as Kotlin Function0 values. Each message has one shared
 * static instance whose caseId picks the text in invoke, so passing a message allocates nothing
 * and the text is produced only when invoke is called. Every branch returns a non-null String
 * literal, so callers may cast the result to String.
 */
package com.oplus.aiunit.vision;

import android.net.Uri;

import com.oplus.gallery.business_lib.model.data.label.LabelLocalParser;
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum;
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.framework.editingability.pipeline.FramePipelineAssembler;

import kotlin.jvm.functions.Function0;

public final class FixedLogMessageSupplier implements Function0 {
    /**
     * The number passed to each constructor must equal its case label in invoke; a constant whose
     * number has no case gets the default text.
     */
    public static final FixedLogMessageSupplier LOAD_UPDATED_LABEL_LIST = new FixedLogMessageSupplier(0);
    public static final FixedLogMessageSupplier LABEL_DIC_FILE_NULL = new FixedLogMessageSupplier(1);
    public static final FixedLogMessageSupplier LABEL_LIST_MD5_FAILED = new FixedLogMessageSupplier(2);
    public static final FixedLogMessageSupplier DELETE_BACKUP_LABEL_LIST_FAILED = new FixedLogMessageSupplier(3);
    /**
     * CONVERT_CURSOR_NULL and CURSOR_NULL_ON_CONVERT produce the same text, so a log line alone
     * cannot tell which one fired.
     */
    public static final FixedLogMessageSupplier CONVERT_CURSOR_NULL = new FixedLogMessageSupplier(4);
    public static final FixedLogMessageSupplier CONVERT_CURSOR_EMPTY = new FixedLogMessageSupplier(5);
    public static final FixedLogMessageSupplier CURSOR_NULL_ON_CONVERT = new FixedLogMessageSupplier(6);
    public static final FixedLogMessageSupplier BUCKET_ID_LIST_EMPTY = new FixedLogMessageSupplier(7);
    public static final FixedLogMessageSupplier LOCATION_BY_CITY_IGNORED = new FixedLogMessageSupplier(8);
    public static final FixedLogMessageSupplier QUERY_TOP_LOCATION_FAILED = new FixedLogMessageSupplier(9);
    public static final FixedLogMessageSupplier GEO_JOB_SCHEDULED = new FixedLogMessageSupplier(10);
    public static final FixedLogMessageSupplier DISPLAY_SMALLER_THAN_CLIP = new FixedLogMessageSupplier(11);
    public static final FixedLogMessageSupplier MEDIA_SYNC_NOT_ALLOWED = new FixedLogMessageSupplier(12);
    public static final FixedLogMessageSupplier MEDIA_CHANGE_URI_NULL = new FixedLogMessageSupplier(13);
    public static final FixedLogMessageSupplier CPU_FRAME_NULL = new FixedLogMessageSupplier(14);
    public static final FixedLogMessageSupplier TRACK_SOURCE_EMPTY = new FixedLogMessageSupplier(15);
    public static final FixedLogMessageSupplier ASSEMBLE_FORCE_STOPPED = new FixedLogMessageSupplier(16);
    public static final FixedLogMessageSupplier LAYER_SOURCE_EMPTY = new FixedLogMessageSupplier(17);
    public static final FixedLogMessageSupplier LAYER_PIPELINE1_NULL = new FixedLogMessageSupplier(18);
    public static final FixedLogMessageSupplier PREPARE_LAYER_PIPELINE2_FAILED = new FixedLogMessageSupplier(19);
    public static final FixedLogMessageSupplier EFFECT_CACHE_MISS = new FixedLogMessageSupplier(20);
    public static final FixedLogMessageSupplier TEXTURE_INPUT_UNSUPPORTED = new FixedLogMessageSupplier(21);
    public static final FixedLogMessageSupplier OTHER_HDR_TYPE = new FixedLogMessageSupplier(22);
    public static final FixedLogMessageSupplier ASSEMBLE_START = new FixedLogMessageSupplier(23);
    public static final FixedLogMessageSupplier ASSEMBLE_END = new FixedLogMessageSupplier(24);
    public static final FixedLogMessageSupplier PREPARE_FRAME_NULL = new FixedLogMessageSupplier(25);
    public static final FixedLogMessageSupplier UPLOAD_GPU_FRAME_NULL = new FixedLogMessageSupplier(26);
    public static final FixedLogMessageSupplier DOWNLOAD_BITMAP_NULL = new FixedLogMessageSupplier(27);
    public static final FixedLogMessageSupplier OUT_FRAMES_NULL = new FixedLogMessageSupplier(28);
    public static final FixedLogMessageSupplier TEMP_OUT_FRAME_NULL = new FixedLogMessageSupplier(29);
    /**
     * Selects the message in invoke; it is fixed at construction, so one instance always returns
     * the same text.
     */
    public final int caseId;

    /**
     * The constructor is public, so callers can build extra instances; any id above 28, or below
     * 0, returns the same text as TEMP_OUT_FRAME_NULL.
     */
    public FixedLogMessageSupplier(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 3 cover label list loading, 4 to 6 cursor conversion, 7 bucket lists, 8 to 10
        // location lookup, 11 gesture pose, 12 and 13 media changes, 14 to 22 pipeline assembly
        // and input, 23 and 24 tracing markers, and the rest frame preparation and rendering.
        switch (caseId) {
            case 0:
                {
                    String prefix = LabelLocalParser.LABEL_NAME_RES_ID_PREFIX;
                    return "loadUpdatedLabelList";
                }
            case 1:
                {
                    String prefix = LabelLocalParser.LABEL_NAME_RES_ID_PREFIX;
                    return "loadUpdatedLabelList, labelDicFile is null!";
                }
            case 2:
                {
                    String prefix = LabelLocalParser.LABEL_NAME_RES_ID_PREFIX;
                    return "verify current label list MD5 failed!";
                }
            case 3:
                {
                    String prefix = LabelLocalParser.LABEL_NAME_RES_ID_PREFIX;
                    return "loadUpdatedLabelList, failed to delete backupLabelListFile!";
                }
            case 4:
                return "convert cursor is null!";
            case 5:
                return "convert cursor is empty!";
            case 6:
                return "convert cursor is null!";
            case 7:
                {
                    Uri[] uris = LocalAlbum.WATCH_URIS;
                    return "bucketIdList is empty";
                }
            case 8:
                {
                    String tag = GeoCacheService.TAG;
                    return "getAllLocationByCity: have address is null or ignore.";
                }
            case 9:
                {
                    String tag = GeoCacheService.TAG;
                    return "[getAllLocationByCity] Query top location failed";
                }
            case 10:
                {
                    String tag = GeoCacheService.TAG;
                    return "[scheduleJob] Scheduled a job for updating Geo";
                }
            case 11:
                {
                    String tag = GestureAnimator.TAG;
                    return "[calculateDefaultPose] display size is smaller than the minimum clip size, animator cannot handle this solution";
                }
            case 12:
                // Cases 12 and 13 carry no bracketed prefix, so searches for a bracketed method
                // name miss them.
                return "onMediaChange, not allow do media sync";
            case 13:
                return "onMediaChange uri is null !";
            case 14:
                return "[dealBitmap] cpuFrame is null";
            case 15:
                // The bracketed method name is part of the returned text, so log searches on that
                // name also find these lines.
                return "[doAssemblePipeline] failed, track source is empty.";
            case 16:
                return "[doAssemblePipeline] force stopped.";
            case 17:
                return "[doAssemblePipeline] failed, layer source is empty.";
            case 18:
                return "[doAssemblePipeline] failed, layerPipeline1 is null.";
            case 19:
                return "[doAssemblePipeline] failed, prepareLayerPipeline 2 failed.";
            case 20:
                // The text ends with the literal false, so this instance can only ever report a
                // cache miss.
                return "[getInputFrameFromCache] [EffectCache] hitting cache:false!";
            case 21:
                return "[getInputSourceFrame], Texture logic has not been added yet";
            case 22:
                return "[getHdrType] The current algorithm is other hdr types";
            // Cases 23 and 24 form a start and end pair whose arrow runs point in opposite
            // directions, marking both ends of the assembly log lines.
            case 23:
                {
                    return "<TracingPipeline> [AssemblePipeline] -------------------->>> start";
                }
            case 24:
                {
                    return "<TracingPipeline> [AssemblePipeline] --------------------<<< end";
                }
            case 25:
                // Cases 25 to 27 share the [prepareFrame] prefix and differ only in which object
                // came back null.
                return "[prepareFrame], frame is null";
            case 26:
                return "[prepareFrame], uploadBuffer CpuFrame, gpuFrame is null";
            case 27:
                return "[prepareFrame], downloadBuffer GpuFrame, bitmap is null";
            case 28:
                // Cases 28 and 29 share the [doRenderLayerPipeline] prefix; 29 adds the
                // doRenderEffect step.
                return "[doRenderLayerPipeline] outFrames is null";
            // Default serves id 29 and any unknown id; a new message needs its own case above
            // this, or it silently gets this text.
            default:
                return "[doRenderLayerPipeline] doRenderEffect, tempOutFrame is null";
        }
    }
}
