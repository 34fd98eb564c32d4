/*
 * Adds or removes a watermark on a photo bitmap as a plugin delegate. initialize reads phone info
 * once and builds a gallery editor, plus IPU editors for traditional and AI master watermarks when
 * the device reports support for them. getInputInfo and getOutputInfo exchange sizes with the
 * pipeline. Each execute call reads the command, HDR flag and source bitmaps, then rebuilds a
 * WatermarkInfo from the accessor's argument maps into shared fields before routing to an add or
 * remove path. Those paths render a result bitmap, scale it to the destination size, copy its
 * pixels through one reused ByteBuffer, update the HDR gain bitmap, and record rectangles and a
 * result code on the accessor.
 */
package com.oplus.tbluniformeditor.plugins.watermark.function;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.ocs.camera.ipuapi.IPUClient;
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;
import com.oplus.tbluniformeditor.plugins.watermark.data.AiWatermarkMasterParams;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.PrivacyWatermarkParams;
import com.oplus.tbluniformeditor.plugins.watermark.data.PrivacyWatermarkStyle;
import com.oplus.tbluniformeditor.plugins.watermark.data.RealmeWatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.ShootingInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.SourceInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.SpringFestivalBgColor;
import com.oplus.tbluniformeditor.plugins.watermark.data.SpringFestivalParams;
import com.oplus.tbluniformeditor.plugins.watermark.data.SpringFestivalStyle;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkColorInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkContent;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkCustomInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkDevice;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkDirectorFilterInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkEditResult;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkFilterInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkParams;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkPattern;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkPosition;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkTextSize;
import com.oplus.tbluniformeditor.plugins.watermark.engine.GalleryWatermarkEditor;
import com.oplus.tbluniformeditor.plugins.watermark.engine.IGraphicWatermarkEditor;
import com.oplus.tbluniformeditor.plugins.watermark.engine.IPUAiMasterWatermarkEditor;
import com.oplus.tbluniformeditor.plugins.watermark.engine.IPUWatermarkEditor;
import com.oplus.tbluniformeditor.plugins.watermark.utils.WatermarkUtil;

import java.nio.ByteBuffer;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Keeps two kinds of state between calls. Editors and capability flags are set once in initialize;
 * the parsed watermark fields are overwritten on each execute. The add and remove paths read
 * mWatermarkInfo, mRotation and the editors without null checks of their own, so they depend on
 * execute having run parseWatermarkInfo and on initialize having created the editors first.
 */
public class WatermarkAlgoImpl implements IPluginFuncDelegate {

    private static final String TAG = LogTags.getPluginsImplTag("WatermarkAlgoImpl");

    /**
     * Supplies the Android Context for the editors and the IPU capability checks, and the plugin
     * name returned by getAlgoPluginName.
     */
    @NonNull
    private final PluginContext mContext;

    /**
     * Volatile so a thread calling hasInitialized sees the write made at the end of initialize. It
     * becomes true only after every editor that initialize creates has been built.
     */
    private volatile boolean mHasInitialized;

    /**
     * Written by cancel; volatile so the write is visible across threads.
     */
    private volatile boolean mHasCanceled;

    /**
     * Built by parsePhotoInfo during initialize. The editors, getWatermarkEditor and getOutputInfo
     * all read it, so initialize must have run with a key_photo_info map before they are used.
     */
    private PhoneInfo mPhotoInfo = null;

    private WatermarkDevice mWatermarkDevice = null;

    /**
     * parseWatermarkInfo also stores this object as the params of mWatermarkInfo, so this field
     * and mWatermarkInfo.getParams() name the same object afterwards. Both doAddWatermark and
     * doRemoveWatermark return code 1002 when it is null.
     */
    private WatermarkParams mWatermarkParams = null;

    private WatermarkCustomInfo mWatermarkCustomInfo = null;

    private WatermarkContent mWatermarkContent = null;

    private PrivacyWatermarkParams mPrivacyWatermarkParams = null;

    private RealmeWatermarkInfo mRealmeWatermarkInfo = null;

    private SpringFestivalParams mSpringFestivalParams = null;

    /**
     * Filled from key_ai_master_info; its validity checks gate the AI master add and remove paths,
     * and its style JSON chooses how rectangles and the gain bitmap are handled.
     */
    private AiWatermarkMasterParams mAiWatermarkMasterParams  = null;

    private Size mPhotoSize = null;

    private Typeface mTypeface = null;

    private WatermarkInfo mWatermarkInfo = null;

    /**
     * Scratch buffer shared by every copyBitmapByBuffer call; mBufferSize records its byte
     * capacity so reallocate allocates again only when the needed size changes.
     */
    private ByteBuffer mBuffer = null;

    private int mBufferSize = 0;

    /**
     * Taken from key_rotation in the params map. It is passed to the rectangle and gain helpers
     * and is reset to 0 only when a params map is present.
     */
    private int mRotation = 0;

    /**
     * Latched to true once any show flag or a non-empty custom info is parsed; nothing in this
     * class sets it back to false.
     */
    private boolean mIsNoCapture = false;

    /**
     * Set in initialize from IPUClient's WATERMARK feature check; together with
     * mIsIPUFunctionSupported it decides whether mIPUEditor exists.
     */
    private boolean mIsIPUSupportedTraditionWatermark = false;

    /**
     * When true, add and remove go through the AI master paths. Those paths fall back to the
     * traditional ones for any other pattern.
     */
    private boolean mIsIPUSupportAiMasterWatermark = false;

    private boolean mIsIPUFunctionSupported = false;

    /**
     * Recomputed on every traditional add by comparing the chosen editor with mIPUEditor. It picks
     * calculateIPUAddRect or calculateGalleryAddRect.
     */
    private boolean mIsIPU = false;

    /**
     * Always created by initialize. execute refuses to run while it is null, so its presence marks
     * a completed initialize.
     */
    private GalleryWatermarkEditor mGalleryEditor;

    /**
     * Created only when both IPU flags are true, which is the same condition getWatermarkEditor
     * checks before returning it. So it is never returned while null.
     */
    private IPUWatermarkEditor mIPUEditor = null;

    /**
     * Created only when mIsIPUSupportAiMasterWatermark is true, and the AI master paths are
     * reached only under that flag, so they can call it without a null check.
     */
    private IPUAiMasterWatermarkEditor mIPUAiMasterWatermarkEditor = null;

    /**
     * Starts uninitialized and not canceled; the editors and flags are filled in later by
     * initialize.
     */
    private WatermarkAlgoImpl(@NonNull PluginContext context) {
        mContext = context;
        mHasInitialized = false;
        mHasCanceled = false;
    }

    /**
     * Copies all pixels of srcBitmap into dstBitmap through mBuffer. It returns false and writes
     * code 1001 to the accessor when either bitmap is invalid, their configs differ, or the copy
     * throws. The caller then returns false at once without writing its own code.
     */
    private boolean copyBitmapByBuffer(@NonNull IPluginArgumentsAccessor accessor, Bitmap srcBitmap, Bitmap dstBitmap) {
        if (BitmapUtil.checkIfBitmapInvalid(srcBitmap) || BitmapUtil.checkIfBitmapInvalid(dstBitmap)) {
            LogUtil.e(TAG, "[copyBitmapByBuffer] fail, src or dst bitmap is invalid");
            WatermarkUtil.setResultInfo(accessor, 1001);
            return false;
        }
        // The buffer holds raw pixels in the source layout, so a config mismatch would make
        // copyPixelsFromBuffer read bytes in the wrong layout.
        if (srcBitmap.getConfig() != dstBitmap.getConfig()) {
            LogUtil.e(TAG, "[copyBitmapByBuffer] fail, src or dst bitmap config different");
            WatermarkUtil.setResultInfo(accessor, 1001);
            return false;
        }
        try {
            // Taking the larger width and height lets one buffer hold either bitmap. For example,
            // src 4000x3000 and dst 3000x4000 give a 4000x4000 allocation.
            int width = Math.max(srcBitmap.getWidth(), dstBitmap.getWidth());
            int height = Math.max(srcBitmap.getHeight(), dstBitmap.getHeight());
            reallocate(width, height, dstBitmap.getConfig());
            // copyPixelsToBuffer writes from the buffer's current position and advances it. The
            // rewind below lets copyPixelsFromBuffer read from the first byte, and clear resets
            // position and limit for the next call.
            srcBitmap.copyPixelsToBuffer(mBuffer);
            mBuffer.position(0);
            dstBitmap.copyPixelsFromBuffer(mBuffer);
            mBuffer.clear();
        } catch (Exception e) {
            LogUtil.e(TAG, "[copyBitmapByBuffer] fail: " + e.getMessage());
            WatermarkUtil.setResultInfo(accessor, 1001);
            return false;
        }
        return true;
    }

    /**
     * Entry point for cmd_add. It returns code 1002 when the source bitmap or the parsed params
     * are missing, then routes on the device flag alone; the AI master path checks the pattern
     * again itself.
     */
    private boolean doAddWatermark(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo, boolean hdr) {
        if (sourceInfo.getSrcBitmap() == null || mWatermarkParams == null) {
            WatermarkUtil.setResultInfo(accessor, 1002);
            return false;
        }
        return mIsIPUSupportAiMasterWatermark
            ? doAddWatermarkAiMaster(accessor, sourceInfo, hdr)
            : doAddWatermarkTradition(accessor, sourceInfo, hdr);
    }

    /**
     * Renders with the gallery or IPU editor and writes the result into the destination bitmap,
     * scaled to fit. On success it records key_display_rect, the optional transparent-background
     * bitmap, the HDR gain result and an add rectangle computed for the editor that was used.
     */
    private boolean doAddWatermarkTradition(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo, boolean hdr) {
        IGraphicWatermarkEditor editor = getWatermarkEditor(mWatermarkInfo);
        // Identity comparison. When mIPUEditor is null the gallery editor is returned, so this is
        // false.
        mIsIPU = editor == mIPUEditor;
        WatermarkEditResult watermarkEditResult = editor.addWatermark(sourceInfo.getSrcBitmap(), mWatermarkInfo);
        // A missing display rect counts as failure, because it is stored and then used for the
        // rectangle checks and calculations below.
        if (!watermarkEditResult.isSuccess() || watermarkEditResult.getDisplayRectF() == null) {
            WatermarkUtil.setResultInfo(accessor, 1001);
            return false;
        }
        accessor.setStoreAbleArg("key_display_rect", watermarkEditResult.getDisplayRectF());
        Bitmap bitmap = watermarkEditResult.getBitmap();
        int dstImageWidth = sourceInfo.getDstBitmap().getWidth();
        int dstImageHeight = sourceInfo.getDstBitmap().getHeight();
        Bitmap resultTransparentBitmap = watermarkEditResult.getTransparentBgBitmap();
        if (resultTransparentBitmap != null) {
            // The transparent overlay is scaled to the destination size so that later consumers
            // can lay it over the destination pixel for pixel.
            if (resultTransparentBitmap.getWidth() != dstImageWidth || resultTransparentBitmap.getHeight() != dstImageHeight) {
                resultTransparentBitmap = Bitmap.createScaledBitmap(resultTransparentBitmap, dstImageWidth, dstImageHeight, true);
            }
            accessor.setImmediateArg("key_transparent", resultTransparentBitmap);
        }
        // Only NORMAL and PRIVACY patterns have their display rect validated. When
        // checkDisplayRectFError reports an error, the method returns false, leaving the result
        // code to that helper, which receives the accessor.
        if (mWatermarkInfo.getParams() != null &&
                (mWatermarkInfo.getParams().getPattern() == WatermarkPattern.PATTERN_NORMAL || mWatermarkInfo.getParams().getPattern() == WatermarkPattern.PATTERN_PRIVACY)) {
            if(WatermarkUtil.checkDisplayRectFError(accessor, watermarkEditResult.getDisplayRectF(), sourceInfo, mRotation)) {
                return false;
            }
        }
        // The editor's output can differ from the destination size (the log mentions IPU); it is
        // rescaled with filtering so that copyBitmapByBuffer copies a bitmap of matching
        // dimensions.
        if (bitmap.getWidth() != dstImageWidth || bitmap.getHeight() != dstImageHeight) {
            LogUtil.d(TAG, "[doAddWatermark]: ipu need to resize bitmap");
            bitmap = Bitmap.createScaledBitmap(bitmap, dstImageWidth, dstImageHeight, true);
        }
        boolean hasSuccess = copyBitmapByBuffer(accessor, bitmap, sourceInfo.getDstBitmap());
        if (!hasSuccess) {
            return false;
        }
        // For HDR input the gain bitmap must match the new primary image. A frame-type watermark
        // with non-zero rotation is handled by addGainWatermark; in every other case the source
        // gain bitmap is copied unchanged into the destination gain bitmap.
        if (hdr) {
            if (WatermarkUtil.isFrameTypeWatermark(mWatermarkParams.getPattern()) && mRotation != 0) {
                WatermarkUtil.addGainWatermark(mRotation, sourceInfo);
            } else {
                hasSuccess = copyBitmapByBuffer(accessor, sourceInfo.getSrcGainBitmap(), sourceInfo.getDstGainBitmap());
                if (!hasSuccess) {
                    return false;
                }
            }
        }
        // The added rectangle is derived differently per editor: the IPU variant also takes the
        // editor's display rect, and the gallery variant works only from the source info and
        // rotation.
        if (mIsIPU) {
            WatermarkUtil.calculateIPUAddRect(accessor, sourceInfo, watermarkEditResult.getDisplayRectF(),
                    mRotation, hdr, WatermarkUtil.isFrameTypeWatermark(mWatermarkParams.getPattern()));
        } else {
            WatermarkUtil.calculateGalleryAddRect(accessor, sourceInfo, mRotation, hdr,
                    WatermarkUtil.isFrameTypeWatermark(mWatermarkParams.getPattern()));
        }
        // Code 0 is written only after every copy has succeeded.
        WatermarkUtil.setResultInfo(accessor, 0);
        return true;
    }

    /**
     * Handles the AI master pattern on supporting devices and delegates every other pattern to the
     * traditional path. Params that fail isValidParamsForAddWatermark give code 1002, and an
     * editor failure gives 1001. After a successful render, the style JSON chooses which
     * rectangles are stored, whether a capture crop is published, and how the gain bitmap is
     * produced.
     */
    private boolean doAddWatermarkAiMaster(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo, boolean hdr) {
        if (mWatermarkInfo.getParams().getPattern() != WatermarkPattern.PATTERN_AI_MASTER) {
            return doAddWatermarkTradition(accessor, sourceInfo, hdr);
        }
        // A null params object or one missing fields needed for adding stops the call before the
        // IPU editor runs.
        if (mAiWatermarkMasterParams == null || !mAiWatermarkMasterParams .isValidParamsForAddWatermark()) {
            WatermarkUtil.setResultInfo(accessor, 1002);
            return false;
        }
        WatermarkEditResult watermarkEditResult = mIPUAiMasterWatermarkEditor.addWatermark(sourceInfo.getSrcBitmap(), mWatermarkInfo);
        if (!watermarkEditResult.isSuccess()) {
            WatermarkUtil.setResultInfo(accessor, 1001);
            return false;
        }
        // time spent handling the result after the watermark was added
        long startAddTime = System.currentTimeMillis();
        int dstImageWidth = sourceInfo.getDstBitmap().getWidth();
        int dstImageHeight = sourceInfo.getDstBitmap().getHeight();
        Bitmap resultTransparentBitmap = watermarkEditResult.getTransparentBgBitmap();
        if (resultTransparentBitmap != null) {
            if (resultTransparentBitmap.getWidth() != dstImageWidth || resultTransparentBitmap.getHeight() != dstImageHeight) {
                resultTransparentBitmap = Bitmap.createScaledBitmap(resultTransparentBitmap, dstImageWidth, dstImageHeight, true);
            }
            accessor.setImmediateArg("key_transparent", resultTransparentBitmap);
        }
        // The three style checks are tried in order: overlay only, frame only, then frame and
        // overlay. When none matches, or a required rect is null, no rectangles or capture crop
        // are stored, but the bitmap copy below still happens.
        JSONObject styleJsonObj = mAiWatermarkMasterParams.getmStyleJsonObject();
        if (IPUAiMasterWatermarkEditor.isOnlyOverlayWatermark(styleJsonObj)
                && watermarkEditResult.getDisplayRectF() != null) {
            // For overlay-only styles the editor's display rect is converted to destination
            // orientation using mRotation before it is stored. The capture crop is cut from that
            // converted rect, truncated to whole pixels.
            RectF displayRectF = WatermarkUtil.calculateRectAccordingRotation(
                    sourceInfo.getDstBitmap().getWidth(),
                    sourceInfo.getDstBitmap().getHeight(),
                    watermarkEditResult.getDisplayRectF(),
                    mRotation);
            accessor.setStoreAbleArg("key_ai_master_overlay_display_rect", displayRectF);
            // The crop is taken from the destination bitmap before the copy below overwrites it,
            // so key_capture holds the destination pixels under the overlay area as they were
            // before this add.
            Bitmap displayBitmap = WatermarkUtil.createBitmapSafe(sourceInfo.getDstBitmap(),
                    (int) displayRectF.left, (int) displayRectF.top,
                    (int) displayRectF.width(), (int) displayRectF.height());
            if (displayBitmap != null) {
                accessor.setImmediateArg("key_capture", displayBitmap);
            }
        } else if (IPUAiMasterWatermarkEditor.isOnlyFrameWatermark(styleJsonObj)
                && watermarkEditResult.getImageDisplayRectF() != null) {
            // For frame-only styles only the image display rect is stored, rotated the same way;
            // no capture crop is published because no overlay covers the picture.
            RectF displayRectF = WatermarkUtil.calculateRectAccordingRotation(
                    sourceInfo.getDstBitmap().getWidth(),
                    sourceInfo.getDstBitmap().getHeight(),
                    watermarkEditResult.getImageDisplayRectF(),
                    mRotation);
            accessor.setStoreAbleArg("key_ai_master_image_display_rect", displayRectF);
        } else if (IPUAiMasterWatermarkEditor.isFrameAndOverlayWatermark(styleJsonObj)
                && watermarkEditResult.getDisplayRectF() != null && watermarkEditResult.getImageDisplayRectF() != null) {
            // Here both rects are stored exactly as the editor returned them, with no rotation
            // conversion, and the capture crop uses the unconverted overlay rect.
            accessor.setStoreAbleArg("key_ai_master_overlay_display_rect", watermarkEditResult.getDisplayRectF());
            Bitmap displayBitmap = WatermarkUtil.createBitmapSafe(sourceInfo.getDstBitmap(),
                    (int) watermarkEditResult.getDisplayRectF().left, (int) watermarkEditResult.getDisplayRectF().top,
                    (int) watermarkEditResult.getDisplayRectF().width(), (int) watermarkEditResult.getDisplayRectF().height());
            if (displayBitmap != null) {
                accessor.setImmediateArg("key_capture", displayBitmap);
            }
            accessor.setStoreAbleArg("key_ai_master_image_display_rect", watermarkEditResult.getImageDisplayRectF());
        }
        Bitmap bitmap = watermarkEditResult.getBitmap();
        if (bitmap.getWidth() != dstImageWidth || bitmap.getHeight() != dstImageHeight) {
            bitmap = Bitmap.createScaledBitmap(bitmap, dstImageWidth, dstImageHeight, true);
        }
        if (!copyBitmapByBuffer(accessor, bitmap, sourceInfo.getDstBitmap())) {
            return false;
        }
        if (hdr) {
            // Overlay-bearing styles keep the image size, so the source gain bitmap is copied
            // unchanged. Frame-only styles build a new gain bitmap through
            // addGainWatermarkAiMaster. Any other style leaves the destination gain bitmap
            // untouched.
            if (IPUAiMasterWatermarkEditor.isOnlyOverlayWatermark(styleJsonObj) ||
                    IPUAiMasterWatermarkEditor.isFrameAndOverlayWatermark(styleJsonObj)) {
                if (!copyBitmapByBuffer(accessor,sourceInfo.getSrcGainBitmap(),
                        sourceInfo.getDstGainBitmap())) {
                    return false;
                }
            } else if (IPUAiMasterWatermarkEditor.isOnlyFrameWatermark(styleJsonObj)) {
                WatermarkUtil.addGainWatermarkAiMaster(mContext.getContext(), styleJsonObj, mRotation, sourceInfo);
            }
        }
        WatermarkUtil.setResultInfo(accessor, 0);
        // The logged cost covers only the post-processing after the editor returned, starting from
        // startAddTime.
        LogUtil.w(TAG,"ipuWatermarkCostTime afterAddWatermarkHandle costTime:" + (System.currentTimeMillis() - startAddTime));
        return true;
    }

    /**
     * Entry point for cmd_remove. It checks the same preconditions as doAddWatermark, returning
     * code 1002, and routes on the same device flag.
     */
    private boolean doRemoveWatermark(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo, boolean hdr) {
        if (sourceInfo.getSrcBitmap() == null || mWatermarkParams == null) {
            WatermarkUtil.setResultInfo(accessor, 1002);
            return false;
        }
        return mIsIPUSupportAiMasterWatermark
            ? doRemoveWatermarkAiMaster(accessor, sourceInfo, hdr)
            : doRemoveWatermarkTradition(accessor, sourceInfo, hdr);
    }

    /**
     * Removes an AI master watermark through the IPU editor, passing the capture bitmap from the
     * source info, and delegates other patterns to the traditional path. The rects the editor
     * returns are stored as they are, without rotation conversion.
     */
    private boolean doRemoveWatermarkAiMaster(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo, boolean hdr) {
        if (mWatermarkParams.getPattern() != WatermarkPattern.PATTERN_AI_MASTER) {
            return doRemoveWatermarkTradition(accessor, sourceInfo, hdr);
        }
        // Removal has its own validity check, isValidParamsForRemoveWatermark, separate from the
        // one used when adding.
        if (mAiWatermarkMasterParams == null || !mAiWatermarkMasterParams.isValidParamsForRemoveWatermark()) {
            WatermarkUtil.setResultInfo(accessor, 1002);
            return false;
        }
        Bitmap srcBitmap = sourceInfo.getSrcBitmap();
        Bitmap captureBitmap = sourceInfo.getCaptureBitmap();
        WatermarkEditResult watermarkEditResult = mIPUAiMasterWatermarkEditor.removeWatermark(srcBitmap, mWatermarkInfo, captureBitmap);
        if (!watermarkEditResult.isSuccess()) {
            WatermarkUtil.setResultInfo(accessor, 1001);
            return false;
        }
        if (watermarkEditResult.getDisplayRectF() != null) {
            accessor.setStoreAbleArg("key_ai_master_overlay_display_rect", watermarkEditResult.getDisplayRectF());
        }
        if  (watermarkEditResult.getImageDisplayRectF() != null) {
            accessor.setStoreAbleArg("key_ai_master_image_display_rect", watermarkEditResult.getImageDisplayRectF());
        }
        Bitmap resultTransparentBitmap = watermarkEditResult.getTransparentBgBitmap();
        if (resultTransparentBitmap != null) {
            accessor.setImmediateArg("key_transparent", resultTransparentBitmap);
        }
        boolean hasSuccess = copyBitmapByBuffer(accessor, watermarkEditResult.getBitmap(), sourceInfo.getDstBitmap());
        if (!hasSuccess) {
            return false;
        }
        // Frame styles changed the image geometry, so removeGainWatermarkAiMaster rebuilds the
        // gain bitmap from the stored image display rect and rotation. Overlay-only styles copy
        // the source gain bitmap unchanged. Any other style leaves the destination gain bitmap as
        // it is.
        if (hdr) {
            JSONObject styleJsonObj = mAiWatermarkMasterParams.getmStyleJsonObject();
            if (IPUAiMasterWatermarkEditor.isOnlyFrameWatermark(styleJsonObj) ||
                    IPUAiMasterWatermarkEditor.isFrameAndOverlayWatermark(styleJsonObj)) {
                // transform SrcGainBitmap to DstGainBitmap
                Bitmap removeGainBitmap = WatermarkUtil.removeGainWatermarkAiMaster(mAiWatermarkMasterParams.getImageDisplayRect(), mRotation, sourceInfo);
                hasSuccess = copyBitmapByBuffer(accessor, removeGainBitmap, sourceInfo.getDstGainBitmap());
                if (!hasSuccess) {
                    return false;
                }
            } else if (IPUAiMasterWatermarkEditor.isOnlyOverlayWatermark(styleJsonObj)) {
                // transform SrcGainBitmap to DstGainBitmap
                if (!copyBitmapByBuffer(accessor, sourceInfo.getSrcGainBitmap(), sourceInfo.getDstGainBitmap())) {
                    return false;
                }
            }
        }
        WatermarkUtil.setResultInfo(accessor, 0);
        return true;
    }

    /**
     * Always uses the gallery editor, even on IPU-capable devices, passing the capture bitmap from
     * the source info. On success it stores key_display_rect when present, the optional
     * transparent bitmap and the destination pixels, then records a removed rectangle computed
     * from the pattern's frame type and mRotation.
     */
    private boolean doRemoveWatermarkTradition(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo, boolean hdr) {
        LogUtil.d(TAG, "[doRemoveWatermarkTradition]: using GalleryWatermarkEditor");
        WatermarkEditResult watermarkEditResult = mGalleryEditor.removeWatermark(sourceInfo.getSrcBitmap(), mWatermarkInfo, sourceInfo.getCaptureBitmap());
        if (!watermarkEditResult.isSuccess()) {
            WatermarkUtil.setResultInfo(accessor, 1001);
            return false;
        }
        if (watermarkEditResult.getDisplayRectF() != null) {
            accessor.setStoreAbleArg("key_display_rect", watermarkEditResult.getDisplayRectF());
        }
        Bitmap resultTransparentBitmap = watermarkEditResult.getTransparentBgBitmap();
        if (resultTransparentBitmap != null) {
            accessor.setImmediateArg("key_transparent", resultTransparentBitmap);
        }
        boolean hasSuccess = copyBitmapByBuffer(accessor, watermarkEditResult.getBitmap(), sourceInfo.getDstBitmap());
        if (!hasSuccess) {
            return false;
        }
        // HDR input gets a gain bitmap from removeGainWatermark, which also takes the pattern, and
        // an HDR-specific removed rectangle. SDR input only gets the SDR rectangle.
        if (hdr) {
            Bitmap gainBitmap = WatermarkUtil.removeGainWatermark(mRotation, sourceInfo, mWatermarkParams.getPattern());
            hasSuccess = copyBitmapByBuffer(accessor, gainBitmap, sourceInfo.getDstGainBitmap());
            if (!hasSuccess) {
                return false;
            }
            WatermarkUtil.calculateHDRRemoveRect(accessor, sourceInfo, mRotation,
                    WatermarkUtil.isFrameTypeWatermark(mWatermarkParams.getPattern()));
        } else {
            WatermarkUtil.calculateSDRRemoveRect(accessor, sourceInfo, mRotation,
                    WatermarkUtil.isFrameTypeWatermark(mWatermarkParams.getPattern()));
        }
        WatermarkUtil.setResultInfo(accessor, 0);
        return true;
    }

    /**
     * Dispatches on the command string. Only cmd_remove and cmd_add are handled; any other command
     * returns false with code 1002.
     */
    private boolean doWatermark(@NonNull IPluginArgumentsAccessor accessor, @NonNull String command, @NonNull SourceInfo sourceInfo, boolean hdr) {
        switch (command) {
            case "cmd_remove":
                return doRemoveWatermark(accessor, sourceInfo, hdr);
            case "cmd_add":
                return doAddWatermark(accessor, sourceInfo, hdr);
        }
        WatermarkUtil.setResultInfo(accessor, 1002);
        return false;
    }

    /**
     * Chooses the rendering engine for a traditional add. The IPU editor is returned only when
     * both IPU flags are true, the pattern is one isPatternSupportIPU accepts, the image is not
     * gray, and the NORMAL-before-U case does not apply. Example: both flags true, pattern NORMAL,
     * not a Hassel device, isFirstAPILevelBeforeU true gives isNormalBeforeU true, so the gallery
     * editor is used.
     */
    private IGraphicWatermarkEditor getWatermarkEditor(@NonNull WatermarkInfo info) {
        WatermarkParams params = info.getParams();
        WatermarkPattern pattern = null;
        if (params != null) {
            pattern = params.getPattern();
        }
        boolean isHasselDevice = false;
        WatermarkDevice device = info.getDevice();
        if (device != null) {
            isHasselDevice = device.isHasselDevice();
        }
        LogUtil.d(TAG, "[addWatermark]: isIPUSupported[" + mIsIPUSupportedTraditionWatermark + "], " +
                "isIPUFunctionSupported[" + mIsIPUFunctionSupported + "], " +
                "(params != null)[" + (params != null) + "], " +
                "pattern[" + pattern + "], " +
                "isHasselDevice[" + isHasselDevice + "], " +
                "isFirstAPILevelBeforeU[" + mPhotoInfo.isFirstAPILevelBeforeU() + "]");
        // This is the same condition initialize uses to create mIPUEditor, which is why the IPU
        // editor returned at the end is never null.
        boolean isIPU = mIsIPUSupportedTraditionWatermark && mIsIPUFunctionSupported;
        boolean isIPUSupportPattern = params != null
                && WatermarkUtil.isPatternSupportIPU(params.getPattern()) && !params.isGrayImage();
        // A Hassel device or a first API level of U or later keeps the NORMAL pattern eligible for
        // IPU.
        boolean isNormalBeforeU = (pattern == WatermarkPattern.PATTERN_NORMAL)
                && !isHasselDevice
                && mPhotoInfo.isFirstAPILevelBeforeU();
        if (!isIPU || !isIPUSupportPattern || isNormalBeforeU) {
            LogUtil.d(TAG, "[addWatermark]: using GalleryWatermarkEditor");
            return mGalleryEditor;
        }
        LogUtil.d(TAG, "[addWatermark]: using IPUWatermarkEditor");
        return mIPUEditor;
    }

    /**
     * Builds an address bean from the key_content_info map, the same map parseWatermarkContent
     * reads. It returns null when the map is absent. Each string defaults to an empty string,
     * while the location can stay null. A value of another type makes the cast throw
     * ClassCastException, which nothing in this class catches.
     */
    private WatermarkAddressBean parseAddressBean(@NonNull IPluginArgumentsAccessor accessor) {
        HashMap map = accessor.getArg("key_content_info", null);
        if (map == null) {
            return null;
        }
        String addressRouteStreet = (String) map.get("key_address_subthoroughfare");
        if (addressRouteStreet == null) {
            addressRouteStreet = "";
        }
        String addressRoad = (String) map.get("key_address_thoroughfare");
        if (addressRoad == null) {
            addressRoad = "";
        }
        String addressArea = (String) map.get("key_address_sublocality");
        if (addressArea == null) {
            addressArea = "";
        }
        String addressTown = (String) map.get("key_address_locality");
        if (addressTown == null) {
            addressTown = "";
        }
        String addressCity = (String) map.get("key_address_subadminarea");
        if (addressCity == null) {
            addressCity = "";
        }
        String addressCounty = (String) map.get("key_address_adminarea");
        if (addressCounty == null) {
            addressCounty = "";
        }
        String addressCountry = (String) map.get("key_address_country");
        if (addressCountry == null) {
            addressCountry = "";
        }
        String addressCountryCode = (String) map.get("key_address_countrycode");
        if (addressCountryCode == null) {
            addressCountryCode = "";
        }
        Location location = (Location) map.get("key_address_location");
        // The constructor is positional and the arguments are not in the order the keys were read:
        // road comes before route street, town before area, and county before city. Keep this
        // order when editing.
        return new WatermarkAddressBean(
                addressRoad, addressRouteStreet, addressTown, addressArea,
                addressCounty, addressCity, addressCountry, addressCountryCode,
                location);
    }

    /**
     * Reads AI master plugin name, style id, style JSON and both rects without defaults, so nulls
     * reach AiWatermarkMasterParams and are caught later by its validity checks. When the map is
     * absent, the previous params object is kept.
     */
    private void parseAiMasterWatermarkInfo(@NonNull IPluginArgumentsAccessor accessor) {
        HashMap map = accessor.getArg("key_ai_master_info", null);
        if (map == null) {
            return;
        }
        String pluginName = (String) map.get("key_ai_master_plugin_name");
        String styleId = (String) map.get("key_ai_master_style_id");
        JSONObject styleJsonObject = (JSONObject) map.get("key_ai_master_style_json");
        RectF displayImageRectF = (RectF) map.get("key_ai_master_image_display_rect");
        RectF overlayDisplayRect = (RectF) map.get("key_ai_master_overlay_display_rect");
        mAiWatermarkMasterParams = new AiWatermarkMasterParams(pluginName, styleId, styleJsonObject, overlayDisplayRect, displayImageRectF);
    }

    /**
     * Called only from initialize. Missing keys fall back to Build.MODEL for the model name, false
     * for each flag, and the running SDK_INT for the first API level. When the whole map is
     * absent, mPhotoInfo is left as it was.
     */
    private void parsePhotoInfo(@NonNull IPluginArgumentsAccessor accessor) {
        HashMap map = accessor.getArg("key_photo_info", null);
        if (map == null) {
            return;
        }
        String phoneModel = (String) map.get("key_market_name");
        if (phoneModel == null) {
            phoneModel = Build.MODEL;
        }
        boolean isRealmeBrand = false;
        Boolean isRealme = (Boolean) map.get("key_is_realme_brand");
        if (isRealme != null) {
            isRealmeBrand = isRealme;
        }
        boolean isOnePlusBrand = false;
        Boolean isOnePlus = (Boolean) map.get("key_is_oneplus_brand");
        if (isOnePlus != null) {
            isOnePlusBrand = isOnePlus;
        }
        boolean isRegionCN = false;
        Boolean isRegio = (Boolean) map.get("key_is_regionCN");
        if (isRegio != null) {
            isRegionCN = isRegio;
        }
        boolean isTablet = false;
        Boolean isTabletObj = (Boolean) map.get("key_is_tablet");
        if (isTabletObj != null) {
            isTablet = isTabletObj;
        }
        boolean isIPUFunctionSupported = false;
        Boolean isIPUFunction = (Boolean) map.get("key_is_ipu_function_supported");
        if (isIPUFunction != null) {
            isIPUFunctionSupported = isIPUFunction;
        }
        int firstAPILevelInt = Build.VERSION.SDK_INT;
        Integer firstAPILevel = (Integer) map.get("key_first_api_level");
        if (firstAPILevel != null) {
            firstAPILevelInt = firstAPILevel;
        }
        mPhotoInfo = new PhoneInfo(phoneModel, isRealmeBrand, isOnePlusBrand,
                isRegionCN, isTablet, isIPUFunctionSupported, firstAPILevelInt);
    }

    /**
     * Style names must match PrivacyWatermarkStyle constants exactly. An unknown name makes
     * valueOf throw IllegalArgumentException, and a missing one defaults to REGISTER.
     */
    private void parsePrivacyWatermarkParams(@NonNull IPluginArgumentsAccessor accessor) {
        HashMap map = accessor.getArg("key_privacy_info", null);
        if (map == null) {
            return;
        }
        PrivacyWatermarkStyle style = PrivacyWatermarkStyle.REGISTER;
        String styleStr = (String) map.get("key_privacy_style");
        if (styleStr != null) {
            style = PrivacyWatermarkStyle.valueOf(styleStr);
        }
        String content = (String) map.get("key_privacy_content");
        if (content == null) {
            content = "";
        }
        String customInfo = (String) map.get("key_privacy_custom_info");
        if (customInfo == null) {
            customInfo = "";
        }
        mPrivacyWatermarkParams = new PrivacyWatermarkParams(style, content, customInfo);
    }

    /**
     * Assembles filter, color and director info, each string defaulting to empty and the black
     * background defaulting to false. The previous value is kept when the map is absent.
     */
    private void parseRealmeWatermarkInfo(@NonNull IPluginArgumentsAccessor accessor) {
        HashMap map = accessor.getArg("key_realme_info", null);
        if (map == null) {
            return;
        }
        String realFilter = (String) map.get("key_filter_info");
        if (realFilter == null) {
            realFilter = "";
        }
        WatermarkFilterInfo filterInfo = new WatermarkFilterInfo(realFilter);
        boolean isUseBlackBg = false;
        Boolean isBlack = (Boolean) map.get("key_is_use_black");
        if (isBlack != null) {
            isUseBlackBg = isBlack;
        }
        String color = (String) map.get("key_colors");
        if (color == null) {
            color = "";
        }
        WatermarkColorInfo colorInfo = new WatermarkColorInfo(isUseBlackBg, color);
        String filter = (String) map.get("key_director_filter");
        if (filter == null) {
            filter = "";
        }
        String description = (String) map.get("key_director_description");
        if (description == null) {
            description = "";
        }
        WatermarkDirectorFilterInfo directorInfo = new WatermarkDirectorFilterInfo(filter, description);
        mRealmeWatermarkInfo = new RealmeWatermarkInfo(filterInfo, colorInfo, directorInfo);
    }

    /**
     * Unlike the map-based parsers, this overwrites mPhotoSize with null when the key is absent.
     */
    private void parseSize(@NonNull IPluginArgumentsAccessor accessor) {
        mPhotoSize = accessor.getArg("key_photo_size", null);
    }

    /**
     * Style defaults to GREETING and background to RED. Unknown names throw
     * IllegalArgumentException from valueOf.
     */
    private void parseSpringFestivalParams(@NonNull IPluginArgumentsAccessor accessor) {
        HashMap map = accessor.getArg("key_spring_info", null);
        if (map == null) {
            return;
        }
        SpringFestivalStyle style = SpringFestivalStyle.GREETING;
        String styleStr = (String) map.get("key_spring_style");
        if (styleStr != null) {
            style = SpringFestivalStyle.valueOf(styleStr);
        }
        SpringFestivalBgColor bgColor = SpringFestivalBgColor.RED;
        String bgColorStr = (String) map.get("key_spring_bg_color");
        if (bgColorStr != null) {
            bgColor = SpringFestivalBgColor.valueOf(bgColorStr);
        }
        String content = (String) map.get("key_spring_content");
        if (content == null) {
            content = "";
        }
        mSpringFestivalParams = new SpringFestivalParams(style, bgColor, content);
    }

    /**
     * Also replaced with null when key_type_face is missing.
     */
    private void parseTypeface(@NonNull IPluginArgumentsAccessor accessor) {
        mTypeface = accessor.getArg("key_type_face", null);
    }

    /**
     * Missing strings default to empty, except the device name, which falls back to Build.MODEL.
     * The coordinate array defaults to two NaN values, so a missing location can be told apart
     * from a real 0,0. The address bean comes from the same map through parseAddressBean.
     */
    private void parseWatermarkContent(@NonNull IPluginArgumentsAccessor accessor) {
        HashMap map = accessor.getArg("key_content_info", null);
        if (map == null) {
            return;
        }
        String make = (String) map.get("key_make");
        if (make == null) {
            make = "";
        }
        String device = (String) map.get("key_device_name");
        if (device == null) {
            device = Build.MODEL;
        }
        String pinOfInterest = (String) map.get("key_location");
        if (pinOfInterest == null) {
            pinOfInterest = "";
        }
        String takePhotoTime = (String) map.get("key_time");
        if (takePhotoTime == null) {
            takePhotoTime = "";
        }
        String focalLength = (String) map.get("key_focal_length");
        if (focalLength == null) {
            focalLength = "";
        }
        String focalLength35mm = (String) map.get("key_focal_length_35mm");
        if (focalLength35mm == null) {
            focalLength35mm = "";
        }
        String aperture = (String) map.get("key_aperture");
        if (aperture == null) {
            aperture = "";
        }
        String exposureTime = (String) map.get("key_exposure_time");
        if (exposureTime == null) {
            exposureTime = "";
        }
        String isoSpeedRatings = (String) map.get("key_iso_speed_ratings");
        if (isoSpeedRatings == null) {
            isoSpeedRatings = "";
        }
        ShootingInfo info = new ShootingInfo(focalLength, focalLength35mm, aperture, exposureTime, isoSpeedRatings);
        double[] location = (double[]) map.get("key_location_array");
        if (location == null) {
            location = new double[]{Double.NaN, Double.NaN};
        }
        WatermarkAddressBean addressBean = parseAddressBean(accessor);
        mWatermarkContent = new WatermarkContent(make, device, pinOfInterest, takePhotoTime, info, location, addressBean);
    }

    /**
     * The custom info defaults to an empty string, so a new WatermarkCustomInfo is always built.
     * Non-empty text latches mIsNoCapture.
     */
    private void parseWatermarkCustomInfo(@NonNull IPluginArgumentsAccessor accessor) {
        String customInfo = accessor.getArg("key_custom_info", "");
        mWatermarkCustomInfo = new WatermarkCustomInfo(customInfo);
        mIsNoCapture = mIsNoCapture || !TextUtil.isEmpty(customInfo);
    }

    /**
     * The sub watermark type defaults to 0 and is cast to Integer, so a value of another type
     * throws ClassCastException.
     */
    private void parseWatermarkDevice(@NonNull IPluginArgumentsAccessor accessor) {
        HashMap map = accessor.getArg("key_device_info", null);
        if (map == null) {
            return;
        }
        boolean isHasselDevice = false;
        Boolean bool = (Boolean) map.get("key_is_hassel_device");
        if (bool != null) {
            isHasselDevice = bool;
        }
        String deviceName = (String) map.get("key_device_name");
        if (deviceName == null) {
            deviceName = Build.MODEL;
        }
        int subWatermarkType = 0;
        Object subType = map.get("key_sub_watermark_type");
        if (subType != null) {
            subWatermarkType = (Integer) subType;
        }
        mWatermarkDevice = new WatermarkDevice(isHasselDevice, deviceName, subWatermarkType);
    }

    /**
     * Parses every section from the accessor and then builds a new WatermarkInfo from the fields,
     * so mWatermarkInfo is non-null when this returns. Parsers whose map is missing keep the field
     * from an earlier execute on this instance. Because of that, stale sections can be reused
     * unless the caller supplies every map.
     */
    private void parseWatermarkInfo(@NonNull IPluginArgumentsAccessor accessor) {
        parseWatermarkDevice(accessor);
        parseWatermarkParams(accessor);
        parseWatermarkCustomInfo(accessor);
        parseSize(accessor);
        parseWatermarkContent(accessor);
        parsePrivacyWatermarkParams(accessor);
        parseRealmeWatermarkInfo(accessor);
        parseSpringFestivalParams(accessor);
        parseTypeface(accessor);
        parseAiMasterWatermarkInfo(accessor);
        mWatermarkInfo = new WatermarkInfo();
        mWatermarkInfo.setDevice(mWatermarkDevice);
        mWatermarkInfo.setParams(mWatermarkParams);
        mWatermarkInfo.setCustomInfo(mWatermarkCustomInfo);
        mWatermarkInfo.setPhotoSize(mPhotoSize);
        mWatermarkInfo.setContent(mWatermarkContent);
        mWatermarkInfo.setPrivacyWatermarkParams(mPrivacyWatermarkParams);
        mWatermarkInfo.setRealmeWatermarkInfo(mRealmeWatermarkInfo);
        mWatermarkInfo.setSpringFestivalParams(mSpringFestivalParams);
        mWatermarkInfo.setWatermarkTextTypeface(mTypeface);
        mWatermarkInfo.setAiMasterWatermarkInfo(mAiWatermarkMasterParams);
    }

    /**
     * Defaults are pattern NORMAL, all show flags false, SMALL text, BOTTOM position, an empty
     * RectF at the origin, rotation 0 and latitude and longitude 0. Each true show flag also
     * latches mIsNoCapture.
     */
    private void parseWatermarkParams(@NonNull IPluginArgumentsAccessor accessor) {
        HashMap map = accessor.getArg("key_params_info", null);
        if (map == null) {
            return;
        }
        WatermarkPattern pattern = WatermarkPattern.PATTERN_NORMAL;
        String patternStr = (String) map.get("key_pattern");
        if (patternStr != null) {
            pattern = WatermarkPattern.valueOf(patternStr);
        }
        boolean isShowDevice = false;
        Boolean isTheta = (Boolean) map.get("key_is_show_device");
        if (isTheta != null) {
            isShowDevice = isTheta;
        }
        mIsNoCapture = mIsNoCapture || isShowDevice;
        boolean isShowLocation = false;
        Boolean isGeographic = (Boolean) map.get("key_is_show_location");
        if (isGeographic != null) {
            isShowLocation = isGeographic;
        }
        mIsNoCapture = mIsNoCapture || isShowLocation;
        boolean isShowTime = false;
        Boolean isTime = (Boolean) map.get("key_is_show_time");
        if (isTime != null) {
            isShowTime = isTime;
        }
        mIsNoCapture = mIsNoCapture || isShowTime;
        WatermarkTextSize textSize = WatermarkTextSize.SMALL;
        String textSizeStr = (String) map.get("key_text_size");
        if (textSizeStr != null) {
            textSize = WatermarkTextSize.valueOf(textSizeStr);
        }
        WatermarkPosition position = WatermarkPosition.BOTTOM;
        String positionStr = (String) map.get("key_position");
        if (positionStr != null) {
            position = WatermarkPosition.valueOf(positionStr);
        }
        RectF displayRect = (RectF) map.get("key_display_rect");
        if (displayRect == null) {
            displayRect = new RectF(0f, 0f, 0f, 0f);
        }
        // The rotation is reset here rather than in parseWatermarkInfo, so an absent params map
        // leaves the previous mRotation in place.
        mRotation = 0;
        Integer rotation = (Integer) map.get("key_rotation");
        if (rotation != null) {
            mRotation = rotation;
        }
        double latitude = 0d;
        Double latitudeD = (Double) map.get("key_latitude");
        if (latitudeD != null) {
            latitude = latitudeD;
        }
        double longitude = 0d;
        Double longitudeD = (Double) map.get("key_longitude");
        if (longitudeD != null) {
            longitude = longitudeD;
        }
        boolean isGrayImage = false;
        Boolean isPureColorIconImage = (Boolean) map.get("key_is_gray_image");
        if (isPureColorIconImage != null) {
            isGrayImage = isPureColorIconImage;
        }
        mWatermarkParams = new WatermarkParams();
        mWatermarkParams.setPattern(pattern);
        mWatermarkParams.setShowDevice(isShowDevice);
        mWatermarkParams.setShowLocation(isShowLocation);
        mWatermarkParams.setShowTime(isShowTime);
        mWatermarkParams.setIsGrayImage(isGrayImage);
        mWatermarkParams.setTextSize(textSize);
        mWatermarkParams.setPosition(position);
        mWatermarkParams.setDisplayRect(displayRect);
        mWatermarkParams.setRotation(mRotation);
        mWatermarkParams.setLatitude(latitude);
        mWatermarkParams.setLongitude(longitude);
    }

    /**
     * Sizes mBuffer at 1 byte per pixel for ALPHA_8 and 4 for any other config. Example: 4000x3000
     * ARGB_8888 gives 48,000,000 bytes. The buffer is replaced whenever the computed size differs,
     * including a smaller one, and kept when it matches. The int product overflows above about
     * 2^31 bytes.
     */
    private void reallocate(int width, int height, Bitmap.Config config) {
        int size = width * height * (config == Bitmap.Config.ALPHA_8 ? 1 : 4);
        if (mBufferSize != size) {
            if (mBuffer != null) {
                mBuffer.clear();
            }
            mBuffer = ByteBuffer.allocate(size);
            mBufferSize = size;
        }
    }

    /**
     * Sets the cancel flag, writes code 0 and always returns true.
     */
    @Override
    public boolean cancel(@NonNull IPluginArgumentsAccessor accessor) {
        mHasCanceled = true;
        WatermarkUtil.setResultInfo(accessor, 0);
        return true;
    }

    /**
     * Runs one add or remove in a fixed order: validate the command, detect HDR, fetch the source
     * bitmaps, parse the watermark info, check that initialize built the gallery editor, then
     * dispatch. Each early failure returns false; the helpers given the accessor record the reason
     * there.
     */
    @Override
    public boolean execute(@NonNull IPluginArgumentsAccessor accessor) {
        String command = accessor.getArg("global_key_execute_command", null);
        if (WatermarkUtil.checkCommandError(command, accessor)) {
            return false;
        }

        boolean isHdr = WatermarkUtil.checkIsInputHDR(accessor);

        SourceInfo sourceInfo = WatermarkUtil.checkAndGetSourceFromPipeline(accessor, isHdr);
        if (sourceInfo == null) {
            return false;
        }

        parseWatermarkInfo(accessor);
        if (mWatermarkInfo == null) {
            WatermarkUtil.setResultInfo(accessor, 1002);
            return false;
        }
        if (mGalleryEditor == null) {
            WatermarkUtil.setResultInfo(accessor, 1002);
            return false;
        }
        // The command has already passed checkCommandError, and doWatermark still writes 1002 for
        // any value it does not handle.
        return doWatermark(accessor, command, sourceInfo, isHdr);
    }

    @Override
    public String getAlgoPluginName() {
        return mContext.getMeta().getName();
    }

    /**
     * Returns false on a null accessor. HDR arguments are written back only when reading the
     * pipeline input arguments succeeded.
     */
    @Override
    public boolean getInputInfo(@Nullable IPluginArgumentsAccessor accessor) {
        if (accessor == null) {
            LogUtil.e(TAG, "[getInputInfo] fail: accessor is null");
            return false;
        }
        boolean isSuccess = WatermarkUtil.getArgFromPipelineDuringGetInputInfo(accessor);
        if (isSuccess) {
            boolean isHdr = WatermarkUtil.checkIsInputHDR(accessor);
            WatermarkUtil.setArgToPipelineDuringGetInputInfo(accessor, isHdr);
        }
        return isSuccess;
    }

    /**
     * Computes the primary output size, and for HDR input the gain size, then hands both to the
     * pipeline. When isIPUWatermark reports an IPU path, each primary dimension is replaced by
     * getAlignedStrideUpTo4's value before the gain size is derived, so the gain size follows the
     * adjusted primary size. A missing primary or gain size writes code 1002.
     */
    @Override
    public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        boolean isSuccess = WatermarkUtil.getArgFromPipelineDuringGetOutputInfo(accessor);
        if (isSuccess) {
            boolean isHdr = WatermarkUtil.checkIsInputHDR(accessor);
            Size primarySize = WatermarkUtil.calcPrimaryBitmapSize(mContext.getContext(), accessor);
            if (primarySize == null) {
                WatermarkUtil.setResultInfo(accessor, 1002);
                return false;
            }
            Size gainSize = null;
            // get_size_after_alignment_for_ipu
            boolean isIPUFeatureSupported = WatermarkUtil.isIPUWatermark(accessor,
                    mIsIPUSupportedTraditionWatermark, mIsIPUSupportAiMasterWatermark,
                    mIsIPUFunctionSupported, mPhotoInfo);
            if (isIPUFeatureSupported) {
                LogUtil.d(TAG, "[getOutputInfo]: cmd is watermark add and is ipu api");
                int alignedWidth = WatermarkUtil.getAlignedStrideUpTo4(primarySize.getWidth());
                int alignedHeight = WatermarkUtil.getAlignedStrideUpTo4(primarySize.getHeight());
                primarySize = new Size(alignedWidth, alignedHeight);
            }
            if (isHdr) {
                gainSize = WatermarkUtil.calcGainBitmapSize(mContext.getContext(), accessor, primarySize);
                if (gainSize == null) {
                    WatermarkUtil.setResultInfo(accessor, 1002);
                    return false;
                }
            }
            return WatermarkUtil.setArgToPipelineDuringGetOutputInfo(accessor, isHdr, primarySize, gainSize);
        }
        return false;
    }

    @Override
    public boolean hasInitialized() {
        return mHasInitialized;
    }

    /**
     * Runs its setup once. Later calls return true without touching state, even with a null
     * accessor. parsePhotoInfo must come first because the IPU function flag and every editor
     * constructor read mPhotoInfo. The IPU editors are built only under their support flags, and
     * the gallery editor is always built before mHasInitialized is set.
     */
    @Override
    public boolean initialize(@Nullable IPluginArgumentsAccessor accessor) {
        if (!mHasInitialized) {
            if (accessor == null) {
                LogUtil.e(TAG, "[initialize] fail: accessor is null");
                return false;
            }
            parsePhotoInfo(accessor);
            // get_is_ipu_supported
            mIsIPUSupportedTraditionWatermark = IPUClient.isFeatureSupport(mContext.getContext(), IPUClient.IPUFeature.WATERMARK);
            // check_support_ai_master_watermark
            mIsIPUSupportAiMasterWatermark = WatermarkUtil.isSupportAiMasterWatermark(mContext.getContext());
            if (mIsIPUSupportAiMasterWatermark) {
                mIPUAiMasterWatermarkEditor = new IPUAiMasterWatermarkEditor(mContext.getContext(), mPhotoInfo);
            }
            // get_is_ipu_function_supported
            mIsIPUFunctionSupported = mPhotoInfo.isIPUFunctionSupported();
            LogUtil.d(TAG, "[initialize] mIsIPUSupportedTraditionWatermark[" + mIsIPUSupportedTraditionWatermark + "], " +
                    "mIsIPUFunctionSupported[" + mIsIPUFunctionSupported + "], " +
                    "mIsIPUSupportAiMasterWatermark[" + mIsIPUSupportAiMasterWatermark + "]");
            if (mIsIPUSupportedTraditionWatermark && mIsIPUFunctionSupported) {
                mIPUEditor = new IPUWatermarkEditor(mContext.getContext(), mPhotoInfo);
            }
            mGalleryEditor = new GalleryWatermarkEditor(mContext.getContext(), mPhotoInfo);
            mHasInitialized = true;
        }
        return true;
    }

    /**
     * Defers to the interface's default behavior; no GL state is kept here.
     */
    @Override
    public boolean onBindGL(@Nullable IPluginArgumentsAccessor accessor) {
        return IPluginFuncDelegate.super.onBindGL(accessor);
    }

    @Override
    public boolean onUnbindGL(@Nullable IPluginArgumentsAccessor accessor) {
        return IPluginFuncDelegate.super.onUnbindGL(accessor);
    }

    /**
     * Drops the pixel buffer. mBufferSize is left unchanged, and the editors and parsed fields are
     * not released here.
     */
    @Override
    public void release() {
        if (mBuffer != null) {
            mBuffer.clear();
            mBuffer = null;
        }
    }

}
