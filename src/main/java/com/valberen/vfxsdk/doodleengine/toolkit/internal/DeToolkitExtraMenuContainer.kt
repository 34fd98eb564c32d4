/*
 * Inflates a stylus pop-up menu. The finger row toggles a switch, and the settings row opens the
 * stylus settings page through IPESettingManager. Each change to the switch, whether from a row
 * click or from touching the switch itself, is passed as a Boolean to the callback set with
 * setFingerStateChangedListener.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.garberex.appcompat.couiswitch.COUISwitch
import com.valberen.vfxsdk.doodleengine.R

class DeToolkitExtraMenuContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnClickListener {

    internal var fingerStateChangedListener: ((Boolean) -> Unit)? = null

    private var fingerSwitch: COUISwitch? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.de_toolkit_layout_pop_stylus, this)

        findViewById<View>(R.id.de_toolkit_menu_use_finger).setOnClickListener(this)
        findViewById<View>(R.id.de_toolkit_menu_stylus_setting).setOnClickListener(this)

        fingerSwitch = findViewById<COUISwitch>(R.id.de_toolkit_menu_use_finger_state)
        // This listener is the only path for reporting finger state, so both row clicks and direct
        // switch touches arrive here.
        fingerSwitch?.setOnCheckedChangeListener { _, isChecked ->
            fingerStateChangedListener?.invoke(isChecked)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.de_toolkit_menu_stylus_setting -> IPESettingManager.turnToStylusSettingPage(context)
            // Toggling through the switch makes its checked-change listener report the new state.
            R.id.de_toolkit_menu_use_finger -> fingerSwitch?.toggle()
        }
    }

    fun setFingerStateChangedListener(callback: (Boolean) -> Unit) {
        fingerStateChangedListener = callback
    }

    companion object {
        val defaultMode = 0
    }
}
