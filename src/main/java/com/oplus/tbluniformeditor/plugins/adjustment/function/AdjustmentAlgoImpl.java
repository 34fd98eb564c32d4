/*
 * Applies photo color adjustments to an input texture through a built-in effect chain of an NVE
 * editor, acting as a plugin function delegate driven by string-keyed arguments. onBindGL must run
 * first: it creates the editor from a licence path, then fills the key table and the effect table
 * that every adjustment method reads. execute picks a command, copies argument values (or, for the
 * auto command, values derived from a cached AI tone analysis held in mAiInfo) into effect
 * parameters, sets the frame-cache flag, logs, and renders from the input texture into the output
 * texture. It then writes a result code into the accessor, and for HDR input copies the gain
 * texture across unchanged. onUnbindGL releases the editor.
 */
package com.oplus.tbluniformeditor.plugins.adjustment.function;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meishe.libait.AiAdjust;
import com.meishe.libait.AitInfo;
import com.meishe.libait.NvsImageContentInfo;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.gl.OpenGlUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.meicam.bean.NveRational;
import com.oplus.tbluniformeditor.meicam.bean.NveSize;
import com.oplus.tbluniformeditor.meicam.bean.NveSourceInfo;
import com.oplus.tbluniformeditor.meicam.data.NveRenderInput;
import com.oplus.tbluniformeditor.meicam.editor.NveEditor;
import com.oplus.tbluniformeditor.meicam.effect.NveFx;
import com.oplus.tbluniformeditor.plugins.adjustment.utils.AdjustmentUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;

import java.util.HashMap;

/**
 * 智能调色底层实现.
 */
public class AdjustmentAlgoImpl implements IPluginFuncDelegate {
    /**
     * 日志TAG.
     */
    private static final String TAG = LogTags.getPluginsImplTag("AdjustmentAlgoImpl");

    /**
     * TBL浮点形精度最大值.
     */
    private static final float MAX_FLOAT_VALUE = 3.4028235E38f;

    /**
     * TBL像素类型值.
     */
    private static final int TBL_PIXEL_FORMAT_RGBA = 2;

    /**
     * NVE特效标签数组.
     */
    private static final String[] NVE_EFFECTS_INDEX_LIST = {
        "BasicImageAdjust",
        "Tint",
        "Sharpen",
        "Vivid Vignette",
        "Denoise"
    };

    /**
     * NVE所有基本调节参数数组.
     */
    private static final String[] NVE_BASIC_ADJUSTMENT_KEY_LIST = {
        "Brilliance",
        "Exposure",
        "Highlight",
        "Shadow",
        "Brightness",
        "Contrast",
        "Blackpoint",
        "Saturation",
        "Vibrance",
        "Definition"
    };

    /**
     * TBL所有基本调节参数数组.
     */
    private static final String[] TBL_BASIC_ADJUSTMENT_KEY_LIST = {
        "key_brilliance",
        "key_exposure",
        "key_highlight",
        "key_shadow",
        "key_brightness",
        "key_contrast",
        "key_blackpoint",
        "key_saturation",
        "key_vibrance",
        "key_definition"
    };

    /**
     * 插件上下文.
     */
    private final PluginContext mContext;

    /**
     * 是否初始化标识.
     */
    private volatile boolean mHasInitialized;

    /**
     * 是否取消执行标识.
     */
    private volatile boolean mHasCanceled;

    /**
     * AI分析结果.
     */
    private AitInfo mAiInfo;

    /**
     * NVESDK编辑器.
     */
    private NveEditor mEditor;

    /**
     * NVESDK特效列表.
     */
    private final HashMap<String, NveFx> mNveEffectsMap = new HashMap<>();

    /**
     * Key（TBL）: Key（NVE）.
     */
    private final HashMap<String, String> mTblKeyToNveKeyMap = new HashMap<>();

    /**
     * 算法构造函数.
     *
     * @param context: 插件上下文
     */
    private AdjustmentAlgoImpl(@NonNull PluginContext context) {
        mContext = context;
        // Both flags start false; initialize sets the first, and cancel sets the second.
        mHasInitialized = false;
        mHasCanceled = false;
    }

    /**
     * 初始化NVE特效表.
     */
    private void initNveEffectsMap() {
        // Every built-in effect is added with the same 1/1 rational built from this value.
        int timeScale = 1;
        NveRational nveRational = new NveRational(timeScale, timeScale);
        // Declared outside the loop, so each map entry holds whichever effect the switch last
        // created.
        NveFx nveFx = null;
        for (String nveEffectIndex : NVE_EFFECTS_INDEX_LIST) {
            switch (nveEffectIndex) {
                case "BasicImageAdjust":
                    nveFx = mEditor.addBuiltInEffect(nveEffectIndex, nveRational);
                    // All ten basic parameters start at zero, so any argument never sent later
                    // keeps this starting value.
                    for (String nveBasicAdjustmentKey : NVE_BASIC_ADJUSTMENT_KEY_LIST) {
                        nveFx.setFloatValue(nveBasicAdjustmentKey, 0.0f);
                    }
                    // Starting value only; doKeepCache overwrites this flag on every execute.
                    nveFx.setBooleanValue("Keep Previous Frame Cache", true);
                    nveFx.setBooleanValue("Video Mode", false);
                    break;
                case "Tint":
                    nveFx = mEditor.addBuiltInEffect(nveEffectIndex, nveRational);
                    nveFx.setFloatValue("Temperature", 0.0f);
                    nveFx.setFloatValue("Tint", 0.0f);
                    break;
                case "Sharpen":
                    nveFx = mEditor.addBuiltInEffect(nveEffectIndex, nveRational);
                    // Sharpen starts with radius 4.0 and amount 0, so the radius stays 4.0 until a
                    // key_sharpen_radius argument arrives.
                    nveFx.setFloatValue("Radius", 4.0f);
                    nveFx.setFloatValue("Amount", 0.0f);
                    break;
                case "Vivid Vignette":
                    nveFx = mEditor.addBuiltInEffect(nveEffectIndex, nveRational);
                    nveFx.setFloatValue("Intensity", 0.0f);
                    break;
                case "Denoise":
                    nveFx = mEditor.addBuiltInEffect(nveEffectIndex, nveRational);
                    nveFx.setFloatValue("Intensity", 0.0f);
                    nveFx.setIntValue("Type", 1);
                    break;
                default:
                    LogUtil.e(TAG, "initNveEffectsMap fail: invalid index: " + nveEffectIndex);
                    break;
            }
            // Keys are the effect names, and every adjustment and log method looks effects up by
            // these exact strings; a missing entry makes those methods skip that effect.
            mNveEffectsMap.put(nveEffectIndex, nveFx);
        }
    }

    /**
     * 初始化TBL-NVESDK参数表.
     */
    private void initTblKeyToNveKeyMap() {
        // 基本调节参数
        mTblKeyToNveKeyMap.put("key_auto", "Information");
        // Only the ten basic keys are read through this table, in doBasicAdjust; tint, denoise,
        // sharpen and vignette parameters are named directly in their own methods.
        mTblKeyToNveKeyMap.put("key_brilliance", "Brilliance");
        mTblKeyToNveKeyMap.put("key_exposure", "Exposure");
        mTblKeyToNveKeyMap.put("key_highlight", "Highlight");
        mTblKeyToNveKeyMap.put("key_shadow", "Shadow");
        mTblKeyToNveKeyMap.put("key_brightness", "Brightness");
        mTblKeyToNveKeyMap.put("key_contrast", "Contrast");
        mTblKeyToNveKeyMap.put("key_blackpoint", "Blackpoint");
        mTblKeyToNveKeyMap.put("key_saturation", "Saturation");
        mTblKeyToNveKeyMap.put("key_vibrance", "Vibrance");
        mTblKeyToNveKeyMap.put("key_definition", "Definition");
        // 调色
        mTblKeyToNveKeyMap.put("key_temperature", "Temperature");
        mTblKeyToNveKeyMap.put("key_tint", "Tint");
        // 降噪
        mTblKeyToNveKeyMap.put("key_denoise", "Intensity");
        // 锐化
        mTblKeyToNveKeyMap.put("key_sharpen", "Amount");
        // 装饰
        mTblKeyToNveKeyMap.put("key_vignette", "Intensity");
    }

    /**
     * 初始化AI分析结果信息.
     *
     * @param sourceInfo: 源信息
     */
    private void initAiInfo(@NonNull IPluginArgumentsAccessor accessor, NveSourceInfo sourceInfo) {
        // Returning here leaves mAiInfo as it was; doAutoAdjust then logs and applies nothing if
        // it is still null.
        if (sourceInfo == null || sourceInfo.getBitmap() == null) {
            LogUtil.e(TAG, "[initAiInfo] fail: sourceInfo is null");
            return;
        }
        // The analysis runs only while mAiInfo is null, and nothing in this class clears it, so
        // later auto commands reuse the first result.
        if (mAiInfo == null) {
            // When the check reports no error, face boxes are passed to the analysis; otherwise
            // the analysis runs with null content info.
            if (!AdjustmentUtil.checkSourceInfoError(accessor, sourceInfo)) {
                // 设置图像的内容信息
                NvsImageContentInfo nvsImageContentInfo = new NvsImageContentInfo();
                // 图像的内容类型
                nvsImageContentInfo.contentType = 0;
                // 实际图像和算法分析图像的缩放比例
                float wb = (float) sourceInfo.getBitmap().getWidth() / sourceInfo.getInSrcWidth();
                // Face rects are in source coordinates and are scaled into bitmap coordinates,
                // e.g. bitmap width 1000 over source width 4000 gives wb 0.25, so a rect left of
                // 800 becomes 200.
                float hb = (float) sourceInfo.getBitmap().getHeight() / sourceInfo.getInSrcHeight();
                // 设置人脸信息入参
                for (int i = 0; i < sourceInfo.getFaceRectList().size(); i++) {
                    NvsImageContentInfo.HumanInfo humanInfo = new NvsImageContentInfo.HumanInfo();
                    // 设置人脸信息
                    NvsImageContentInfo.FaceInfo faceInfo = new NvsImageContentInfo.FaceInfo();
                    // A non-Rect element stops the loop; faces already added are kept and any
                    // after it are dropped.
                    if (!(sourceInfo.getFaceRectList().get(i) instanceof Rect)) {
                        LogUtil.e(TAG, "[initAiInfo] fail: face area not rect type");
                        break;
                    }
                    Rect rect = (Rect) sourceInfo.getFaceRectList().get(i);
                    // The int casts truncate the scaled edges, e.g. 201.9 becomes 201.
                    faceInfo.bbox = new Rect(
                            (int) (rect.left * wb),
                            (int) (rect.top * hb),
                            (int) (rect.right * wb),
                            (int) (rect.bottom * hb));
                    humanInfo.faceInfo = faceInfo;
                    nvsImageContentInfo.humanInfoArray.add(humanInfo);
                }
                // 返回自动调色的参数
                mAiInfo = AiAdjust.getAutoToneParameter(
                        sourceInfo.getInByteArray(),
                        sourceInfo.getInRsWidth(),
                        sourceInfo.getInRsHeight(),
                        nvsImageContentInfo,
                        new AitInfo());
            } else {
                // Same analysis as above, but with no face information.
                mAiInfo = AiAdjust.getAutoToneParameter(
                        sourceInfo.getInByteArray(),
                        sourceInfo.getInRsWidth(),
                        sourceInfo.getInRsHeight(),
                        null,
                        new AitInfo());
            }
            // A null result is only logged; auto commands keep retrying the analysis because
            // mAiInfo stays null.
            if (mAiInfo == null) {
                LogUtil.e(TAG, "[initAiInfo] fail: AiInfo is null");
            }
        }
    }

    /**
     * 执行基本调节功能.
     *
     * @param accessor: 参数存取器
     */
    private void doBasicAdjust(@NonNull IPluginArgumentsAccessor accessor) {
        // Values persist in the effect between calls, so this method only changes parameters whose
        // arguments are present.
        NveFx nveFx = mNveEffectsMap.get("BasicImageAdjust");
        if (nveFx != null) {
            for (String tblBasicAdjustmentKey : TBL_BASIC_ADJUSTMENT_KEY_LIST) {
                String nveBasicAdjustmentKey = mTblKeyToNveKeyMap.get(tblBasicAdjustmentKey);
                if (nveBasicAdjustmentKey != null) {
                    // MAX_FLOAT_VALUE is the default and marks an absent argument, e.g. a call
                    // carrying only key_contrast 0.3 updates Contrast and leaves the other nine as
                    // set before.
                    float value = accessor.getArg(tblBasicAdjustmentKey, MAX_FLOAT_VALUE);
                    if (value != MAX_FLOAT_VALUE) {
                        nveFx.setFloatValue(nveBasicAdjustmentKey, value);
                    }
                }
            }
            // The color space is written on every call, whether or not any parameter changed.
            nveFx.setMenuVal("Color Space", AdjustmentUtil.getColorSpace(accessor));
        }
    }

    /**
     * 执行调色功能.
     *
     * @param accessor: 参数存取器
     */
    private void doTintAdjust(@NonNull IPluginArgumentsAccessor accessor) {
        // Temperature and tint use the same absent-argument sentinel as the basic parameters.
        NveFx nveFx = mNveEffectsMap.get("Tint");
        if (nveFx != null) {
            float temperature = accessor.getArg("key_temperature", MAX_FLOAT_VALUE);
            if (temperature != MAX_FLOAT_VALUE) {
                nveFx.setFloatValue("Temperature", temperature);
            }
            float tint = accessor.getArg("key_tint", MAX_FLOAT_VALUE);
            if (tint != MAX_FLOAT_VALUE) {
                nveFx.setFloatValue("Tint", tint);
            }
            // Tint gets the same color space as the basic adjustment effect.
            nveFx.setMenuVal("Color Space", AdjustmentUtil.getColorSpace(accessor));
        }
    }

    /**
     * 执行鲜映功能.
     *
     * @param accessor: 参数存取器
     */
    private void doVignetteAdjust(@NonNull IPluginArgumentsAccessor accessor) {
        // Only vignette intensity changes here; the other effects keep their earlier values and
        // still take part in the render.
        NveFx nveFx = mNveEffectsMap.get("Vivid Vignette");
        if (nveFx != null) {
            float intensity = accessor.getArg("key_vignette", MAX_FLOAT_VALUE);
            if (intensity != MAX_FLOAT_VALUE) {
                nveFx.setFloatValue("Intensity", intensity);
            }
        }
    }

    /**
     * 执行常规调色功能.
     *
     * @param accessor: 参数存取器
     */
    private void doNormalAdjust(@NonNull IPluginArgumentsAccessor accessor) {
        // 基本调节
        doBasicAdjust(accessor);
        // 调色
        doTintAdjust(accessor);
        // 降噪
        NveFx nveFx = mNveEffectsMap.get("Denoise");
        // The denoise Type set at bind time is never changed here; only the intensity follows the
        // argument.
        if (nveFx != null) {
            float intensity = accessor.getArg("key_denoise", MAX_FLOAT_VALUE);
            if (intensity != MAX_FLOAT_VALUE) {
                nveFx.setFloatValue("Intensity", intensity);
            }
        }
        // 锐化
        nveFx = mNveEffectsMap.get("Sharpen");
        // Amount and radius are checked separately, so either can be updated without the other.
        if (nveFx != null) {
            float amount = accessor.getArg("key_sharpen", MAX_FLOAT_VALUE);
            if (amount != MAX_FLOAT_VALUE) {
                nveFx.setFloatValue("Amount", amount);
            }
            float radius = accessor.getArg("key_sharpen_radius", MAX_FLOAT_VALUE);
            // MAX_FLOAT_VALUE means the argument is absent, and a radius set by an earlier call
            // stays in effect.
            if (radius != MAX_FLOAT_VALUE) {
                nveFx.setFloatValue("Radius", radius);
            }
        }
        // 装饰
        nveFx = mNveEffectsMap.get("Vivid Vignette");
        // Same vignette update as doVignetteAdjust, repeated so the normal command also covers it.
        if (nveFx != null) {
            float intensity = accessor.getArg("key_vignette", MAX_FLOAT_VALUE);
            if (intensity != MAX_FLOAT_VALUE) {
                nveFx.setFloatValue("Intensity", intensity);
            }
        }
    }

    /**
     * 执行自动调色功能.
     *
     * @param accessor: 参数存取器
     */
    private void doAutoAdjust(@NonNull IPluginArgumentsAccessor accessor) {
        // Depends on initAiInfo having run first in the same execute, or having succeeded in an
        // earlier one.
        if (mAiInfo == null) {
            LogUtil.e(TAG, "[doAutoAdjust] fail: AiInfo is null");
            return;
        }

        // 获取自动调色强度
        float strength = accessor.getArg("key_auto", 0f);
        // Derives the applied parameters from the cached analysis and the strength, which defaults
        // to 0 when key_auto is absent.
        AitInfo autoInfo = AiAdjust.getUserParameters(mAiInfo, new AitInfo(), strength);
        // 基本调节
        NveFx nveFx = mNveEffectsMap.get("BasicImageAdjust");
        // Collects the values actually applied, keyed by argument name, so the caller can read
        // them back after the auto pass.
        HashMap<String, Float> adjMap = new HashMap<>();
        // Read once and shared by both effects below.
        String colorSpace = AdjustmentUtil.getColorSpace(accessor);
        if (nveFx != null) {
            // NaN becomes 0 in both the effect and adjMap, so the reported values always match
            // what was set; Definition is not touched and keeps its earlier value.
            nveFx.setFloatValue("Brilliance", Double.isNaN(autoInfo.getBrilliance()) ? 0.0f : (float) autoInfo.getBrilliance());
            nveFx.setFloatValue("Exposure", Double.isNaN(autoInfo.getExposure()) ? 0.0f : (float) autoInfo.getExposure());
            nveFx.setFloatValue("Highlight", Double.isNaN(autoInfo.getHighlight()) ? 0.0f : (float) autoInfo.getHighlight());
            nveFx.setFloatValue("Shadow", Double.isNaN(autoInfo.getShadow()) ? 0.0f : (float) autoInfo.getShadow());
            nveFx.setFloatValue("Brightness", Double.isNaN(autoInfo.getBrightness()) ? 0.0f : (float) autoInfo.getBrightness());
            nveFx.setFloatValue("Contrast", Double.isNaN(autoInfo.getContrast()) ? 0.0f : (float) autoInfo.getContrast());
            nveFx.setFloatValue("Blackpoint", Double.isNaN(autoInfo.getBlackPoint()) ? 0.0f : (float) autoInfo.getBlackPoint());
            nveFx.setFloatValue("Saturation", Double.isNaN(autoInfo.getSaturation()) ? 0.0f : (float) autoInfo.getSaturation());
            nveFx.setFloatValue("Vibrance", Double.isNaN(autoInfo.getVibrance()) ? 0.0f : (float) autoInfo.getVibrance());
            nveFx.setMenuVal("Color Space", colorSpace);
            // Keys here match TBL_BASIC_ADJUSTMENT_KEY_LIST, minus key_definition.
            adjMap.put("key_brilliance", Double.isNaN(autoInfo.getBrilliance()) ? 0.0f : (float) autoInfo.getBrilliance());
            adjMap.put("key_exposure", Double.isNaN(autoInfo.getExposure()) ? 0.0f : (float) autoInfo.getExposure());
            adjMap.put("key_highlight", Double.isNaN(autoInfo.getHighlight()) ? 0.0f : (float) autoInfo.getHighlight());
            adjMap.put("key_shadow", Double.isNaN(autoInfo.getShadow()) ? 0.0f : (float) autoInfo.getShadow());
            adjMap.put("key_brightness", Double.isNaN(autoInfo.getBrightness()) ? 0.0f : (float) autoInfo.getBrightness());
            adjMap.put("key_contrast", Double.isNaN(autoInfo.getContrast()) ? 0.0f : (float) autoInfo.getContrast());
            adjMap.put("key_blackpoint", Double.isNaN(autoInfo.getBlackPoint()) ? 0.0f : (float) autoInfo.getBlackPoint());
            adjMap.put("key_saturation", Double.isNaN(autoInfo.getSaturation()) ? 0.0f : (float) autoInfo.getSaturation());
            adjMap.put("key_vibrance", Double.isNaN(autoInfo.getVibrance()) ? 0.0f : (float) autoInfo.getVibrance());
        }
        // 调色
        nveFx = mNveEffectsMap.get("Tint");
        if (nveFx != null) {
            // The analysis warmth value drives the effect's Temperature parameter and is reported
            // under key_temperature.
            nveFx.setFloatValue("Temperature", Double.isNaN(autoInfo.getWarmth()) ? 0.0f : (float) autoInfo.getWarmth());
            nveFx.setFloatValue("Tint", Double.isNaN(autoInfo.getTint()) ? 0.0f : (float) autoInfo.getTint());
            nveFx.setMenuVal("Color Space", colorSpace);
            adjMap.put("key_temperature", Double.isNaN(autoInfo.getWarmth()) ? 0.0f : (float) autoInfo.getWarmth());
            adjMap.put("key_tint", Double.isNaN(autoInfo.getTint()) ? 0.0f : (float) autoInfo.getTint());
        }
        // Published even when an effect was missing, in which case its keys are simply absent from
        // the map.
        accessor.setImmediateArg("key_auto", adjMap);
    }

    /**
     * 打印效果信息.
     */
    private void doPrintLog() {
        // Skips building the message, and reading every parameter, when the log level is above 40.
        if (LogUtil.getLogLevel() > 40) {
            return;
        }
        StringBuilder lfxSequence = new StringBuilder();
        lfxSequence.append("[execute] effect info, ");
        NveFx nveFx = mNveEffectsMap.get("BasicImageAdjust");
        // Labels in the message are the NVE parameter names, not the TBL argument keys.
        for (String tblBasicAdjustmentKey : NVE_BASIC_ADJUSTMENT_KEY_LIST) {
            if (nveFx != null) {
                float value = nveFx.getFloatValue(tblBasicAdjustmentKey);
                lfxSequence.append(tblBasicAdjustmentKey).append(": ").append(value).append(", ");
            }
        }
        nveFx = mNveEffectsMap.get("Vivid Vignette");
        if (nveFx != null) {
            float intensity = nveFx.getFloatValue("Intensity");
            // Vignette and denoise both use an Intensity parameter, so the effect name is prefixed
            // to tell them apart.
            lfxSequence.append("Vivid Vignette").append(" ").append("Intensity").append(": ").append(intensity).append(", ");
        }
        nveFx = mNveEffectsMap.get("Tint");
        if (nveFx != null) {
            float warmth = nveFx.getFloatValue("Temperature");
            lfxSequence.append("Temperature").append(": ").append(warmth).append(", ");
            float tint = nveFx.getFloatValue("Tint");
            lfxSequence.append("Tint").append(": ").append(tint).append(", ");
        }
        nveFx = mNveEffectsMap.get("Denoise");
        if (nveFx != null) {
            float intensity = nveFx.getFloatValue("Intensity");
            lfxSequence.append("Denoise").append(" ").append("Intensity").append(": ").append(intensity).append(", ");
        }
        nveFx = mNveEffectsMap.get("Sharpen");
        if (nveFx != null) {
            float radius = nveFx.getFloatValue("Radius");
            lfxSequence.append("Radius").append(": ").append(radius).append(", ");
            float amount = nveFx.getFloatValue("Amount");
            lfxSequence.append("Amount").append(": ").append(amount);
        }
        // Logs the current effect state, which includes values left over from earlier commands.
        LogUtil.d(TAG, lfxSequence.toString());
    }

    /**
     * 执行保留上一帧信息.
     *
     * @param accessor: 参数存取器
     */
    private void doKeepCache(@NonNull IPluginArgumentsAccessor accessor) {
        // Defaults to true when the argument is absent, and runs after every command, so the flag
        // is rewritten on each execute.
        boolean keepPreviousFrameCache = accessor.getArg("key_keep_cache", true);
        // 保留上一帧信息
        NveFx nveFx = mNveEffectsMap.get("BasicImageAdjust");
        if (nveFx != null) {
            nveFx.setBooleanValue("Keep Previous Frame Cache", keepPreviousFrameCache);
        }
        LogUtil.d(TAG, "[doKeepCache] keep previous frame cache is: " + keepPreviousFrameCache);
    }

    /**
     * 执行SDK功能.
     *
     * @param sourceInfo: 源信息
     * @return 执行结果
     */
    private boolean onRenderEffects(NveSourceInfo sourceInfo) {
        // A null source means nothing is rendered and execute reports failure.
        if (sourceInfo == null) {
            LogUtil.e(TAG, "[onRenderEffects] fail: sourceInfo is null");
            return false;
        }

        NveRenderInput renderInput = new NveRenderInput();
        renderInput.setRenderMode(0);
        renderInput.setPixelFormat(TBL_PIXEL_FORMAT_RGBA);
        // Reads the input texture at the source width and height; the output texture id is passed
        // to renderEffects separately.
        renderInput.setTextureId(sourceInfo.getInTexId());
        renderInput.setSize(new NveSize(sourceInfo.getInSrcWidth(), sourceInfo.getInSrcHeight()));
        renderInput.setTextureType(0);
        renderInput.setTextureOrientation(0);
        // Returns false when the editor was never bound or was released, as well as when
        // renderEffects returns null.
        return mEditor != null && mEditor.renderEffects(renderInput, sourceInfo.getOutTexId(), 0) != null;
    }

    /**
     * Nothing to free here; the editor is released in onUnbindGL.
     */
    @Override
    public void release() {
    }

    @Override
    public boolean getInputInfo(@Nullable IPluginArgumentsAccessor accessor) {
        // A null accessor fails without touching the pipeline.
        if (accessor == null) {
            LogUtil.e(TAG, "[getInputInfo] fail: accessor is null");
            return false;
        }

        boolean result = AdjustmentUtil.getArgFromPipelineDuringGetInputInfo(accessor);
        // Arguments are written back only after they were read successfully, with the HDR flag
        // taken from the same accessor.
        if (result) {
            AdjustmentUtil.setArgToPipelineDuringGetInputInfo(accessor, AdjustmentUtil.checkIsInputHDR(accessor));
        }
        return result;
    }

    @Override
    public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        // Unlike getInputInfo, the result of writing back is what gets returned.
        boolean result = AdjustmentUtil.getArgFromPipelineDuringGetOutputInfo(accessor);
        if (result) {
            return AdjustmentUtil.setArgToPipelineDuringGetOutputInfo(accessor, AdjustmentUtil.checkIsInputHDR(accessor));
        }
        return result;
    }

    @Override
    public boolean hasInitialized() {
        return mHasInitialized;
    }

    @Override
    public boolean initialize(@Nullable IPluginArgumentsAccessor accessor) {
        // 先判断是否已经初始化.
        if (mHasInitialized) {
            return true;
        } else if (accessor == null) {
            LogUtil.e(TAG, "[initialize] fail: accessor is null");
            return false;
        } else {
            // Only the flag is set here; the editor and effects are built in onBindGL.
            mHasInitialized = true;
            return true;
        }
    }

    @Override
    public boolean cancel(@NonNull IPluginArgumentsAccessor accessor) {
        // Marks the delegate canceled and reports result code 0, the same code execute sets on
        // success.
        mHasCanceled = true;
        AdjustmentUtil.setResultInfo(accessor, 0);
        return true;
    }

    @Override
    public boolean execute(@NonNull IPluginArgumentsAccessor accessor) {
        final String command = accessor.getArg("global_key_execute_command", null);
        // A rejected command returns false with no effect changed.
        if (AdjustmentUtil.checkCommandError(command, accessor)) {
            return false;
        }
        boolean isInputHDR = AdjustmentUtil.checkIsInputHDR(accessor);
        NveSourceInfo sourceInfo = AdjustmentUtil.checkAndGetSourceFromPipeline(accessor, isInputHDR);
        if (sourceInfo == null) {
            // Code 102 is used for a missing source, missing analysis bytes and an unknown
            // command; 101 is used only for a failed render.
            AdjustmentUtil.setResultInfo(accessor, 102);
            return false;
        }
        // The auto command needs the raw byte array for the tone analysis, so it is rejected early
        // without it.
        if (command.equals("cmd_auto") && sourceInfo.getInByteArray() == null) {
            AdjustmentUtil.setResultInfo(accessor, 102);
            return false;
        }
        switch (command) {
            case "cmd_normal":
                doNormalAdjust(accessor);
                break;
            case "cmd_vignette":
                doVignetteAdjust(accessor);
                break;
            case "cmd_auto":
                // Analysis must come first, since doAutoAdjust reads mAiInfo.
                initAiInfo(accessor, sourceInfo);
                doAutoAdjust(accessor);
                break;
            default:
                AdjustmentUtil.setResultInfo(accessor, 102);
                return false;
        }
        // Keep-cache and logging run for all three commands, before rendering.
        doKeepCache(accessor);
        doPrintLog();

        // Success needs a bound editor and a non-null render result.
        if (onRenderEffects(sourceInfo)) {
            AdjustmentUtil.setResultInfo(accessor, 0);
            // For HDR input only the main texture is rendered; the gain texture is copied
            // unchanged into the output gain texture at its own size.
            if (isInputHDR) {
                OpenGlUtil.copyTexture(
                        sourceInfo.getInGainTexId(),
                        sourceInfo.getOutGainTexId(),
                        sourceInfo.getInGainWidth(),
                        sourceInfo.getInGainHeight()
                );
            }
            return true;
        } else {
            AdjustmentUtil.setResultInfo(accessor, 101);
            return false;
        }
    }

    @Override
    public String getAlgoPluginName() {
        // The name comes from the plugin metadata held by the context.
        return mContext.getMeta().getName();
    }

    @Override
    public boolean onBindGL(@Nullable IPluginArgumentsAccessor accessor) {
        // The editor is created only once per binding; while it exists, later calls go to the
        // interface's default behavior.
        if (mEditor == null) {
            String licensePath = accessor.getArg("meicam_licence_file_path", null);
            if (TextUtil.isEmpty(licensePath)) {
                LogUtil.e(TAG, "[onBindGL] fail: licPath is null");
                return false;
            }
            mEditor = new NveEditor();
            // On failure the editor reference is cleared again, so a later bind can retry.
            boolean initResult = mEditor.initEditor(mContext.getContext(), licensePath);
            if (!initResult) {
                LogUtil.e(TAG, "[onBindGL] fail: NvsEffectSdk is null");
                mEditor = null;
                return false;
            }
            // Both tables are filled after the editor exists, since effects are added to it; a
            // rebind replaces each map entry under the same key.
            initTblKeyToNveKeyMap();
            initNveEffectsMap();
            return true;
        }
        return IPluginFuncDelegate.super.onBindGL(accessor);
    }

    @Override
    public boolean onUnbindGL(@Nullable IPluginArgumentsAccessor accessor) {
        // The effect map keeps its entries after release until the next onBindGL replaces them.
        if (mEditor != null) {
            mEditor.release();
            mEditor = null;
        }
        return IPluginFuncDelegate.super.onUnbindGL(accessor);
    }
}
