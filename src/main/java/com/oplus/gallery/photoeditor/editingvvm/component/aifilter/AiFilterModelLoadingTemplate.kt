/*
 * Gives DoublePathModelLoadingTemplate its log tag and the model name "AiFilterSource", the same
 * name AiFilterModelConfig passes to ModelConfig. All loading behaviour is inherited.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.aifilter

import android.content.Context
import com.oplus.gallery.framework.abilities.download.template.DoublePathModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig

/**
 * AI滤镜模型加载模板
 */
class AiFilterModelLoadingTemplate(context: Context, modelConfig: ModelConfig) :
    DoublePathModelLoadingTemplate(context, modelConfig) {

    override val tag: String = TAG_AI_FILTER_LOG

    override val modelName: String = MODEL_NAME

    companion object {
        private const val TAG_AI_FILTER_LOG = "AiFilterModelLoadingTemplate"
        private const val MODEL_NAME = "AiFilterSource"
    }
}
