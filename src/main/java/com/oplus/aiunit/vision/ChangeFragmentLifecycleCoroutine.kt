/*
 * Caps a fragment's lifecycle at a target state on the UI dispatcher, then passes that state on to
 * each child state named in the copied tag list. The transaction commits synchronously before the
 * children are dispatched. Any exception inside the block is caught and logged, so it never
 * reaches the caller of run.
 */
package com.oplus.aiunit.vision

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.basebiz.uikit.fragment.base.FragmentState
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangeFragmentLifecycleCoroutine(
    private val fragment: Fragment,
    private val fragmentManager: FragmentManager,
    private val copyChildState: ArrayList<String>,
    private val state: FragmentState,
    private val lifecycleState: Lifecycle.State,
    private val excludeTag: String?,
) {
    suspend fun run() {
        withContext(Dispatchers.UI) {
            runCatching {
                // Only DESTROYED ranks below INITIALIZED, so destroyed fragments are the only ones
                // skipped.
                if (fragment.lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
                    GLog.d(TAG) {
                        "[doChangeLifecycle] tag = ${state.tag}, " +
                            "childStateList = ${copyChildState}, lifecycleState=$lifecycleState"
                    }
                    fragmentManager.beginTransaction().run {
                        setMaxLifecycle(fragment, lifecycleState)
                        commitNowAllowingStateLoss()
                    }
                    // Tags with no entry in stateMap are passed over; excludeTag goes unchanged to
                    // each child.
                    copyChildState.forEach { childTag ->
                        state.stateMap[childTag]?.dispatchState(lifecycleState, excludeTag)
                    }
                }
            }.onFailure {
                GLog.e(TAG, "doChangeLifecycle. onFailure=$it")
            }
        }
    }

    private companion object {
        private const val TAG = "FragmentState"
    }
}
