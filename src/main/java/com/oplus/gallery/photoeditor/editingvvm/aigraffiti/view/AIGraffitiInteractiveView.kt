/*
 * Builds the AI graffiti control strip by inflating one of two layouts into this RelativeLayout,
 * choosing the layout by screen orientation at construction. Its tips button, generate button and
 * adjustment bar are exposed as lazily looked-up views. Callers attach click listeners and switch
 * the tips button on or off through the methods below.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.garberex.appcompat.button.COUIButton
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.display.ScreenUtils.isLand
import com.oplus.gallery.photoeditor.R

internal class AIGraffitiInteractiveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Lazy, so the lookup runs on first access, after init has inflated the layout, and the result
     * is cached from then on.
     */
    val aiGraffitiTipsButton: ImageButton by lazy {
        findViewById(R.id.ai_graffiti_tips_button)
    }

    val aiGraffitiGenerateButtonView: View by lazy {
        findViewById(R.id.btn_ai_graffiti_layout)
    }

    val aiGraffitiGenerateButton: COUIButton by lazy {
        findViewById(R.id.btn_ai_graffiti)
    }

    val aiGraffitiAdjustmentBar: View by lazy {
        findViewById(R.id.editor_id_adjustment)
    }

    init {
        // Orientation is read only once, here. Both layouts must contain every id looked up above,
        // or the non-null property types make the first access to a missing view throw.
        val interactiveViewId = if (context.isLand()) {
            R.layout.picture3d_editor_ai_graffiti_interactive_view_landscape
        } else {
            R.layout.picture3d_editor_ai_graffiti_interactive_view
        }
        // With attachToRoot set to true, the inflated views become children of this view rather
        // than being returned on their own.
        LayoutInflater.from(context).inflate(interactiveViewId, this, true)
    }

    fun setOnAdjustmentBarClickListener(listener: OnClickListener?) {
        aiGraffitiAdjustmentBar.setOnClickListener(listener)
    }

    fun setOnTipsClickListener(listener: OnClickListener?) {
        aiGraffitiTipsButton.setOnClickListener(listener)
    }

    fun setOnGenerateButtonClickListener(listener: OnClickListener?) {
        aiGraffitiGenerateButton.setOnClickListener(listener)
    }

    fun setTipsButtonEnable(enable: Boolean) {
        aiGraffitiTipsButton.isEnabled = enable
    }

    /**
     * Reads back the same enabled flag that setTipsButtonEnable writes.
     */
    fun isTipsButtonEnable() = aiGraffitiTipsButton.isEnabled

    companion object
}
