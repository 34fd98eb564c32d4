/*
 * Reacts to a remote model info request. On success it builds a video label model config and
 * loading template, attaches the info entry stored under the template's model name, and queues a
 * background download through the app's download ability; on failure it only logs the error code.
 */
package com.oplus.aiunit.vision;

import android.content.Context;

import com.oplus.gallery.basebiz.helper.RemoteModelInfoManager;
import com.oplus.gallery.framework.abilities.download.IDownloadAbility;
import com.oplus.gallery.framework.abilities.download.RemoteModelInfo;
import com.oplus.gallery.framework.abilities.download.template.ModelConfig;
import com.oplus.gallery.framework.abilities.scan.label.engine.AbsVideoLabelClassifyEngine;
import com.oplus.gallery.framework.abilities.scan.template.VideoLabelModelLoadingTemplate;
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.VideoLabelModelConfig;
import com.oplus.gallery.framework.app.GalleryApplication;

import java.util.HashMap;

public class VideoLabelModelListener implements RemoteModelInfoManager.RequestListener {
    public final Context context;

    public VideoLabelModelListener(AbsVideoLabelClassifyEngine absVideoLabelClassifyEngine, Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(int errorCode) {
        CommonUtils2.logDebug("onFailure, code = ", errorCode, "AbsVideoLabelClassifyEngine");
    }

    @Override
    public void onSuccess(HashMap<String, RemoteModelInfo> remoteModelInfoMap) {
        ModelConfig modelConfig = new VideoLabelModelConfig();
        VideoLabelModelLoadingTemplate videoLabelModelLoadingTemplate = new VideoLabelModelLoadingTemplate(this.context, modelConfig);
        // If the map has no entry for that model name, the config receives null.
        modelConfig.setRemoteModelInfo(remoteModelInfoMap.get(videoLabelModelLoadingTemplate.getModelName()));
        Context appContext = this.context;
        // The download is requested only when the stored context is a GalleryApplication; any
        // other Context skips it without logging.
        if (appContext instanceof GalleryApplication) {
            ((GalleryApplication) appContext).getAppAbility(IDownloadAbility.class).downloadFileAsync(videoLabelModelLoadingTemplate, IDownloadAbility.Priority.BACKGROUND, true, null);
        }
    }
}
