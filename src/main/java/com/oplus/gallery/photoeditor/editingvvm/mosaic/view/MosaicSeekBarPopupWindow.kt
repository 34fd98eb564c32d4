/*
 * Popup window whose content is an inflated layout holding a COUISeekBar inside a
 * VerticalWrapperLayout. Its properties forward straight to those two views. Property initializers
 * run in declaration order, so contentView exists before the views are looked up in it and before
 * init sets it as content.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.garberex.appcompat.seekbar.COUISeekBar
import com.oplus.gallery.business_lib.template.editor.widget.VerticalWrapperLayout
import com.oplus.gallery.photoeditor.R

class MosaicSeekBarPopupWindow(
    context: Context
) : COUIPopupWindow(context) {

    /**
     * Inflated with a null root and attachToRoot false, because the popup supplies the parent; the
     * lint suppression covers that null root.
     */
    @SuppressLint("InflateParams")
    private val contentView: View =
        LayoutInflater.from(context).inflate(R.layout.photo_editor_mosaic_seekbar, null, false)

    private val seekBar: COUISeekBar = contentView.findViewById(R.id.mosaic_stroke_seek_bar)

    private val wrapperLayout: VerticalWrapperLayout =
        contentView.findViewById(R.id.seekBar_layout)

    /**
     * The getter returns the stored field, not the wrapper's value, so values set directly on the
     * wrapper are not reflected here.
     */
    var orientation: Int = 0
        set(value) {
            field = value
            wrapperLayout.orientation = value
        }

    init {
        setContentView(contentView)
    }

    /**
     * Setting null passes null on to the seek bar.
     */
    var onSeekBarChangeListener: COUISeekBar.OnSeekBarChangeListener? = null
        set(value) {
            field = value
            seekBar.setOnSeekBarChangeListener(value)
        }

    /**
     * max, min and progress keep no state of their own; each read and write goes straight to the
     * seek bar.
     */
    var max: Int
        get() = seekBar.getMax()
        set(value) {
            seekBar.setMax(value)
        }

    var min: Int
        get() = seekBar.getMin()
        set(value) {
            seekBar.setMin(value)
        }

    var progress: Int
        get() = seekBar.getProgress()
        set(value) {
            seekBar.setProgress(value)
        }
}
