/*
 * Applies a colour lookup filter to one GL texture frame, working as a plugin delegate. onBindGL
 * must run before any filtering command: it creates the NveEditor, loads asset items from a JSON
 * file, builds a key-to-item map and a key-to-effect map, and creates one generic "Lut" effect.
 * execute reads a command and takes one of two paths. "cmd_original" copies the input texture to
 * the output unchanged. Any other command selects exactly one effect and renders the input texture
 * into the output through the editor. An HDR gain texture is always copied through untouched, and
 * the outcome is stored on the accessor as result code 0, 201 or 202.
 */
package com.oplus.tbluniformeditor.plugins.filter.function;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.gl.OpenGlUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.meicam.bean.NveRational;
import com.oplus.tbluniformeditor.meicam.bean.NveSize;
import com.oplus.tbluniformeditor.meicam.bean.NveSourceInfo;
import com.oplus.tbluniformeditor.meicam.bean.asset.NveAssetJsonItem;
import com.oplus.tbluniformeditor.meicam.data.NveRenderInput;
import com.oplus.tbluniformeditor.meicam.editor.NveEditor;
import com.oplus.tbluniformeditor.meicam.effect.NveFx;
import com.oplus.tbluniformeditor.plugins.filter.utils.FilterUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局lut滤镜实现。
 */
public class FilterAlgoImpl implements IPluginFuncDelegate {

    /**
     * The log tag is derived from the simple class name through the plugin tag helper.
     */
    private static final String TAG = LogTags.getPluginsImplTag(FilterAlgoImpl.class.getSimpleName());

    /**
     * Asset directory and JSON path are given together to initGetAssetItems in onBindGL.
     */
    private static final String FILTER_PACKAGE_DIRECTORY = "tbluniformeditor/filter";
    private static final String FILTER_JSON_FILE_PATH = "tbluniformeditor/filter/tbl_uniform_editor_filter_information.json";
    /**
     * Passed as the pixel format of every render input built in onRenderEffects.
     */
    private static final int TBL_PIXEL_FORMAT_RGBA = 2;

    /**
     * Supplies the plugin meta name and the Android context used to initialise the editor and read
     * assets.
     */
    private final PluginContext mContext;
    /**
     * Set once by initialize and never reset in this class.
     */
    private volatile boolean mHasInitialized;
    /**
     * Only cancel writes this flag.
     */
    private volatile boolean mHasCanceled;

    /**
     * Stays null until the first onBindGL and becomes null again after onUnbindGL; doFilter and
     * onRenderEffects dereference it, so execute needs a bound GL context.
     */
    private NveEditor mEditor;
    /**
     * A single generic Lut effect shared by every cmd_lut call; its data path and intensity are
     * overwritten on each call.
     */
    private NveFx mFx;

    /**
     * Keyed by each item's fx key; when two items share a key, the later one replaces the earlier.
     */
    private final HashMap<String, NveAssetJsonItem> mNveAssetItemsMap = new HashMap<>();
    /**
     * Same keys as mNveAssetItemsMap; a value is null when its asset item has no fx index.
     */
    private final HashMap<String, NveFx> mNveEffectsMap = new HashMap<>();
    private ArrayList<NveAssetJsonItem> mAssetJsonItems = new ArrayList<>();

    /**
     * 构造方法。
     *
     * @param context 算法子插件的上下文。
     */
    private FilterAlgoImpl(@NonNull PluginContext context) {
        mContext = context;
        mHasInitialized = false;
        mHasCanceled = false;
    }

    /**
     * Nothing is freed here; the editor and effects are released in onUnbindGL.
     */
    @Override
    public void release() {

    }

    @Override
    public boolean cancel(@NonNull IPluginArgumentsAccessor argumentsAccessor) {
        // Whatever the state, cancel reports result code 0 and returns true.
        mHasCanceled = true;
        FilterUtil.setResultInfo(argumentsAccessor, 0);
        return true;
    }

    @Override
    public boolean execute(@NonNull IPluginArgumentsAccessor argumentsAccessor) {
        String curCommand = argumentsAccessor.getArg("global_key_execute_command", null);
        // When the command check fails, execute returns false without setting a result code of its
        // own.
        if (FilterUtil.checkCommandError(curCommand, argumentsAccessor)) {
            return false;
        }

        // The HDR flag is passed to source extraction and decides whether the gain texture is
        // copied to the output.
        boolean isInputHDR = FilterUtil.checkIsInputHDR(argumentsAccessor);
        NveSourceInfo nveSourceInfo = FilterUtil.checkAndGetSourceFromPipeline(argumentsAccessor, isInputHDR);
        if (nveSourceInfo == null) {
            return false;
        }

        // Passthrough path: no editor or effect is touched, so it works even before onBindGL.
        if (curCommand.equals("cmd_original")) {
            FilterUtil.setResultInfo(argumentsAccessor, 0);
            OpenGlUtil.copyTexture(nveSourceInfo.getInTexId(), nveSourceInfo.getOutTexId(), nveSourceInfo.getInSrcWidth(), nveSourceInfo.getInSrcHeight());

            // Gain map dimensions can differ from the base texture, so they are copied with their
            // own width and height.
            if (isInputHDR) {
                OpenGlUtil.copyTexture(nveSourceInfo.getInGainTexId(), nveSourceInfo.getOutGainTexId(), nveSourceInfo.getInGainWidth(), nveSourceInfo.getInGainHeight());
            }

            return true;
        }

        // Result 202 means no effect could be selected; 201, below, means rendering failed.
        if (!doFilter(argumentsAccessor, curCommand)) {
            FilterUtil.setResultInfo(argumentsAccessor, 202);
            return false;
        }
        if (onRenderEffects(nveSourceInfo)) {
            FilterUtil.setResultInfo(argumentsAccessor, 0);

            // Only the base texture is filtered; the gain map goes through unchanged.
            if (isInputHDR) {
                OpenGlUtil.copyTexture(nveSourceInfo.getInGainTexId(), nveSourceInfo.getOutGainTexId(), nveSourceInfo.getInGainWidth(), nveSourceInfo.getInGainHeight());
            }

            return true;
        } else {
            FilterUtil.setResultInfo(argumentsAccessor, 201);
            return false;
        }
    }

    @Override
    public boolean getInputInfo(@Nullable IPluginArgumentsAccessor argumentsAccessor) {
        if (argumentsAccessor == null) {
            LogUtil.e(TAG, "[getInputInfo] fail: accessor is null");
            return false;
        }

        // Pipeline arguments are written back only when reading them succeeded, and the returned
        // value is that read result.
        boolean result = FilterUtil.getArgFromPipelineDuringGetInputInfo(argumentsAccessor);
        if (result) {
            boolean isInputHDR = FilterUtil.checkIsInputHDR(argumentsAccessor);
            FilterUtil.setArgToPipelineDuringGetInputInfo(argumentsAccessor, isInputHDR);
        }

        return result;
    }

    @Override
    public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor argumentsAccessor) {
        // Unlike getInputInfo, a failed write also makes the whole call fail.
        boolean result = FilterUtil.getArgFromPipelineDuringGetOutputInfo(argumentsAccessor);
        if (result) {
            boolean isInputHDR = FilterUtil.checkIsInputHDR(argumentsAccessor);
            result = FilterUtil.setArgToPipelineDuringGetOutputInfo(argumentsAccessor, isInputHDR);
        }

        return result;
    }

    @Override
    public String getAlgoPluginName() {
        return mContext.getMeta().getName();
    }

    @Override
    public boolean hasInitialized() {
        return mHasInitialized;
    }

    @Override
    public boolean initialize(@Nullable IPluginArgumentsAccessor accessor) {
        // The first call with a non-null accessor latches the flag; after that, every call returns
        // true, even with a null accessor.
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
    public boolean onBindGL(@Nullable IPluginArgumentsAccessor accessor) {
        // Only the first bind builds the editor; later binds fall through to the interface
        // default. The accessor is dereferenced without a null check.
        if (mEditor == null) {
            String licPath = accessor.getArg("meicam_licence_file_path", null);
            if (TextUtil.isEmpty(licPath)) {
                LogUtil.e(TAG, "[onBindGL] fail: licPath is null");
                return false;
            }
            mEditor = new NveEditor();
            // initReflectionMap must run before initNveEffectsMap, because effects are created by
            // iterating the map it fills.
            if (mEditor.initEditor(mContext.getContext(), licPath)) {
                mAssetJsonItems = mEditor.initGetAssetItems(mContext.getContext(), FILTER_PACKAGE_DIRECTORY, FILTER_JSON_FILE_PATH); //不包含assets路径
                initReflectionMap();
                initNveEffectsMap();
            } else {
                LogUtil.e(TAG, "[onBindGL] fail: NvsEffectSdk is null");
                return false;
            }
            return true;
        }
        return IPluginFuncDelegate.super.onBindGL(accessor);
    }

    @Override
    public boolean onUnbindGL(@Nullable IPluginArgumentsAccessor accessor) {
        // Clearing mFx makes the next bind create a fresh Lut effect, since initNveEffectsMap
        // creates one only when mFx is null.
        if (null != mEditor) {
            mEditor.release();
            mEditor = null;
            mFx = null;
        }
        return IPluginFuncDelegate.super.onUnbindGL(accessor);
    }


    private boolean doFilter(@NonNull IPluginArgumentsAccessor argumentsAccessor, @NonNull String curCommand) {
        // cmd_lut takes its LUT file path from the caller; intensity defaults to 0.0f when the
        // argument is absent.
        if (curCommand.equals("cmd_lut")) {
            String lutPath = argumentsAccessor.getArg("key_lut_path", null);
            float lutIntensity = argumentsAccessor.getArg("key_lut_Intensity", 0.0f);
            // Needs both a non-empty path and the generic effect created during onBindGL.
            if (TextUtil.isEmpty(lutPath) || null == mFx) {
                return false;
            }
            // Removing all effects first keeps exactly one effect active per frame.
            mEditor.removeAllEffects();
            mFx.setStringValue("Data File Path", lutPath);
            mFx.setFilterIntensity(lutIntensity);
            mEditor.addEffect(mFx);
            return true;
        }
        // The fx key serves both as the effect-map key and as the argument name for intensity. For
        // example, "cmd_camera_kodak" gives "key_camera_kodak", and its intensity is read from
        // argument "key_camera_kodak", defaulting to 0.0f.
        String curFxKey = getFxKey(curCommand);
        if (curFxKey == null) {
            LogUtil.e(TAG, "[doFilter] fail: invalid command");
            return false;
        }
        NveFx curFx = mNveEffectsMap.get(curFxKey);
        // This also catches asset items that had no fx index, because their map value is null.
        if (curFx == null) {
            LogUtil.e(TAG, "[doFilter] fail: invalid curFxKey");
            return false;
        }
        mEditor.removeAllEffects();
        float intensity = argumentsAccessor.getArg(curFxKey, 0.0f);
        curFx.setFilterIntensity(intensity);
        mEditor.addEffect(curFx);
        return true;
    }


    /**
     * Each listed command maps to the same name with its "cmd_" prefix replaced by "key_". Any
     * other string, including "cmd_lut" and "cmd_original", yields null; those two are handled
     * before this is called.
     */
    private String getFxKey(@NonNull String command) {
        String k;
        switch (command) {
            case "cmd_oplus_infra_2020":
                k = "key_oplus_infra_2020";
                break;
            case "cmd_oplus_cyberpunk_2020":
                k = "key_oplus_cyberpunk_2020";
                break;
            case "cmd_f_back_2":
                k = "key_f_back_2";
                break;
            case "cmd_f_back_3":
                k = "key_f_back_3";
                break;
            case "cmd_f_back_4":
                k = "key_f_back_4";
                break;
            case "cmd_bowu_2020":
                k = "key_bowu_2020";
                break;
            case "cmd_lvtu_2020":
                k = "key_lvtu_2020";
                break;
            case "cmd_qiuri_2020":
                k = "key_qiuri_2020";
                break;
            case "cmd_camera_serenity":
                k = "key_camera_serenity";
                break;
            case "cmd_camera_emerald":
                k = "key_camera_emerald";
                break;
            case "cmd_g_gr3slide_2020":
                k = "key_g_gr3slide_2020";
                break;
            case "cmd_g_gr3hc_2020":
                k = "key_g_gr3hc_2020";
                break;
            case "cmd_jiari_2020":
                k = "key_jiari_2020";
                break;
            case "cmd_yuanqi_2020":
                k = "key_yuanqi_2020";
                break;
            case "cmd_camera_vivid_cool":
                k = "key_camera_vivid_cool";
                break;
            case "cmd_camera_vivid_warm":
                k = "key_camera_vivid_warm";
                break;
            case "cmd_g_ssx04_2020":
                k = "key_g_ssx04_2020";
                break;
            case "cmd_jiangwen_1":
                k = "key_jiangwen_1";
                break;
            case "cmd_jiangwen_2":
                k = "key_jiangwen_2";
                break;
            case "cmd_camera_vivid_lut":
                k = "key_camera_vivid_lut";
                break;
            case "cmd_camera_kodak":
                k = "key_camera_kodak";
                break;
            case "cmd_camera_gourmet":
                k = "key_camera_gourmet";
                break;
            case "cmd_senlin_2020":
                k = "key_senlin_2020";
                break;
            case "cmd_camera_radiance":
                k = "key_camera_radiance";
                break;
            case "cmd_oplus_black_gold_2020":
                k = "key_oplus_black_gold_2020";
                break;
            case "cmd_camera_neon_2020":
                k = "key_camera_neon_2020";
                break;
            case "cmd_camera_cyberpunk":
                k = "key_camera_cyberpunk";
                break;
            case "cmd_camera_morandi":
                k = "key_camera_morandi";
                break;
            case "cmd_f_common_1":
                k = "key_f_common_1";
                break;
            case "cmd_f_common_3":
                k = "key_f_common_3";
                break;
            case "cmd_f_common_4":
                k = "key_f_common_4";
                break;
            case "cmd_f_common_5":
                k = "key_f_common_5";
                break;
            case "cmd_f_common_6":
                k = "key_f_common_6";
                break;
            case "cmd_camera_fuji_eterna":
                k = "key_camera_fuji_eterna";
                break;
            case "cmd_camera_black_and_white":
                k = "key_camera_black_and_white";
                break;
            case "cmd_meiwei_2020":
                k = "key_meiwei_2020";
                break;
            case "cmd_camera_fuji":
                k = "key_camera_fuji";
                break;
            case "cmd_camera_mono":
                k = "key_camera_mono";
                break;
            case "cmd_camera_natural":
                k = "key_camera_natural";
                break;
            default:
                k = null;
        }
        return k;
    }

    /**
     * Builds one effect per asset item, pointing it at the item's data file. Every key is put into
     * the map, with null when the item or its fx index is missing.
     */
    private void initNveEffectsMap() {
        NveFx nveFx = null;
        // Every effect is created with a 1/1 rational frame rate.
        NveRational fps = new NveRational(1, 1);
        for (String key : mNveAssetItemsMap.keySet()) {
            NveAssetJsonItem data = mNveAssetItemsMap.get(key);
            nveFx = null;
            if (null != data && null != data.getFxIndex()) {
                nveFx = mEditor.createEffect(data.getFxIndex(), true, fps);
                nveFx.setStringValue("Data File Path", data.getFxPath());
            }
            mNveEffectsMap.put(key, nveFx);
        }
        if (null == mFx) {
            // The generic Lut effect is created once per editor lifetime and reused by cmd_lut.
            mFx = mEditor.createEffect("Lut", true, fps);
        }
    }

    private void initReflectionMap() {
        // When the list is null or empty, the map stays as it was, so on a first bind only cmd_lut
        // can succeed.
        if (mAssetJsonItems != null && !mAssetJsonItems.isEmpty()) {
            for (NveAssetJsonItem item : mAssetJsonItems) {
                mNveAssetItemsMap.put(item.getFxKey(), item);
            }
        } else {
            LogUtil.e(TAG, "[initReflectionMap] fail: parse asset file error");
        }
    }

    private boolean onRenderEffects(NveSourceInfo sourceInfo) {
        if (null == sourceInfo) {
            LogUtil.e(TAG, "[onRenderEffects] fail: sourceInfo is null");
            return false;
        }
        // The render input describes the source texture with its full source width and height;
        // mode, texture type and orientation are all set to 0.
        NveRenderInput nveRenderInput = new NveRenderInput();
        nveRenderInput.setRenderMode(0);
        nveRenderInput.setPixelFormat(TBL_PIXEL_FORMAT_RGBA);
        nveRenderInput.setTextureId(sourceInfo.getInTexId());
        nveRenderInput.setSize(new NveSize(sourceInfo.getInSrcWidth(), sourceInfo.getInSrcHeight()));
        nveRenderInput.setTextureType(0);
        nveRenderInput.setTextureOrientation(0);

        // A fixed zero timestamp is passed, as each call renders a single frame.
        long timeStamp = 0L;
        // Success is judged only by renderEffects returning a non-null object; the output goes
        // straight into the out texture id.
        return null != mEditor.renderEffects(nveRenderInput, sourceInfo.getOutTexId(), timeStamp);
    }
}
