/*
 * Plugin delegate that writes a hidden text watermark into a pipeline image. initialize lazily
 * starts the AIWatermarkEngine, and execute depends on it. execute reads the source bitmaps and
 * the watermark text from the argument accessor, runs the engine, and draws either the watermarked
 * result or the unchanged input into the output bitmap. Each outcome is stored as a result code
 * and message in temporary arguments. getInputInfo and getOutputInfo pass argument exchange to
 * AIWatermarkAlgoHelper, and release drops the engine.
 */
package com.oplus.tbluniformeditor.plugins.aiwatermark.function;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.aiwatermark.data.SourceInfo;
import com.oplus.tbluniformeditor.plugins.aiwatermark.engine.AIWatermarkAlgoHelper;
import com.oplus.tbluniformeditor.plugins.aiwatermark.engine.AIWatermarkEngine;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;

/**
 * 水印功能
 */
public class AIWatermarkAlgoImpl implements IPluginFuncDelegate {
    private static final String TAG = LogTags.getPluginsImplTag(AIWatermarkAlgoImpl.class.getSimpleName());
    private final PluginContext mContext;
    /**
     * Created in the constructor and set to null by release.
     */
    @Nullable
    private AIWatermarkEngine mAIWatermarkEngine;
    /**
     * Declared volatile, so a value written by initialize on one thread is visible to
     * hasInitialized on another; after initialize it mirrors the engine's own flag.
     */
    private volatile boolean mHasInitialized;

    public AIWatermarkAlgoImpl(@NonNull PluginContext pluginContext) {
        mContext = pluginContext;
        mAIWatermarkEngine = new AIWatermarkEngine(pluginContext.getContext());
        mHasInitialized = false;
    }

    private boolean executeWatermarkGenerate(@NonNull final IPluginArgumentsAccessor argsAccessor,
                                             SourceInfo sourceInfo) {
        // A missing argument falls back to the empty string, which then fails the emptiness check.
        String contentText = argsAccessor.getArg("key_watermark_content_text", "");
        if (TextUtil.isEmpty(contentText)) {
            LogUtil.e(TAG, "[executeWatermarkGenerate] error, contentText is invalid");
            // Code 903 maps to "invalid argument"; returning false here reports a failed
            // execution, unlike a failed generation, which still returns true.
            setExecuteResultInfo(argsAccessor, 903);
            return false;
        }
        int resultCode = generateWatermark(argsAccessor, sourceInfo, contentText);
        setExecuteResultInfo(argsAccessor, resultCode);
        // Returns true even when resultCode is 1, so callers must read global_key_result_code to
        // tell success from the fallback copy.
        return true;
    }

    private int generateWatermark(@NonNull final IPluginArgumentsAccessor argsAccessor,
                                  SourceInfo sourceInfo,
                                  String contentText) {
        int resultCode;
        // The engine reads the input bitmap, and its result is drawn onto the separate output
        // bitmap.
        Bitmap watermarkBitmap = mAIWatermarkEngine.generateWatermarkBitmap(sourceInfo.getInputBitmap(), contentText);
        if (watermarkBitmap != null) {
            // Drawn at the origin with no Paint, so the result is copied at its own size into the
            // output's top-left corner.
            new Canvas(sourceInfo.getOutputBitmap()).drawBitmap(watermarkBitmap, 0, 0, null);
            resultCode = 0;
        } else {
            // On failure the original input is copied to the output, so the pipeline still
            // receives an image, and code 1 is reported.
            new Canvas(sourceInfo.getOutputBitmap()).drawBitmap(sourceInfo.getInputBitmap(), 0, 0, null);
            resultCode = 1;
        }
        return resultCode;
    }

    /**
     * 0 means success, 1 means failure, 903 means invalid argument, and -1 gives an empty string;
     * any other code, e.g. 5, gives the formatted unexpected-error text containing 5.
     */
    public static String getExecuteMessage(int code) {
        switch (code) {
            case 0: {
                return "generate watermark success";
            }
            case 1: {
                return "generate watermark fail";
            }
            case 903: {
                return "invalid argument";
            }
            case -1: {
                return "";
            }

            default: {
                return TextFormatter.concatStringIntString("Excepted error (code: ", code, ")");
            }
        }
    }

    /**
     * Stores both the code and its message as temporary arguments, and logs every code except 0 as
     * an error.
     */
    public static void setExecuteResultInfo(@NonNull final IPluginArgumentsAccessor argsAccessor,
                                            int retCode) {
        argsAccessor.setTemporaryArg("global_key_result_code", retCode);
        String retMsg = getExecuteMessage(retCode);
        argsAccessor.setTemporaryArg("global_key_result_msg", retMsg);
        if (retCode != 0) {
            LogUtil.e(TAG, retCode + ":" + retMsg);
        }
    }

    @Override
    public boolean execute(@NonNull IPluginArgumentsAccessor argsAccessor) {
        LogUtil.d(TAG, "[execute] ai_watermark_plugin");
        SourceInfo sourceInfo = AIWatermarkAlgoHelper.checkAndGetSourceFromPipeline(argsAccessor);
        // Returns false without setting any result code when the source info or either bitmap is
        // missing.
        if (!(sourceInfo != null && sourceInfo.getInputBitmap() != null && sourceInfo.getOutputBitmap() != null)) {
            return false;
        }
        return executeWatermarkGenerate(argsAccessor, sourceInfo);
    }

    @Override
    public String getAlgoPluginName() {
        return mContext.getMeta().getName();
    }

    @Override
    public boolean getInputInfo(@Nullable final IPluginArgumentsAccessor argsAccessor) {
        LogUtil.d(TAG, "[getInputInfo] in ai_watermark_plugin");
        if (null == argsAccessor) {
            LogUtil.e(TAG, "[getInputInfo] fail, accessor is null");
            return false;
        }
        // Pipeline arguments are set only after reading them succeeds; the setter's own result is
        // not used here, whereas getOutputInfo returns the setter's result.
        boolean result = AIWatermarkAlgoHelper.getArgFromPipelineDuringGetInputInfo(argsAccessor);
        if (result) {
            AIWatermarkAlgoHelper.setArgToPipelineDuringGetInputInfo(argsAccessor);
        }
        return result;
    }

    @Override
    public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor argsAccessor) {
        LogUtil.d(TAG, "[getOutputInfo] in ai_watermark_plugin");
        boolean result = AIWatermarkAlgoHelper.getArgFromPipelineDuringGetOutputInfo(argsAccessor);
        if (result) {
            result = AIWatermarkAlgoHelper.setArgToPipelineDuringGetOutputInfo(argsAccessor);
        }
        return result;
    }

    @Override
    public boolean hasInitialized() {
        return mHasInitialized;
    }

    @Override
    public boolean cancel(@NonNull final IPluginArgumentsAccessor argsAccessor) {
        // Cancellation is not supported and always reports false.
        return false;
    }

    @Override
    public boolean initialize(@Nullable final IPluginArgumentsAccessor argsAccessor) {
        LogUtil.d(TAG, "[initialize] ai_watermark_plugin");
        // If engine init fails, the flag stays false, so the next initialize tries again through
        // ifNeedInit.
        if (!mHasInitialized) {
            mAIWatermarkEngine.ifNeedInit();
            mHasInitialized = mAIWatermarkEngine.isInitialized();
        }
        return mHasInitialized;
    }

    @Override
    public void release() {
        // Nulling the engine makes a repeated release do nothing; mHasInitialized keeps its value.
        if (null != mAIWatermarkEngine) {
            mAIWatermarkEngine.release();
            mAIWatermarkEngine = null;
        }
    }
}
