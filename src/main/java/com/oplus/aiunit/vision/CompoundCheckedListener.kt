package com.oplus.aiunit.vision

import android.widget.CompoundButton
import com.oplus.resolver.OplusResolverPagerAdapter
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitExtraMenuContainer

/**
 * Kind 1 stores the state on a resolver pager adapter, any other kind notifies a toolkit menu
 * container's listener. Kind 0, material's own Chip case, is in
 * CompoundCheckedListenerLibraryCases.kt.
 */
class CompoundCheckedListener(val target: Any?, val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Each kind casts target to one fixed type, so a mismatched target throws
        // ClassCastException on the first state change.
        when (kind) {
            1 -> {
                (target as OplusResolverPagerAdapter).isChecked = isChecked
                return
            }
            else -> {
                val container = target as DeToolkitExtraMenuContainer
                val fingerStateChangedListener = container.fingerStateChangedListener
                // With no listener set, the change is dropped silently.
                if (fingerStateChangedListener != null) {
                    fingerStateChangedListener.invoke(isChecked)
                }
                return
            }
        }
    }
}
