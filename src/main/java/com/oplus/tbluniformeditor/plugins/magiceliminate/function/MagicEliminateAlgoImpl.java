/*
 * Runs an image-elimination step as a pipeline plugin backed by a native library. initialize reads
 * a library path from the accessor and loads it with System.load. It then creates a
 * MagicEliminateEngine and caches whether the engine reports itself initialized; release drops the
 * engine and clears that flag. execute fetches a SourceInfo from the pipeline, checks the points
 * and stroke width passed as arguments, runs the engine on the input bitmap, and on code 0 draws
 * that bitmap onto the output bitmap. mMagicEliminateEngine is set only in initialize, so execute
 * depends on an earlier successful initialize.
 */
package com.oplus.tbluniformeditor.plugins.magiceliminate.function;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.magiceliminate.data.SourceInfo;
import com.oplus.tbluniformeditor.plugins.magiceliminate.engine.EliminateAlgoHelper;
import com.oplus.tbluniformeditor.plugins.magiceliminate.engine.MagicEliminateEngine;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;

import java.util.List;

/**
 * 消除算法插件
 */
public class MagicEliminateAlgoImpl implements IPluginFuncDelegate {
    private static final String TAG = LogTags.getPluginsImplTag("MagicEliminateAlgoImpl");
    /**
     * Widths below this are rejected with code 703. A missing width argument defaults to 0.0F, so
     * it fails too: 0.5F fails, 1.0F passes.
     */
    private static final float MINIMUM_STROKE_WIDTH = 1.0F;
    private final PluginContext mContext;
    private MagicEliminateEngine mMagicEliminateEngine;
    /**
     * volatile, so a value written by initialize or release on one thread is seen by
     * hasInitialized on another.
     */
    private volatile boolean mHasInitialized;

    /**
     * 创建并初始化 {@link MagicEliminateAlgoImpl}.
     *
     * @param context 插件上下文
     */
    private MagicEliminateAlgoImpl(@NonNull PluginContext context) {
        // Starts uninitialized; the engine stays null until initialize loads the library.
        mContext = context;
        mHasInitialized = false;
    }

    /**
     * 输出补全
     *
     * @param accessor       参数接口
     * @param sourceInfo     数据对象
     * @param eliminatePoints 消除点数据
     * @param strokeWidth    画笔宽度
     *
     * @return 消除结果
     */
    private int completePhoto(@NonNull IPluginArgumentsAccessor accessor, SourceInfo sourceInfo,
                              List<PointF> eliminatePoints, float strokeWidth) {
        // The engine gets the input bitmap with the points and width. A zero return counts as
        // success; any other value is passed through unchanged.
        int code = mMagicEliminateEngine.doEliminate(sourceInfo.getInputBitmap(), eliminatePoints, strokeWidth);
        if (code == 0) {
            // The Canvas wraps the output bitmap, which Android requires to be mutable. The input
            // bitmap, as it stands after doEliminate, is drawn at the top-left corner with no
            // Paint. On a nonzero code the output bitmap is left untouched.
            Canvas canvas = new Canvas(sourceInfo.getOutputBitmap());
            canvas.drawBitmap(sourceInfo.getInputBitmap(), 0, 0, null);
        }
        return code;
    }

    /**
     * 执行消除功能
     *
     * @param accessor 参数接口
     * @param info     消除数据对象
     *
     * @return 是否执行成功
     */
    private boolean executeComplete(@NonNull IPluginArgumentsAccessor accessor, SourceInfo info) {
        // Missing arguments fall back to null points and a 0.0F width, and both checks below turn
        // these into code 703.
        List<PointF> points = accessor.getArg("param_key_magic_eliminate_points", null);
        float strokeWidth = accessor.getArg("param_key_magic_eliminate_stroke_width", 0.0F);

        // Null and empty lists are treated alike.
        if (points == null || points.isEmpty()) {
            LogUtil.e(TAG, "[executeComplete] error, eliminate points is invalid");
            EliminateAlgoHelper.setResultInfo(accessor, 703);
            return false;
        }
        if (strokeWidth < MINIMUM_STROKE_WIDTH) {
            LogUtil.e(TAG, "[executeComplete] error, stroke width is invalid");
            EliminateAlgoHelper.setResultInfo(accessor, 703);
            return false;
        }

        int code = completePhoto(accessor, info, points, strokeWidth);
        // The engine's code is recorded whether or not it is 0, so callers can read the failure
        // reason; only 0 maps to true.
        EliminateAlgoHelper.setResultInfo(accessor, code);
        return code == 0;
    }

    /**
     * 导入算法共享库
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private boolean loadLibrary(String libPath) {
        try {
            // System.load needs an absolute file path. A failed load raises UnsatisfiedLinkError,
            // which is logged and turned into false instead of propagating.
            System.load(libPath);
            LogUtil.d(TAG, "[loadLibrary] successfully loaded the native library from: " + libPath);
            return true;
        } catch (UnsatisfiedLinkError e) {
            LogUtil.e(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    public boolean execute(@NonNull IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "[execute] magic_eliminate_plugin");
        // A missing source or either missing bitmap returns false without setting a result code,
        // unlike the argument checks in executeComplete.
        SourceInfo sourceInfo = EliminateAlgoHelper.checkAndGetSourceFromPipeline(accessor);
        if (sourceInfo == null || sourceInfo.getInputBitmap() == null || sourceInfo.getOutputBitmap() == null) {
            return false;
        }
        return executeComplete(accessor, sourceInfo);
    }

    @Override
    public String getAlgoPluginName() {
        return mContext.getMeta().getName();
    }

    @Override
    public boolean getInputInfo(@Nullable IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "[getInputInfo] in magic_eliminate_plugin");
        if (accessor == null) {
            LogUtil.e(TAG, "[getInputInfo] fail, accessor is null");
            return false;
        }
        // Arguments are written back to the pipeline only when reading them succeeded, and the
        // caller gets the result of the read.
        boolean checkResult = EliminateAlgoHelper.getArgFromPipelineDuringGetInputInfo(accessor);
        if (checkResult) {
            EliminateAlgoHelper.setArgToPipelineDuringGetInputInfo(accessor);
        }
        return checkResult;
    }

    @Override
    public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "[getOutputInfo] in magic_eliminate_plugin");
        // Returns true only when both the read step and the write step succeed.
        boolean checkResult = EliminateAlgoHelper.getArgFromPipelineDuringGetOutputInfo(accessor);
        if (checkResult) {
            checkResult = EliminateAlgoHelper.setArgToPipelineDuringGetOutputInfo(accessor);
        }
        return checkResult;
    }

    @Override
    public boolean hasInitialized() {
        LogUtil.d(TAG, "hasInitialized called");
        return mHasInitialized;
    }

    @Override
    public boolean initialize(@Nullable IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "[initialize] magic_eliminate_plugin");
        if (accessor == null) {
            LogUtil.e(TAG, "[initialize] fail, accessor is null");
            return false;
        }
        // Once initialized, repeat calls skip loading and engine creation and just return true.
        if (!mHasInitialized) {
            //检查并加载算法库
            String libPath = accessor.getArg("param_key_library_path", null);
            if (libPath == null) {
                LogUtil.e(TAG, "[initialize] fail, libPath is null");
                EliminateAlgoHelper.setResultInfo(accessor, 722);
                return false;
            }

            //加载算法库
            if (!loadLibrary(libPath)) {
                LogUtil.e(TAG, "[initialize] failed to load the native library from: " + libPath);
                EliminateAlgoHelper.setResultInfo(accessor, 722);
                return false;
            }

            mMagicEliminateEngine = new MagicEliminateEngine();
            mMagicEliminateEngine.ifNeedInit();
            // The flag comes from the engine itself. If ifNeedInit leaves it uninitialized, this
            // call returns false, and a later call builds a new engine.
            mHasInitialized = mMagicEliminateEngine.isInitialized();
        }

        return mHasInitialized;
    }

    @Override
    public void release() {
        // Acts only when an engine exists. Clearing the flag lets a later initialize load the
        // library and build a fresh engine.
        if (mMagicEliminateEngine != null) {
            mMagicEliminateEngine.release();
            mMagicEliminateEngine = null;
            mHasInitialized = false;
        }
    }

    @Override
    public boolean cancel(@NonNull IPluginArgumentsAccessor accessor) {
        // Cancellation is not supported; this always reports false.
        return false;
    }
}
