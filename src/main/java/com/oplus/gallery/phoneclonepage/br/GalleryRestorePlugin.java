/*
 * Runs a restore by calling each factory component in turn with the engine's restore root path,
 * counting successes and sending progress. onCreate must run first, as it fills the component
 * array and resets the counter and cancel flag. The RecoveryAIData instance is cancelled before
 * the components run and executed again after them; onDestroy turns the success count into the
 * final result.
 */
package com.oplus.gallery.phoneclonepage.br;

import android.content.Context;
import android.os.Bundle;

import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.host.listener.ProgressHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.phoneclonepage.br.ai.RecoveryAIData;

public class GalleryRestorePlugin extends RestorePlugin {
    private static final String TAG = "GalleryRestorePlugin";
    private int mCompleteCount;
    private BREngineConfig mBREngineConfig;
    private BRPluginHandler mBRPluginHandler;
    private IBaseBRComponent[] mComponents = null;
    private IBaseBRComponent mCurrentComponent = null;
    private boolean mOnCanceled = false;

    @Override
    public void onCreate(Context context, BRPluginHandler handler, BREngineConfig config) {
        super.onCreate(context, handler, config);
        GLog.d(TAG, "onCreate");
        mCompleteCount = 0;
        mComponents = BRComponentFactory.getComponentArray();
        mBRPluginHandler = handler;
        mBREngineConfig = config;
        mOnCanceled = false;
    }

    @Override
    public Bundle onDestroy(Bundle params) {
        Bundle result = new Bundle();
        // 1 only if every component returned true, otherwise 3; the max and completed counts are
        // added so the host sees partial progress.
        ProgressHelper.putBRResult(result, mCompleteCount == mComponents.length ? 1 : 3);
        ProgressHelper.putMaxCount(result, mComponents.length);
        ProgressHelper.putCompletedCount(result, mCompleteCount);
        GLog.d(TAG, "onDestroy result: " + result);
        return result;
    }

    @Override
    public Bundle onPreview(Bundle params) {
        return null;
    }

    @Override
    public Bundle onPrepare(Bundle params) {
        return null;
    }

    @Override
    public void onPause(Bundle params) {

    }

    @Override
    public void onContinue(Bundle params) {

    }

    @Override
    public void onCancel(Bundle params) {
        GLog.d(TAG, "onCancel");
        // Cancel is checked only between components, so the current one is stopped through its own
        // onCancel.
        mOnCanceled = true;
        if (mCurrentComponent != null) {
            mCurrentComponent.onCancel();
        }
    }

    @Override
    public void onRestore(Bundle params) throws InterruptedException {
        GLog.d(TAG, "onRestore");
        String path = mBREngineConfig.getRestoreRootPath();
        Bundle bundle = new Bundle();
        Context context = getContext();
        // Called before the loop, so it finishes before any component restores.
        RecoveryAIData.Companion.getInstance().cancelAndWaitEnd(context);
        for (int i = 0; i < mComponents.length && !mOnCanceled; i++) {
            mCurrentComponent = mComponents[i];
            // A false result leaves the count unchanged and skips the progress update; the log
            // pairs each result with its component.
            boolean result = mComponents[i].restore(context, path, this);
            GLog.d(TAG, TextFormatter.buildStringWithFlag("onRestore result ", result, ",").append(mCurrentComponent).toString());
            ProgressHelper.putMaxCount(bundle, mComponents.length);
            if (result) {
                mCompleteCount++;
                ProgressHelper.putCompletedCount(bundle, mCompleteCount);
                mBRPluginHandler.updateProgress(bundle);
            }
        }
        // This runs after the loop whether all components ran or a cancel ended it early.
        RecoveryAIData.Companion.getInstance().execute(context, true);
    }
}
