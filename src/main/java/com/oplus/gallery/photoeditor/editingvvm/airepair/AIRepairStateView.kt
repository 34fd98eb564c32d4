/*
 * A progress capsule that shows a loading text for each AI repair stage: dereflection, deblurring
 * and recognition. Each string is resolved lazily on first use and then cached. The init block
 * makes tvActionNext visible as soon as the view is created.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.isVisible
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.widget.layout.ProgressCapsuleStateView

class AIRepairStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressCapsuleStateView(context, attrs) {
    private val deReflectionText: String by lazy {
        resources.getString(R.string.picture3d_editor_text_doing_deReflection)
    }
    private val debluringText: String by lazy {
        resources.getString(R.string.picture3d_editor_text_debluring)
    }
    private val recognizeText: String by lazy {
        resources.getString(R.string.picture3d_editor_text_deReflection_recognizing)
    }

    init {
        tvActionNext.isVisible = true
    }

    /**
     * Each enter call only swaps the loading text through showLoadingText.
     */
    fun enterDeReflectionState() {
        showLoadingText(deReflectionText)
    }

    fun enterDebluringState() {
        showLoadingText(debluringText)
    }

    fun enterRecognizeState() {
        showLoadingText(recognizeText)
    }
}
