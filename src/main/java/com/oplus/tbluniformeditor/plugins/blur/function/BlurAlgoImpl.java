/*
 * Applies a Gaussian blur, limited to a mask region, to a pipeline's input texture and writes the
 * result to its output texture. onBindGL must run first: it creates the editor and adds the
 * built-in blur effect that execute relies on. execute checks the command and source, then doBlur
 * builds the mask region and pushes it with radius and feather into the effect. onRenderEffects
 * then renders the input texture into the output texture. onUnbindGL releases the editor so the
 * next bind builds a new one, and results are reported through BlurUtil.setResultInfo codes.
 */
package com.oplus.tbluniformeditor.plugins.blur.function;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.meicam.bean.NveRational;
import com.oplus.tbluniformeditor.meicam.bean.NveSize;
import com.oplus.tbluniformeditor.meicam.bean.NveSourceInfo;
import com.oplus.tbluniformeditor.meicam.bean.mask.NveEllipse2D;
import com.oplus.tbluniformeditor.meicam.bean.mask.NveMaskRegionInfo;
import com.oplus.tbluniformeditor.meicam.bean.mask.NvePosition2D;
import com.oplus.tbluniformeditor.meicam.bean.mask.NveRegionInfo;
import com.oplus.tbluniformeditor.meicam.bean.mask.NveTransform2D;
import com.oplus.tbluniformeditor.meicam.data.NveRenderInput;
import com.oplus.tbluniformeditor.meicam.editor.NveEditor;
import com.oplus.tbluniformeditor.meicam.effect.NveFx;
import com.oplus.tbluniformeditor.plugins.blur.utils.BlurUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;

import java.util.ArrayList;

/**
 * implement of blur plugin.
 * this implement add builtin NveEffect to process render effects.
 */
public class BlurAlgoImpl implements IPluginFuncDelegate {
    private static final String TAG = LogTags.getPluginsImplTag("BlurAlgoImpl");

    /**
     * Passed as the pixel format of every render input built in onRenderEffects.
     */
    private static final int TBL_PIXEL_FORMAT_RGBA = 2;

    /**
     * Supplies the plugin metadata name and the Android context used to initialise the editor.
     */
    private final PluginContext mContext;
    /**
     * Null until onBindGL succeeds and again after onUnbindGL; its presence decides whether
     * onBindGL builds a new editor.
     */
    private NveEditor mEditor;
    /**
     * Added once per editor in onBindGL, then reconfigured by every successful doBlur.
     */
    private NveFx mNveEffect;
    private NveMaskRegionInfo mMaskRegionInfo;

    /**
     * Volatile so that hasInitialized called on another thread sees the write made by initialize.
     */
    private volatile boolean mHasInitialized;
    /**
     * Set by cancel.
     */
    private volatile boolean mHasCanceled;

    private BlurAlgoImpl(@NonNull PluginContext context) {
        mContext = context;
        mHasInitialized = false;
        mHasCanceled = false;
    }

    /**
     * do blur by command.
     * blur type include:
     *    cmd_line: points
     *    cmd_circle: center, ellipse
     * @param accessor plugin arguments
     * @param command blur type: "cmd_circle", "cmd_line"
     * @return true if success; otherwise, false.
     */
    private boolean doBlur(@NonNull final IPluginArgumentsAccessor accessor, @NonNull final String command) {
        // Replaced on each call, so regions added by an earlier execute do not accumulate in the
        // mask.
        mMaskRegionInfo = new NveMaskRegionInfo();
        // Missing radius or feather arguments default to 0.0f rather than failing.
        float radius = accessor.getArg("key_radius", 0.0f);
        float feather = accessor.getArg("key_feather", 0.0f);
        switch (command) {
            case "cmd_line":
                // Points are copied in list order, one NvePosition2D per PointF with the same
                // coordinates; an empty list passes the null check and yields a region with no
                // points.
                ArrayList<PointF> points = accessor.getArg("key_points", null);
                if (points == null) {
                    LogUtil.e(TAG, "[doBlur] fail: points are null");
                    return false;
                }
                mMaskRegionInfo = new NveMaskRegionInfo();
                NveRegionInfo regionInfo = new NveRegionInfo(0);
                ArrayList<NvePosition2D> points2D = new ArrayList<>();
                for (PointF point : points) {
                    points2D.add(new NvePosition2D(point.x, point.y));
                }
                regionInfo.setPoints(points2D);
                mMaskRegionInfo.addRegionInfo(regionInfo);
                break;
            case "cmd_circle":
                PointF ellipse = accessor.getArg("key_ellipse", null);
                PointF center = accessor.getArg("key_center", null);
                // Both values are required; failing here returns before any effect parameter is
                // written, so the effect keeps the settings of the previous execute.
                if (center == null || ellipse == null) {
                    LogUtil.e(TAG, "[doBlur] fail: center or ellipse is null");
                    return false;
                }
                NveRegionInfo regionInfo2 = new NveRegionInfo(2);
                // The ellipse is centred on key_center, and key_ellipse's x and y supply its two
                // size arguments; the last argument is passed as 0.
                regionInfo2.setEllipse2D(new NveEllipse2D(new NvePosition2D(center.x, center.y), ellipse.x, ellipse.y, 0.0f));

                NveTransform2D transform2D = new NveTransform2D();
                // The anchor is the same point as the ellipse centre, so the transform is taken
                // about that centre.
                transform2D.setAnchor(new NvePosition2D(center.x, center.y));
                regionInfo2.setTransform2D(transform2D);
                mMaskRegionInfo.addRegionInfo(regionInfo2);
                break;
            default:
                LogUtil.e(TAG, "[doBlur] fail: invalid command");
                return false;
        }
        // These parameters are written only after a region was built, and the same values are set
        // on every call whatever the command.
        mNveEffect.setArbDataValue("Region Data", mMaskRegionInfo);
        mNveEffect.setFloatValue("Region Feather Width", feather);
        mNveEffect.setFloatValue("Radius", radius);
        mNveEffect.setBooleanValue("Ignore Region Background", false);
        mNveEffect.setBooleanValue("Enable Region", true);
        mNveEffect.setBooleanValue("Reverse Region", true);
        return true;
    }

    /**
     * render effects
     * @param sourceInfo current source params
     * @return true if success; otherwise, false.
     */
    private boolean onRenderEffects(@Nullable final NveSourceInfo sourceInfo) {
        if (sourceInfo == null) {
            LogUtil.e(TAG, "[onRenderEffects] fail: sourceInfo is null");
            return false;
        }
        NveRenderInput nveRenderInput = new NveRenderInput();
        // The source texture's id and size come from sourceInfo; render mode, texture type and
        // orientation are always 0.
        nveRenderInput.setRenderMode(0);
        nveRenderInput.setPixelFormat(TBL_PIXEL_FORMAT_RGBA);
        nveRenderInput.setTextureId(sourceInfo.getInTexId());
        nveRenderInput.setSize(new NveSize(sourceInfo.getInSrcWidth(), sourceInfo.getInSrcHeight()));
        nveRenderInput.setTextureType(0);
        nveRenderInput.setTextureOrientation(0);
        // Success depends only on renderEffects returning non-null; the image goes to the texture
        // id given by sourceInfo.getOutTexId().
        return mEditor.renderEffects(nveRenderInput, sourceInfo.getOutTexId(), 0L) != null;
    }

    @Override
    public boolean cancel(@NonNull final IPluginArgumentsAccessor accessor) {
        // Cancelling always succeeds and reports result code 0.
        mHasCanceled = true;
        BlurUtil.setResultInfo(accessor, 0);
        return true;
    }

    @Override
    public boolean execute(@NonNull final IPluginArgumentsAccessor accessor) {
        String command = accessor.getArg("global_key_execute_command", null);
        // On a bad command or a missing source, execute returns false without setting a result
        // code here.
        if (BlurUtil.checkCommandError(command, accessor)) {
            return false;
        }
        NveSourceInfo sourceInfo = BlurUtil.checkAndGetSourceFromPipeline(accessor);
        if (sourceInfo == null) {
            return false;
        }
        // step 1: set blur params to effect
        if (!doBlur(accessor, command)) {
            BlurUtil.setResultInfo(accessor, 302);
            return false;
        }
        // step 2: render effect to target
        if (!onRenderEffects(sourceInfo)) {
            BlurUtil.setResultInfo(accessor, 301);
            return false;
        }
        BlurUtil.setResultInfo(accessor, 0);
        return true;
    }

    @Override
    public String getAlgoPluginName() {
        return mContext.getMeta().getName();
    }

    @Override
    public boolean getInputInfo(@Nullable final IPluginArgumentsAccessor accessor) {
        if (accessor == null) {
            LogUtil.e(TAG, "[getInputInfo] fail: accessor is null");
            return false;
        }
        boolean result = BlurUtil.getArgFromPipelineDuringGetInputInfo(accessor);
        if (result) {
            // The put step runs only when the get step succeeded, and its result is ignored here,
            // unlike in getOutputInfo.
            BlurUtil.setArgToPipelineDuringGetInputInfo(accessor);
        }
        return result;
    }

    @Override
    public boolean getOutputInfo(@NonNull final IPluginArgumentsAccessor accessor) {
        boolean result = BlurUtil.getArgFromPipelineDuringGetOutputInfo(accessor);
        if (result) {
            // Unlike getInputInfo, a failed put also makes this method return false.
            result = BlurUtil.setArgToPipelineDuringGetOutputInfo(accessor);
        }
        return result;
    }

    @Override
    public boolean hasInitialized() {
        return mHasInitialized;
    }

    @Override
    public boolean initialize(@Nullable final IPluginArgumentsAccessor accessor) {
        // Idempotent: once set, later calls return true even with a null accessor.
        if (!mHasInitialized) {
            if (accessor == null) {
                LogUtil.e(TAG, "[initialize] fail: accessor is null");
                return false;
            }
            mHasInitialized = true;
        }
        return true;
    }

    @Override
    public boolean onBindGL(@Nullable final IPluginArgumentsAccessor accessor) {
        // Setup runs only when no editor exists; a repeated bind falls through to the interface's
        // default behaviour.
        if (mEditor == null) {
            String licPath = accessor.getArg("meicam_licence_file_path", null);
            if (TextUtil.isEmpty(licPath)) {
                LogUtil.e(TAG, "[onBindGL] fail: licPath is null");
                return false;
            }
            mEditor = new NveEditor();
            // On a failed init the editor is cleared, so the next onBindGL retries from scratch.
            if(!mEditor.initEditor(mContext.getContext(), licPath)) {
                LogUtil.e(TAG, "[onBindGL] fail: NvsEffectSdkContext is null");
                mEditor = null;
                return false;
            }

            // The effect is added with a 1/1 rational passed as its frame rate.
            NveRational fps = new NveRational(1, 1);
            NveFx nveEffect = mEditor.addBuiltInEffect( "Gaussian Blur", fps);
            mNveEffect = nveEffect;
            return true;
        }
        return IPluginFuncDelegate.super.onBindGL(accessor);
    }


    @Override
    public boolean onUnbindGL(@Nullable final IPluginArgumentsAccessor accessor) {
        // Clearing the reference makes the next onBindGL create a fresh editor and blur effect.
        if (mEditor != null) {
            mEditor.release();
            mEditor = null;
        }
        return IPluginFuncDelegate.super.onUnbindGL(accessor);
    }

    @Override
    public void release() {
        // do nothing
    }

}
