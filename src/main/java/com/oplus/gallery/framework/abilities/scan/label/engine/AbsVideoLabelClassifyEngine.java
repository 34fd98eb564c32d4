package com.oplus.gallery.framework.abilities.scan.label.engine;

import android.content.Context;

import com.oplus.aiunit.vision.VideoLabelModelListener;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.basebiz.helper.RemoteModelInfoManager;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.label.bean.LabelInfo;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.download.template.ModelConfig;
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.VideoLabelModelConfig;
import com.oplus.gallery.standard_lib.file.File;

import java.util.List;

/**
 * Base for video label engines: a subclass supplies model loading, classifier creation,
 * classification and release, and initEngine chains the first two.
 */
public abstract class AbsVideoLabelClassifyEngine {

    private static final String TAG = "AbsVideoLabelClassifyEngine";

    // engine init start time
    public long mInitStartTime;

    /**
     * init engine: load model
     *
     * @return true if init success, else otherwise
     */
    public boolean initEngine(Context context) {
        GLog.d(TAG, "initEngine");
        // The remote model info fetch is started before mInitStartTime is set, so its cost never
        // counts toward the logged init time.
        RemoteModelInfoManager.fetch(context, new VideoLabelModelListener(this, context),
                false, TAG);

        mInitStartTime = System.currentTimeMillis();
        boolean result = false;
        GLog.d(TAG, "loadDefaultComponents");
        ModelConfig modelConfig = new VideoLabelModelConfig();
        // If the model is not ready or has no component directory, no subclass hook runs and init
        // reports false.
        if (!modelConfig.isModelReady()) {
            GLog.w(TAG, "loadDefaultComponents, VideoLabelScan is not ready, return");
        } else {
            File modelComponentDir = modelConfig.getDefaultComponentDirPath();
            if (modelComponentDir == null) {
                GLog.w(TAG, "loadDefaultComponents, modelComponentDir is null, return");
            } else {
                String modelPath = modelComponentDir.getAbsolutePath();
                // createVideoClassify runs only after loadModels succeeds. Both receive the same
                // absolute directory path.
                if (loadModels(modelPath)) {
                    result = createVideoClassify(modelPath);
                }
            }
        }
        GLog.d(TAG, LogTextBuilderUtils.newLogBuilder("initEngine, init time:")
                .append(System.currentTimeMillis() - mInitStartTime)
                .append("ms, result:")
                .append(result).toString());
        return result;
    }

    /**
     * Create video label classify instance.
     *
     * @param modelFilePath model file dir
     * @return true if create success, else otherwise
     */
    public abstract boolean createVideoClassify(String modelFilePath);

    /**
     * Load algorithm models.
     *
     * @param modelPath model file dir
     * @return true if load models success, otherwise false
     */
    public abstract boolean loadModels(String modelPath);

    /**
     * Get video classify info to determine the label of the current video.
     *
     * @param video video to be classified
     * @return list of label info
     */
    public abstract List<LabelInfo> getVideoClassifyInfo(LocalVideo video);

    public abstract LabelInfo buildDefaultLabelInfo(LocalVideo video);

    /**
     * Release all algorithm instance.
     */
    public abstract void release();
}
