/*
 * Runs a backup by calling each component from the factory in turn with the engine's backup root
 * path, sending progress after each success. onCreate must run first: it resets the counter and
 * cancel flag and fills the component array every other callback reads. onCancel stops the loop
 * before the next component and forwards the cancel to the running one, and onDestroy turns the
 * success count into the final result.
 */
package com.oplus.gallery.phoneclonepage.br;

import android.content.Context;
import android.os.Bundle;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.host.listener.ProgressHelper;
import com.oplus.gallery.foundation.util.debug.GLog;

import org.json.JSONException;

public class GalleryBackupPlugin extends BackupPlugin {
    private static final String TAG = "GalleryBackupPlugin";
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
        // Result code 1 only when every component succeeded, otherwise 3; with an empty component
        // array 0 equals 0, so it reports 1.
        ProgressHelper.putBRResult(result, mCompleteCount == mComponents.length ? 1 : 3);
        ProgressHelper.putMaxCount(result, mComponents.length);
        ProgressHelper.putCompletedCount(result, mCompleteCount);
        GLog.d(TAG, "onDestroy result: " + result);
        return result;
    }

    @Override
    public Bundle onPreview(Bundle params) {
        GLog.d(TAG, "onPreview");
        Bundle bundle = new Bundle();
        // The preview reports only how many components will run.
        ProgressHelper.putMaxCount(bundle, mComponents.length);
        return bundle;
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
        mOnCanceled = true;
        // The flag only stops components not yet started, so the running one must be told
        // directly.
        if (mCurrentComponent != null) {
            mCurrentComponent.onCancel();
        }
    }

    @Override
    public void onBackup(Bundle params) throws JSONException {
        GLog.d(TAG, "onBackup");
        String path = mBREngineConfig.getBackupRootPath();
        Bundle bundle = new Bundle();
        Context context = getContext();
        // A failed component is not counted and sends no progress update; with 4 components where
        // the second fails, updates report 1, 2 and 3, and onDestroy reports 3 of 4.
        for (int i = 0; i < mComponents.length && !mOnCanceled; i++) {
            mCurrentComponent = mComponents[i];
            boolean result = mComponents[i].backup(context, path, this);
            ProgressHelper.putMaxCount(bundle, mComponents.length);
            if (result) {
                mCompleteCount++;
                ProgressHelper.putCompletedCount(bundle, mCompleteCount);
                mBRPluginHandler.updateProgress(bundle);
            }
        }
    }
}
