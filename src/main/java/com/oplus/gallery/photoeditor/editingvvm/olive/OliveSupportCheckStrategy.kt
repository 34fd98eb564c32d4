/*
 * Decides whether the current edit stack can still be saved as an Olive photo and reports the
 * answer through a callback. The companion builds the list of allowed effects and checks a stack
 * against it. checkSupportability asks the view-model bus for either the top record or all
 * records, depending on the save-olive feature flag. It wraps the result in a single-interceptor
 * chain that either shows a dialog or continues. The chain is kept in a field so that destroy can
 * tear it down later.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.content.Context
import android.os.Bundle

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.archv2.bus.IViewModelBus
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.editingvvm.operating.NullRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class OliveSupportCheckStrategy(
    private val viewModelBus: IViewModelBus?,
) : ComponentVM.ISupportCheckStrategy {
    companion object {
        /**
         * Built once, when the companion is initialised, so later changes to the watermark config
         * or the debug filter property do not change this list.
         */
        private val supportedEffects: List<String> = buildList {
            add(AvEffect.OliveEffect.name)
            add(AvEffect.TransformEffect.name)
            add(AvEffect.AdjustEffect.name)
            if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")) {
                add(AvEffect.WatermarkEffect.name)
            }
            if (GProperty.DEBUG_IS_LIVE_PHOTO_SUPPORT_FILTER) add(AvEffect.FilterEffect.name)
        }

        /**
         * Without save-olive support, every record must be OliveEffect. With it, every record must
         * be parametric and named in supportedEffects. An empty stack returns true in both cases.
         */
        fun isSupportOliveEdit(stacks: List<OperatingRecord>): Boolean {
            if (!ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)) {
                // 低版本仅允许OliveEffect
                return stacks.all { operatingRecord ->
                    operatingRecord.effectName == AvEffect.OliveEffect.name
                }
            }
            return stacks.all { operatingRecord ->
                operatingRecord.isParametric() && supportedEffects.contains(operatingRecord.effectName)
            }
        }
    }

    private var chain: RealInterceptorChain? = null

    override fun checkSupportability(
        context: Context,
        isSupportCallBack: (Boolean) -> Unit,
        postNotificationAction: (NotificationAction) -> Unit
    ) {
        // Without save-olive support, only the top record is checked. NullRecord or OliveEffect
        // means no dialog, and a missing bus or result also means no dialog.
        val isNeedShowDialog = if (!ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)) {
            (viewModelBus?.let { it.notifyOnce<OperatingRecord?>("OperatingVM/FindTopRecord") }
                ?.let { record -> record !is NullRecord && record.effectName != AvEffect.OliveEffect.name }) ?: false
        } else {
            // With save-olive support, the whole stack is checked, so one unsupported record
            // anywhere triggers the dialog.
            viewModelBus?.let {
                it.notifyOnce<List<OperatingRecord>?>("OperatingVM/FindALLOperatingRecords", "all_operating_records")
            }
                ?.let { list -> !isSupportOliveEdit(list) } ?: false
        }

        // Success of the chain maps to true and failure maps to false, so the interceptor alone
        // decides the callback value.
        chain = RealInterceptorChain(
            interceptors = listOf(
                OliveSupportInterceptor(
                    postNotificationAction,
                    isNeedShowDialog,
                    context
                )
            ),
            onSuccessCallback = {
                isSupportCallBack(true)
            },
            onFailCallback = {
                isSupportCallBack(false)
            }
        )
        // The interceptor reads nothing from the Bundle, so an empty one is enough to start the
        // chain.
        chain?.proceed(Bundle())
    }

    /**
     * Releases the chain held from the last check. Without this, its interceptor and the context
     * it holds would stay referenced.
     */
    override fun destroy() {
        chain?.destroy()
        chain = null
    }
}
