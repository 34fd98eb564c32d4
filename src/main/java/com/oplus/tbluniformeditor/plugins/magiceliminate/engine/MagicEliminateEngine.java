/*
 * Wraps one CvInpaintingClient with an initialized flag and reduces its results to 0 for success
 * and 1 for failure. init sets the flag only when the client's init returns 0, ifNeedInit skips
 * init once the flag is set, and release clears it. Exceptions from the client are logged and
 * swallowed rather than rethrown.
 */
package com.oplus.tbluniformeditor.plugins.magiceliminate.engine;

import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;

import java.util.List;

public class MagicEliminateEngine {
    private static final String TAG = LogTags.getPluginsImplTag("MagicEliminateEngine");
    private final CvInpaintingClient mCvInpaintingClient = new CvInpaintingClient();
    private boolean mIsInitialized;

    /**
     * Any nonzero client code, for example -3, and any exception both become 1, so the specific
     * code appears only in the log.
     */
    public int doEliminate(@NonNull Bitmap bitmap, @NonNull List<PointF> list, float f) {
        try {
            int i = this.mCvInpaintingClient.doInpainting(bitmap, list, f);
            if (i != 0) {
                LogUtil.e(TAG, "[doEliminate] error! resCode = " + i);
                return 1;
            }
            LogUtil.d(TAG, "[doEliminate] success! resCode = " + i);
            return 0;
        } catch (Exception e) {
            LogFormatUtils.logErrorMessage(e, LogTextBuilderUtils.newLogBuilder("[doEliminate] failed: error: "), TAG);
            return 1;
        }
    }

    /**
     * A failed init leaves the flag false, so the next call tries again.
     */
    public void ifNeedInit() {
        if (this.mIsInitialized) {
            return;
        }
        init();
    }

    public void init() {
        try {
            if (this.mCvInpaintingClient.init() == 0) {
                LogUtil.d(TAG, "[init] CVInpainting version: " + this.mCvInpaintingClient.getVersion());
                LogUtil.d(TAG, "[init] CVInpainting model version: " + this.mCvInpaintingClient.getModelVersion());
                this.mIsInitialized = true;
            }
        } catch (Exception e) {
            LogFormatUtils.logErrorMessage(e, LogTextBuilderUtils.newLogBuilder("[init] error, "), TAG);
        }
    }

    public boolean isInitialized() {
        return this.mIsInitialized;
    }

    public void release() {
        try {
            this.mCvInpaintingClient.release();
            // Cleared only after release returns without throwing; if it throws, isInitialized
            // stays true.
            this.mIsInitialized = false;
        } catch (Exception e) {
            LogFormatUtils.logErrorMessage(e, LogTextBuilderUtils.newLogBuilder("[release] error: "), TAG);
        }
    }
}
