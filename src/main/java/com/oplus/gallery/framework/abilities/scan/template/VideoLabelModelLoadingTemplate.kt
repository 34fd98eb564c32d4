/*
 * Loads the video label model through the common template unchanged, overriding only its log tag
 * and its source name, VideoLabelScanSourceV2.
 */
package com.oplus.gallery.framework.abilities.scan.template

import android.content.Context
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig

class VideoLabelModelLoadingTemplate(context: Context, modelConfig: ModelConfig) :
    CommonModelLoadingTemplate(context, modelConfig) {

    override val tag = "VideoLabelModelLoadingTemplate"

    override val modelName = "VideoLabelScanSourceV2"
}
