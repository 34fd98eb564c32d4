/*
 * Builds a diagnostic text from a model response, its model data and model bean list, assembled
 * only when the function is invoked.
 */
package com.oplus.gallery.basebiz.helper

import com.oplus.gallery.framework.abilities.download.networkrequest.ModelResponseData
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseData

/**
 * The data error message.
 */
class ModelDataErrorMessage(
    val oplusResponseData: OplusResponseData<ModelResponseData>,
    val modelData: ModelResponseData,
    val modelBeanList: List<ModelResponseData.ModelListBean>,
) : () -> String? {

    /**
     * Each part is appended in its string form, so the output depends on those types' toString.
     */
    override fun invoke() = StringBuilder("onSuccess, data error, data=")
        .append(oplusResponseData)
        .append(", modelData=")
        .append(modelData)
        .append(", modelBeanList=")
        .append(modelBeanList).toString()
}
