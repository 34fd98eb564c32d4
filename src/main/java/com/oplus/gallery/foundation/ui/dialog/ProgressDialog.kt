/*
 * Wraps an alert dialog that holds a horizontal progress bar. The builder passes its maximum, 100
 * by default, into the private constructor. The bar is found lazily by id in realDialog and cached
 * once found. A progress value set before the bar exists is logged and dropped. The maximum is
 * kept in a field and applied again by show.
 */
package com.oplus.gallery.foundation.ui.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StyleRes
import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog
import com.oplus.gallery.foundation.ui.dialog.base.BaseBuilder
import com.oplus.gallery.foundation.util.debug.GLog

class ProgressDialog private constructor(builder: Builder, maxProgress: Int) : BaseAlertDialog<ProgressDialog>(builder) {

    private var progressBar: COUIHorizontalProgressBar? = null

    /**
     * Looks the bar up again on each call while it is still null, and returns whether it is now
     * available.
     */
    private fun ensureProgressBar(): Boolean {
        if (progressBar == null) {
            progressBar = this.realDialog?.findViewById<COUIHorizontalProgressBar>(com.support.appcompat.R.id.progress)
        }
        return progressBar != null
    }

    /**
     * The getter does not run the lookup, so it returns 0 until a setter or show has found the
     * bar.
     */
    var progress: Int
        get() = progressBar?.progress ?: 0
        /**
         * The JVM name keeps this setter from clashing with the setProgress(Int) function below,
         * which has the same signature.
         */
        @JvmName("updateProgress")
        set(value) {
            if (ensureProgressBar()) {
                progressBar?.progress = value
            } else {
                GLog.d(TAG, "setProgress: progressBar uninit")
            }
        }

    /**
     * The same as setting [progress], in the function form most callers use.
     */
    fun setProgress(value: Int) {
        progress = value
    }

    /**
     * The field is updated even when the bar is missing, so show can apply the value later.
     */
    var maxProgress = maxProgress
        set(value) {
            field = value
            if (ensureProgressBar()) {
                progressBar?.max = value
            } else {
                GLog.d(TAG, "setMaxProgress: progressBar uninit")
            }
        }

    override fun show(): ProgressDialog {
        super.show()
        // Assigning the property to itself runs the setter again after the dialog exists. For
        // example, setMaxProgress(50) on the builder only reaches the bar here.
        maxProgress = maxProgress
        return this
    }

    class Builder(
        context: Context,
        @StyleRes styleRes: Int
    ) : BaseBuilder<ProgressDialog>(context, styleRes) {
        /**
         * Picks the cancelable or the non-cancelable progress style from the flag.
         */
        constructor(
            context: Context,
            cancelable: Boolean = false
        ) : this(
            context,
            if (cancelable) com.support.appcompat.R.style.COUIAlertDialog_Progress_Cancelable
            else com.support.appcompat.R.style.COUIAlertDialog_Progress
        )

        /**
         * Passed to the dialog only at build time.
         */
        private var maxProgress = 100

        fun setMaxProgress(maxProgress: Int) = apply { this.maxProgress = maxProgress }

        fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener? = null) = apply {
            realBuilder.setNegativeButton(textId, listener)
        }

        fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener? = null) = apply {
            realBuilder.setPositiveButton(textId, listener)
        }

        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener? = null) = apply {
            realBuilder.setNegativeButton(text, listener)
        }

        fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener? = null) = apply {
            realBuilder.setPositiveButton(text, listener)
        }

        override fun build(): ProgressDialog {
            return ProgressDialog(this, maxProgress)
        }
    }

    companion object {
        private const val TAG = "ProgressDialog"
    }
}
