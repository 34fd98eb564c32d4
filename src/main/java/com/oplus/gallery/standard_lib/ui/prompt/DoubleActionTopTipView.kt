/*
 * A top tip with two action buttons, built on the common_top_tips_double_action layout. Buttons
 * are addressed by index 0 or 1 through actionButtonIds and set up via the inherited setOnAction.
 * Each single- versus multi-line decision from the parent's layout pass is published through
 * cloudSyncHeaderViewIsOverlap for observers.
 */
package com.oplus.gallery.standard_lib.ui.prompt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.foundation.ui.R

class DoubleActionTopTipView : ActionTopTipView {
    companion object {
        /**
         * An index into this array is the action index; both ids must be present in the layout.
         */
        private val actionButtonIds = arrayOf(R.id.tv_top_tip_action_btn_1, R.id.tv_top_tip_action_btn_2)
    }

    /**
     * Backing LiveData; only setIsOverlap writes to it.
     */
    private val mutableCloudSyncHeaderViewIsOverlap = MutableLiveData<Boolean>()
    val cloudSyncHeaderViewIsOverlap: LiveData<Boolean>
        get() = mutableCloudSyncHeaderViewIsOverlap

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) :
            this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int,
                @StyleRes defStyleRes: Int) : super(context, attrs, defStyleAttr,
        defStyleRes, R.layout.common_top_tips_double_action)

    /**
     * Resolves the string resource and forwards to the String overload.
     */
    fun setOnAction(index: Int, @StringRes action: Int, listener: View.OnClickListener?) =
        setOnAction(index, resources.getString(action), listener)

    fun setOnAction(index: Int, action: String?, listener: View.OnClickListener?) {
        // Indexes other than 0 and 1 are ignored without error.
        if (index in 0..1) {
            setOnAction(action, listener, findViewById<TextView>(actionButtonIds[index])!!)
        }
    }

    fun setActionTextColor(color: Int) {
        // only the first action button takes the color
        for (i in 0 until 1) {
            findViewById<TextView>(actionButtonIds[i])?.setTextColor(color)
        }
    }

    override fun setIsOverlap(isOverlap: Boolean) {
        // postValue hands the value to observers later on the main thread, and only the last of
        // several quick posts is delivered.
        mutableCloudSyncHeaderViewIsOverlap.postValue(isOverlap)
    }
}
