/*
 * Watches preview animation states and reacts only to AnimationEnd. It then logs, removes the
 * observer held in the Ref from the preview animation state topic, and runs the block after a 20
 * ms delay in the view model's coroutine scope. The observer is read from the Ref at that moment,
 * so it can be assigned after this object is built.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewAnimationState
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformVM
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PreviewAnimationEndObserver(
    private val previewAnimationStateObserver: Ref.ObjectRef<(PreviewAnimationState) -> Unit>,
    private val vm: TransformVM,
    private val block: () -> Unit
) : (PreviewAnimationState) -> Unit {
    object AnimationEndLog : () -> String {
        override fun invoke(): String {
            return "[runOnAnimationEnd] previewAnimationStateObserver: AnimationEnd"
        }
    }

    override fun invoke(state: PreviewAnimationState) {
        // Every other state is ignored, and the subscription stays active.
        if (state is PreviewAnimationState.AnimationEnd) {
            GLog.i("TransformVM", 3, AnimationEndLog)
            // 动画结束后取消订阅，并延迟执行 block
            previewAnimationStateObserver.element?.let {
                // If the Ref or vmBus is null, nothing is unsubscribed, yet the block is still
                // scheduled.
                vm.vmBus?.unsubscribe("PreviewVM/PreviewAnimationState", it)
            }
            vm.launch {
                delay(20)
                block()
            }
        }
    }
}
