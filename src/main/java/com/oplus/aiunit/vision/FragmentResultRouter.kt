/*
 * Dispatches a fragment result to one of three handlers chosen by kind, casting owner and payload
 * to the types that handler needs. Kind 0 splits the card-case fragment's movable paths into those
 * the result bundle lists and those it leaves out, tracks the outcome, then moves or ignores them.
 * Kind 1 hands the bundle and a three-argument callback to DropPanelDialogController. Any other
 * kind goes to PersonCoverPicker. Each kind must come with matching owner and payload types, or
 * the casts throw ClassCastException.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener
import com.oplus.gallery.albumsetpage.cardcase.ui.CardCaseAlbumFragment
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.util.draganddrop.DropPanelDialogController
import com.oplus.gallery.explorepage.person.PersonDetailAlbumFragment
import com.oplus.gallery.foundation.tracing.helper.CardCaseTrackHelper

class FragmentResultRouter(
    private val owner: Any,
    private val payload: Any?,
    private val kind: Int
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        when (kind) {
            0 -> {
                val fragment = owner as CardCaseAlbumFragment
                // The payload must be the list of movable paths; the cast does not check element
                // types.
                val localMovablePaths = payload as List<Path>
                val listData = if (bundle != null) {
                    bundle.getStringArray("result_data_list")
                } else {
                    null
                }
                // Each string in result_data_list is parsed back into a Path. A missing array
                // gives an empty move list, so every movable path then counts as invisible.
                val moveData = listData?.map { Path.fromString(it) } ?: ArrayList()
                val invisibleData = ArrayList<Path>()
                // Paths absent from the result are collected by equality; for example, movable [a,
                // b, c] with result [a] gives invisibleData [b, c].
                localMovablePaths.map {
                    if (!moveData.contains(it)) {
                        invisibleData.add(it)
                    }
                }

                bundle?.let {
                    val result = it.getInt("result_code")
                    // On RESULT_OK the choice is applied: it is tracked with flag "1", selected
                    // paths are moved into cardCaseCountSet only when that set is non-null,
                    // unselected paths are ignored, and the guide view is hidden.
                    if (result == Activity.RESULT_OK) {
                        CardCaseTrackHelper.trackCardCasePreviewOperation(
                            moveData.size,
                            invisibleData.size,
                            "1"
                        )

                        if (moveData.isNotEmpty()) {
                            val destSet = fragment.cardCaseCountSet
                            destSet?.let {
                                val helper = fragment.bottomMenuHelper
                                helper.doMoveToCardCaseAction(fragment, it, moveData)
                            }
                        }
                        if (invisibleData.isNotEmpty()) {
                            fragment.cardCaseViewModel?.ignoreUnselectedPaths(invisibleData)
                        }
                        fragment.cardCaseViewModel?.setShouldShowGuideView(false)
                    } else {
                        // Any other result code is tracked with flag "0" and moves nothing. The
                        // guide header comes back only if the view model still reports movable
                        // data; a missing model or value counts as false.
                        CardCaseTrackHelper.trackCardCasePreviewOperation(
                            moveData.size,
                            invisibleData.size,
                            "0"
                        )
                        fragment.shouldShowGuide =
                            fragment.cardCaseViewModel?.movableCardCaseInfo?.value?.hasMovableData()
                                ?: false

                        fragment.refreshGuideHeader()
                    }
                }

                // Runs after either outcome, so the movable info is reset whatever the result code
                // was.
                fragment.cardCaseViewModel?.resetMovableInfo()
            }

            1 -> {
                val fragment = owner as DropPanelDialogController
                @Suppress("UNCHECKED_CAST")
                val function = payload as Function3<Any?, Any?, Any?, Unit>
                // The bundle and the callback are passed on unchanged.
                fragment.handleSelectionResult(bundle, function);
            }

            else -> {
                // Every kind other than 0 and 1 lands here, so the payload must be a
                // FragmentActivity. The request key is passed through as well.
                PersonCoverPicker.handleSelectionResult(
                    owner as PersonDetailAlbumFragment,
                    payload as FragmentActivity,
                    requestKey,
                    bundle
                )
            }
        }
    }

}
