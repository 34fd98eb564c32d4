/*
 * Subclasses the NvsLiveWindow so that every layout pass flagged as changed also calls
 * onSizeChanged with the new and the previous size, keeping the last laid-out size in two fields.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.preview

import android.content.Context
import android.util.AttributeSet

import com.meicam.sdk.NvsLiveWindow

/**
 * OliveVideo重写NvsLiveWindow，布局变化时刷新尺寸
 *
 */
class OliveVideoWindow(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NvsLiveWindow(context, attrs, defStyleAttr) {

    /**
     * Size last passed to onSizeChanged; both start at 0, so the first changed layout reports an
     * old size of 0 x 0.
     */
    private var lastWidth = 0
    private var lastHeight = 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!changed) {
            return
        }
        val newWidth = right - left
        val newHeight = bottom - top
        onSizeChanged(newWidth, newHeight, lastWidth, lastHeight)
        lastWidth = newWidth
        lastHeight = newHeight
    }
}
