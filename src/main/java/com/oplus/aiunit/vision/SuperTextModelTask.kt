/*
 * Runs one of two UI tasks on a SuperTextModel, chosen by taskType. With 0 it refreshes the view
 * and dismisses its handler while the matrix is changing. Any other value tells every event
 * listener that the text and links have loaded.
 */
package com.oplus.aiunit.vision

import com.oplus.supertext.core.view.supertext.SuperTextModel

internal class SuperTextModelTask(
    private val model: SuperTextModel,
    private val taskType: Int,
) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                model.mView.refreshSuperTextView()
                model.mView.dismissHandlerOnMatrixChanging()
            }

            else -> {
                val superTextEventListeners = model.mView.getSuperTextEventListeners()
                superTextEventListeners.forEach { listener ->
                    listener.onDataLoadCompleted(model.allFormatText)
                    listener.onDataLoadedWithLink(
                        model.allFormatText,
                        model.superLinkBeans
                    )
                }
                // The highlight animation plays only when the view is attached and highlighting is
                // not disabled for set data.
                if (model.mView.isAttach() && !model.disableHighLightWhenSetData) {
                    model.mView.showHighlightAnim()
                }
            }
        }

    }
}
