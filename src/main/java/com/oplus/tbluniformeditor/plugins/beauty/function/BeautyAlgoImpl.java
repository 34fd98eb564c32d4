/*
 * Applies face beauty effects through two engines: a face pre-process engine that detects and
 * recovers faces, and a render engine that draws the effects. execute reads a command, checks it
 * and the pipeline source, and passes it to doBeauty. Face detection stores a flag and copies the
 * input bitmap to the output. The two beauty commands update the per-effect entries in
 * mArcEffectsMap, and onRenderEffects then hands that map to the render engine along with the
 * texture ids. initialize must succeed before execute or onBindGL, because it creates the engines
 * and fills the map; onUnbindGL releases the engines and clears both flags.
 */
package com.oplus.tbluniformeditor.plugins.beauty.function;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.beauty.data.ArcSourceInfo;
import com.oplus.tbluniformeditor.plugins.beauty.engine.BeautyEngine;
import com.oplus.tbluniformeditor.plugins.beauty.engine.BeautyFacePreProcessEngine;
import com.oplus.tbluniformeditor.plugins.beauty.entry.BeautyEntry;
import com.oplus.tbluniformeditor.plugins.beauty.utils.BeautyUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;

import java.util.HashMap;
import java.util.Map;

public class BeautyAlgoImpl implements IPluginFuncDelegate {

    private static final String TAG = LogTags.getPluginsImplTag("BeautyAlgoImpl");

    /**
     * Effect keys, each used both as an accessor argument name and as a key in mArcEffectsMap.
     * initArcEffectsMap and doNormalBeauty walk them in this order, while doOneKeyBeauty walks the
     * map, so its order follows HashMap iteration.
     */
    public static final String[] EFFECTS_INDEX_LIST = {
        "key_skin_soften",
        "key_deblemish",
        "key_slender_face",
        "key_enlargement_eye",
        "key_eye_bright",
        "key_depouch",
        "key_teeth_white",
        "key_skin_bright"
    };

    // Sentinel default: an effect whose argument was not set keeps its current value.
    private static final float MAX_FLOAT_VALUE = Float.MAX_VALUE;

    private static final int BEAUTY_MIN_PROGRESS = 0;
    private static final int DEFAULT_BEAUTY_PROGRESS = 0;
    private static final int BEAUTY_MIDDLE_PROGRESS = 50;
    private static final int BEAUTY_MAX_PROGRESS = 100;
    /**
     * Per-effect caps on the 0..100 scale, passed by getBeautyEntry as each entry's final
     * constructor argument; teeth whitening passes BEAUTY_MAX_PROGRESS instead of a cap of its
     * own.
     */
    private static final int BEAUTY_SLENDER_FACE_MAX_PROGRESS = 45;
    private static final int BEAUTY_DEPOUCH_MAX_PROGRESS = 88;
    private static final int BEAUTY_DEBLEMISH_MAX_PROGRESS = 80;
    private static final int BEAUTY_SKIN_BRIGHT_MAX_PROGRESS = 10;
    private static final int BEAUTY_SKIN_SOFTEN_MAX_PROGRESS = 65;
    private static final int BEAUTY_EYE_BRIGHT_MAX_PROGRESS = 80;
    private static final int BEAUTY_ENLARGEMENT_EYE_MAX_PROGRESS = 60;

    private BeautyEngine mBeautyEngine;
    private BeautyFacePreProcessEngine mBFEngine;

    private final PluginContext mContext;
    /**
     * Volatile, so a flag written on one thread is seen by calls on another.
     */
    private volatile boolean mHasInitialized;
    private volatile boolean mHasCanceled;
    private volatile boolean mHasBindGL;
    /**
     * Filled only by a successful initialize. The beauty commands mutate the entries in place, and
     * the render engine reads them on every execute.
     */
    private final HashMap<String, BeautyEntry> mArcEffectsMap =
            new HashMap<String, BeautyEntry>();

    /**
     * Private, so instances can only be created from inside this class.
     */
    private BeautyAlgoImpl(@NonNull PluginContext context) {
        mContext = context;
        mHasInitialized = false;
        mHasCanceled = false;
        mHasBindGL = false;
    }

    /**
     * The level comes from the entry's own linear mapping. The stored progress is the one-key
     * maximum scaled by progress/100 and rounded half up by adding 0.5 before truncating: with a
     * max of 65 and progress 50, 65*50/100 = 32.5, plus 0.5 is 33.0, giving 33.
     */
    private void calculateEntryValue(@NonNull BeautyEntry entry, int progress) {
        entry.setCurrentLevel(entry.calculateLinerValue(progress));
        entry.setCurrentProgress((int) (entry.getOneKeyBeautyMaxProgress()
                * (float) progress / (float) BEAUTY_MAX_PROGRESS + 0.5f));
    }

    /**
     * Returns false after writing result code 801 when the face engine is not initialized, or 802
     * for an unknown command. Otherwise it returns true, and the caller decides whether to render.
     */
    private boolean doBeauty(@NonNull IPluginArgumentsAccessor accessor,
                             @NonNull String command, @NonNull ArcSourceInfo data) {
        switch (command) {
            case "cmd_face_detection":
                if (mBFEngine.hasInitialized()) {
                    int ret = mBFEngine.detectFace(data.getThumbBitmap());
                    // Only a zero return from detectFace stores true; any other return stores
                    // false, and the command still counts as a success.
                    if (ret == 0) {
                        accessor.setStoreAbleArg("key_face_detection", true);
                    } else {
                        accessor.setStoreAbleArg("key_face_detection", false);
                    }
                } else {
                    BeautyUtil.setResultInfo(accessor, 801);
                    return false;
                }
                return true;
            case "cmd_one_key_beauty":
                doOneKeyBeauty(accessor);
                return true;

            case "cmd_normal_beauty":
                doNormalBeauty(accessor);
                return true;

            default:
                BeautyUtil.setResultInfo(accessor, 802);
                return false;
        }
    }

    /**
     * Updates only the effects whose argument was supplied. A non-Number argument would throw
     * ClassCastException at the cast.
     */
    private void doNormalBeauty(@NonNull IPluginArgumentsAccessor accessor) {
        for (String key : EFFECTS_INDEX_LIST) {
            BeautyEntry entry = mArcEffectsMap.get(key);
            if (entry != null) {
                float intensity = ((Number) accessor.getArg(key, MAX_FLOAT_VALUE)).floatValue();
                // The sentinel is the default handed to getArg, so a match means no usable value
                // was given; an explicit Float.MAX_VALUE is treated the same way. Otherwise the
                // intensity is truncated, e.g. 42.7 becomes 42, and calcLevel recomputes the level
                // from that progress.
                if (intensity != MAX_FLOAT_VALUE) {
                    entry.setCurrentProgress((int) (intensity * 1.0f));
                    entry.calcLevel();
                }
            }
        }
    }

    /**
     * One progress value drives every effect, defaulting to 0 when absent. Each entry is scaled by
     * its own cap, so progress 100 gives slender face 45 and teeth whitening 100. Each entry is
     * enabled and its resulting level is written back as an immediate argument under the effect
     * key.
     */
    private void doOneKeyBeauty(@NonNull IPluginArgumentsAccessor accessor) {
        int progress = (int) (((Number) accessor.getArg("key_one_key_beauty",
                0.0f)).floatValue() * 1.0f);
        for (Map.Entry<String, BeautyEntry> mapEntry : mArcEffectsMap.entrySet()) {
            BeautyEntry value = mapEntry.getValue();
            calculateEntryValue(value, progress);
            value.setBeautyState(BeautyEntry.BeautyState.ENABLE);
            accessor.setImmediateArg(mapEntry.getKey(),
                    1.0f * (float) value.getCurrentLevel());
        }
    }

    /**
     * Builds a fresh entry with range 0..100, middle 50 and default 0 for every known key. An
     * unknown key is logged and yields null, which initArcEffectsMap skips.
     */
    private BeautyEntry getBeautyEntry(@NonNull String index) {
        BeautyEntry entry = null;
        switch (index) {
            case "key_skin_soften":
                entry = new BeautyEntry(BeautyEntry.BeautyType.SKIN_SOFTEN,
                        BEAUTY_MIN_PROGRESS, BEAUTY_MAX_PROGRESS,
                        BEAUTY_MIDDLE_PROGRESS, DEFAULT_BEAUTY_PROGRESS,
                        (float) BEAUTY_SKIN_SOFTEN_MAX_PROGRESS);
                break;
            case "key_deblemish":
                entry = new BeautyEntry(BeautyEntry.BeautyType.DEBLEMISH,
                        BEAUTY_MIN_PROGRESS, BEAUTY_MAX_PROGRESS,
                        BEAUTY_MIDDLE_PROGRESS, DEFAULT_BEAUTY_PROGRESS,
                        (float) BEAUTY_DEBLEMISH_MAX_PROGRESS);
                break;
            case "key_slender_face":
                entry = new BeautyEntry(BeautyEntry.BeautyType.SLENDER_FACE,
                        BEAUTY_MIN_PROGRESS, BEAUTY_MAX_PROGRESS,
                        BEAUTY_MIDDLE_PROGRESS, DEFAULT_BEAUTY_PROGRESS,
                        (float) BEAUTY_SLENDER_FACE_MAX_PROGRESS);
                break;
            case "key_enlargement_eye":
                entry = new BeautyEntry(BeautyEntry.BeautyType.ENLARGEMENT_EYE,
                        BEAUTY_MIN_PROGRESS, BEAUTY_MAX_PROGRESS,
                        BEAUTY_MIDDLE_PROGRESS, DEFAULT_BEAUTY_PROGRESS,
                        (float) BEAUTY_ENLARGEMENT_EYE_MAX_PROGRESS);
                break;
            case "key_eye_bright":
                entry = new BeautyEntry(BeautyEntry.BeautyType.EYE_BRIGHT,
                        BEAUTY_MIN_PROGRESS, BEAUTY_MAX_PROGRESS,
                        BEAUTY_MIDDLE_PROGRESS, DEFAULT_BEAUTY_PROGRESS,
                        (float) BEAUTY_EYE_BRIGHT_MAX_PROGRESS);
                break;
            case "key_depouch":
                entry = new BeautyEntry(BeautyEntry.BeautyType.DEPOUCH,
                        BEAUTY_MIN_PROGRESS, BEAUTY_MAX_PROGRESS,
                        BEAUTY_MIDDLE_PROGRESS, DEFAULT_BEAUTY_PROGRESS,
                        (float) BEAUTY_DEPOUCH_MAX_PROGRESS);
                break;
            case "key_teeth_white":
                entry = new BeautyEntry(BeautyEntry.BeautyType.TEETH_WHITE,
                        BEAUTY_MIN_PROGRESS, BEAUTY_MAX_PROGRESS,
                        BEAUTY_MIDDLE_PROGRESS, DEFAULT_BEAUTY_PROGRESS,
                        (float) BEAUTY_MAX_PROGRESS);
                break;
            case "key_skin_bright":
                entry = new BeautyEntry(BeautyEntry.BeautyType.SKIN_BRIGHT,
                        BEAUTY_MIN_PROGRESS, BEAUTY_MAX_PROGRESS,
                        BEAUTY_MIDDLE_PROGRESS, DEFAULT_BEAUTY_PROGRESS,
                        (float) BEAUTY_SKIN_BRIGHT_MAX_PROGRESS);
                break;
            default:
                LogUtil.e(TAG, "[getBeautyEntry] return null: invalid index");
                break;
        }
        return entry;
    }

    /**
     * put replaces any entry already stored under the same key, so running this after a
     * re-initialize resets every effect to its defaults.
     */
    private void initArcEffectsMap() {
        for (String index : EFFECTS_INDEX_LIST) {
            BeautyEntry entry = getBeautyEntry(index);
            if (entry != null) {
                mArcEffectsMap.put(index, entry);
            }
        }
    }

    /**
     * The render engine's return value is the result. mBeautyEngine must be non-null here, which
     * holds only after a successful initialize.
     */
    private boolean onRenderEffects(@NonNull ArcSourceInfo info) {
        return mBeautyEngine.process(mBFEngine, info.getInTexId(), info.getInSrcWidth(),
                info.getInSrcHeight(), info.getOutTexId(), mArcEffectsMap);
    }

    @Override
    public boolean cancel(@NonNull IPluginArgumentsAccessor accessor) {
        // Sets the cancel flag, reports result code 0 and always returns true.
        mHasCanceled = true;
        BeautyUtil.setResultInfo(accessor, 0);
        return true;
    }

    public boolean doRecoverFace() {
        // initialize creates both engines and onUnbindGL clears both, so the null check on the
        // render engine also covers the face engine.
        if (mBeautyEngine == null || !mBFEngine.hasInitialized()) {
            return false;
        }
        return mBFEngine.recoverFace();
    }

    @Override
    public boolean execute(@NonNull IPluginArgumentsAccessor accessor) {
        String command = (String) accessor.getArg("global_key_execute_command", null);
        if (BeautyUtil.checkCommandError(command, accessor)) {
            return false;
        }

        ArcSourceInfo data = BeautyUtil.checkAndGetSourceFromPipeline(accessor);
        if (data == null) {
            return false;
        }

        // A false result already carries its code from doBeauty.
        boolean isSuccess = doBeauty(accessor, command, data);
        // Face detection leaves before rendering, so the effect map is not applied to this frame.
        if (command.equals("cmd_face_detection") && isSuccess) {
            // Face detection leaves the image unchanged: copy input to output.
            Canvas canvas = new Canvas(data.getOutputBitmap());
            canvas.drawBitmap(data.getInputBitmap(), 0, 0, null);
            BeautyUtil.setResultInfo(accessor, 0);
            return true;
        } else if (!isSuccess) {
            return false;
        }

        if (onRenderEffects(data)) {
            BeautyUtil.setResultInfo(accessor, 0);
            return true;
        } else {
            // A render failure reports 801, the same code doBeauty uses for an uninitialized face
            // engine.
            BeautyUtil.setResultInfo(accessor, 801);
            return false;
        }
    }

    @Override
    public String getAlgoPluginName() {
        return mContext.getMeta().getName();
    }

    @Override
    public boolean getInputInfo(@Nullable IPluginArgumentsAccessor accessor) {
        if (accessor == null) {
            LogUtil.e(TAG, "[getInputInfo] fail: accessor is null");
            return false;
        }
        // Arguments are written back only if reading them succeeded. The write's own result is
        // ignored, so the return reflects only the read.
        boolean ret = BeautyUtil.getArgFromPipelineDuringGetInputInfo(accessor);
        if (ret) {
            BeautyUtil.setArgToPipelineDuringGetInputInfo(accessor);
        }
        return ret;
    }

    @Override
    public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        boolean ret = BeautyUtil.getArgFromPipelineDuringGetOutputInfo(accessor);
        if (ret) {
            // Unlike getInputInfo, the return here also reflects whether the write succeeded.
            ret = BeautyUtil.setArgToPipelineDuringGetOutputInfo(accessor);
        }
        return ret;
    }

    @Override
    public boolean hasInitialized() {
        return mHasInitialized;
    }

    @Override
    public boolean initialize(@Nullable IPluginArgumentsAccessor accessor) {
        // Once set, later calls return at once and keep the existing engines and entries.
        if (mHasInitialized) return true;
        // Engines are created before the accessor check, so every call that gets past the guard
        // releases and replaces them.
        if (mBeautyEngine != null) {
            mBeautyEngine.release();
        }
        if (mBFEngine != null) {
            mBFEngine.release();
        }
        mBeautyEngine = new BeautyEngine();
        mBFEngine = new BeautyFacePreProcessEngine();

        if (accessor == null) {
            LogUtil.e(TAG, "[initialize] fail: accessor is null");
            return false;
        }

        // The operator short-circuits, so the render engine's initEngine is skipped when the face
        // engine fails. A failed attempt leaves the new engines allocated and the flag false, and
        // the next call releases them.
        if (!mBFEngine.initEngine() || !mBeautyEngine.initEngine()) {
            LogUtil.e(TAG, "[initialize] fail: NvsEffectSdkContext is null");
            return false;
        }
        mHasInitialized = true;
        // The map is filled only after both engines report success.
        initArcEffectsMap();
        return true;
    }

    @Override
    public boolean onBindGL(@Nullable IPluginArgumentsAccessor accessor) {
        // Face recovery runs on the first successful bind only. A failed recovery leaves the flag
        // false so the next bind retries, and onUnbindGL clears it so the bind after that recovers
        // again.
        if (!mHasBindGL) {
            if (!doRecoverFace()) {
                return false;
            }
            mHasBindGL = true;
            return true;
        }

        return mHasBindGL;
    }

    @Override
    public boolean onUnbindGL(@Nullable IPluginArgumentsAccessor accessor) {
        // Clears the engines, the init flag and the bind flag so the next initialize builds fresh
        // engines and entries.
        if (mBeautyEngine != null) {
            mBeautyEngine.release();
            mBeautyEngine = null;
        }
        if (mBFEngine != null) {
            mBFEngine.release();
            mBFEngine = null;
        }
        mHasInitialized = false;
        mHasBindGL = false;
        // The return value comes from the interface's default implementation.
        return IPluginFuncDelegate.super.onUnbindGL(accessor);
    }

    @Override
    public void release() {
        // Only clears the init flag and leaves the engines allocated; the next initialize passes
        // its guard, releases them and builds new ones.
        mHasInitialized = false;
    }
}
