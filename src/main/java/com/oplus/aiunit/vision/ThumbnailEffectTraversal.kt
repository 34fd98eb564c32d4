/*
 * Runs once per rendered filter thumbnail: stores and publishes it, picks the next filter argument
 * by walking outward from a start index, and applies it through FilterVM until argSize results are
 * handled. The Ref holders are shared mutable state, so each call sees the counters left by the
 * previous one.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.filter.FilterVM
import com.oplus.gallery.photoeditor.editingvvm.filter.ThumbnailBean

import kotlin.jvm.internal.Ref

class ThumbnailEffectTraversal(
    val traversalCount: Ref.IntRef,
    val filterVM: FilterVM,
    val currentTraversalIndex: Ref.IntRef,
    val moveToRight: Ref.BooleanRef,
    val left: Ref.IntRef,
    val right: Ref.IntRef,
    val argSize: Int,
    val editor: IAvEditor,
    val isAddEffect: Ref.BooleanRef
) : (Bitmap, Int, Int, Int) -> Unit {

    override fun invoke(bitmap: Bitmap, width: Int, height: Int, responseCode: Int) {
        GLog.d("FilterVM", 5) {
            LogMessageBuilder.newLogBuilder("[getThumbnailEffectList], bitmap = ").append(bitmap)
                .append(", width = ").append(width)
                .append(", height = ").append(height)
                .append(", traversalCount = ").append(traversalCount.element)
                .append(", responseCode = ").append(responseCode)
                .append(", currentTraversalIndex = ").append(currentTraversalIndex.element).toString()
        }
        // A negative traversalCount marks the first result, stored at slot 0; later results take
        // the current index plus one, using the index before it advances.
        if (traversalCount.element < 0) {
            filterVM.thumbnails.add(ThumbnailBean(0, bitmap))
        } else {
            filterVM.thumbnails.add(ThumbnailBean(currentTraversalIndex.element + 1, bitmap))
            // Walk outward from the start index, taking right and left in turn while each side has items left.
            if ((moveToRight.element || left.element == 0) && right.element < argSize - 1) {
                right.element++
                currentTraversalIndex.element = right.element
                moveToRight.element = false
            } else {
                // Example with argSize 4, left and right at 1 and moveToRight true: successive
                // calls pick 2, 0, 3, then stay at 3 once both sides are used up.
                if (left.element > 0) {
                    left.element--
                    currentTraversalIndex.element = left.element
                }
                moveToRight.element = right.element < argSize - 1
            }
        }
        filterVM.thumbnailListPublisher?.publish(filterVM.thumbnails)
        traversalCount.element++
        val count = traversalCount.element
        // Stops after argSize calls counted from traversalCount's start, closing the editing
        // session without applying another effect.
        if (count >= argSize) {
            GLog.d("FilterVM", 5) { "[getThumbnailEffectList] traversalCount is greater or equal to argSize" }
            filterVM.closeEditingSession()
            return
        }
        filterVM.ready = count >= 2
        val argument: AvEffect.Argument? = filterVM.filterArguments?.get(currentTraversalIndex.element)
        val clip = filterVM.clip
        val addEffect = isAddEffect.element
        // isAddEffect is read and cleared, so only the first applied effect after it is set passes
        // true.
        isAddEffect.element = false
        filterVM.doEffect(argument, editor, clip, addEffect)
    }
}
