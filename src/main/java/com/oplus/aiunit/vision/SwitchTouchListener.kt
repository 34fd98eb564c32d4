/*
 * Routes touch events to one of many host objects, chosen by the kind fixed at construction; each
 * branch casts target to the type its kind expects. The return value follows View.OnTouchListener:
 * true consumes the event, and false lets the view's own handling run. If target's type does not
 * match its kind, the cast throws ClassCastException on the first touch. Kinds 0 to 12 each have a
 * branch, and any other value, including negatives, takes the video layout branch.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.garberex.appcompat.searchhistory.COUIPressFeedbackImageView
import com.garberex.appcompat.springchain.COUIChainDecorator
import com.oplus.gallery.concisephotopage.ui.section.masktips.activity.ConciseMaskTipsActivity
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.PhotoThumbLineCoordinator
import com.oplus.gallery.photo_page.ui.section.thumblinesection.preview.PreviewMaskContract
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformSection
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterSection
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.widget.WatermarkPersonalizedEditTextItemView
import com.oplus.gallery.photopager.PhotoItemHolder
import com.oplus.gallery.pictureeditorpage.app.aifilter.EditorAiFilterUIController
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.AiIDPhotoSizeMenuDataAdapter
import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController
import com.oplus.gallery.timelinepage.childview.TimelineFrameLayout
import com.oplus.gallery.videoeditorpage.video.ui.VideoTimeAnimFrameLayout

/**
 * 按 kind 分发的 onTouch 处理，target 为对应的宿主对象。
 */
class SwitchTouchListener(@JvmField val target: Any, @JvmField val kind: Int) : View.OnTouchListener {
    /**
     * Some branches return from inside nested when blocks, which leaves onTouch at once instead of
     * giving a value to the outer when.
     */
    override fun onTouch(view: View, event: MotionEvent) : Boolean {
        return when (kind) {
            0 -> {
                // The result of this static call is returned unchanged as the consume decision.
                @Suppress("UNCHECKED_CAST")
                COUIPressFeedbackImageView.a(target as COUIPressFeedbackImageView, view, event)
            }
            1 -> {
                // As in kind 0, the result of the static call decides whether the event is
                // consumed.
                @Suppress("UNCHECKED_CAST")
                COUIChainDecorator.a(target as COUIChainDecorator, view, event)
            }
            // Target may be any Kotlin function of view and event, such as a lambda, and its
            // result is returned directly.
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val target = target as (View, MotionEvent) -> Boolean
                target.invoke(view, event)
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val target = target as ConciseMaskTipsActivity
                // Only the event goes to the activity's gesture detector; the view is unused, and
                // the detector's onTouchEvent result decides consumption.
                target.gestureDetectorLazy.onTouchEvent(event)
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val target = target as PreviewMaskContract
                // Kind 4 consumes every event: down and move have side effects, and any other
                // action returns true at once.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        target.sendEvent(PhotoThumbLineCoordinator.PhotoThumbLineCoordinateEvent.MaskTouchDownEvent)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        GLog.d("PreviewMaskContract") { PreviewMaskLog(target).invoke() }
                        // A move hides the mask only when content rendering is ready and neither
                        // the photo pager nor the thumb line is scrolling. Otherwise the move is
                        // still consumed and the mask stays.
                        if (target.isFocusContentRenderingReady() && !target.isPhotoPagerScrolling() && !target.isThumbLineScrolling()) {
                            target.tryDisappearPreviewMask(true)
                        }
                    }
                    else -> {
                        return true
                    }
                }
                return true
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val target = target as TransformSection
                // Any touch on the view closes the ratio menu, and false still lets the view
                // handle the event.
                target.dismissRatioMenu()
                false
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val target = target as WatermarkMasterSection
                // While a list is visible, a touch whose x and y fall outside the list's global
                // visible rectangle is consumed; a touch inside falls through to the next check.
                if (target.privacyListView?.visibility == View.VISIBLE) {
                    val r = Rect()
                    target.privacyListView?.getGlobalVisibleRect(r)
                    if (!r.contains(event.x.toInt(), event.y.toInt())) {
                        return true
                    }
                }
                // The style list gets the same check, reached only if the privacy check did not
                // already consume the touch.
                if (target.styleListView?.visibility == View.VISIBLE) {
                    val r = Rect()
                    target.styleListView?.getGlobalVisibleRect(r)
                    if (!r.contains(event.x.toInt(), event.y.toInt())) {
                        return true
                    }
                }
                false
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val target = target as WatermarkPersonalizedEditTextItemView
                // Swaps the item background between the pressed and normal drawables. Other
                // actions, such as move, leave it as it is, and false keeps the view's own
                // handling.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> target.setBackgroundResource(R.drawable.picture3d_editor_personalise_text_list_item_bg_pressed)
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> target.setBackgroundResource(R.drawable.picture3d_editor_personalise_text_list_item_bg)
                }
                false
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                val target = target as PhotoItemHolder
                // A null photo slot or gesture gives false, so the event is not consumed;
                // otherwise the gesture's onTouchEvent result decides.
                target.photoSlot?.gesture?.onTouchEvent(event) == true
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val target = target as EditorAiFilterUIController
                // Outside manage state, every event goes straight to the view.
                if (target.isManageState()) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // A flag on the list view records that the down landed outside the
                            // manage rectangle, and the matching up reads that flag.
                            if (!target.listView.getManageRect().contains(event.rawX.toInt(), event.rawY.toInt())) {
                                target.listView.isDownOutManageRect = true
                            }
                            // A down in manage state is consumed and never reaches
                            // view.onTouchEvent.
                            return true
                        }
                        MotionEvent.ACTION_UP -> {
                            // Manage state ends only when both the down and the up fall outside
                            // the manage rectangle. For example, a down outside followed by an up
                            // inside keeps manage state.
                            if (target.listView.isDownOutManageRect) {
                                if (!target.listView.getManageRect().contains(event.rawX.toInt(), event.rawY.toInt())) {
                                    target.setManageState(false)
                                }
                            }
                            // The flag is cleared on every up in manage state so the next gesture
                            // starts unset, and the up still goes on to view.onTouchEvent.
                            target.listView.isDownOutManageRect = false
                        }
                    }
                }
                // Moves in manage state and every event outside it are handled by the view, and
                // its result is returned.
                view.onTouchEvent(event)
            }
            10 -> {
                @Suppress("UNCHECKED_CAST")
                val target = target as AiIDPhotoSizeMenuDataAdapter.PhotoSizeViewHolder
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Press animations run on down and on up or cancel; other actions are only
                        // logged. False leaves the view's own handling intact.
                        target.doDownPressAnim()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        target.doUpPressAnim()
                    }
                    else -> {
                        GLog.d("AiIDPhotoSizeMenuDataAdapter", "onTouch: action:${event.action}")
                    }
                }
                false
            }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val target = target as EditorMosaicUIController
                // The controller's own popup field is passed to its dismiss method, so any touch
                // closes the seek bar popup without consuming the event.
                target.dismissSeekBarPopup(target.mSeekBarPopup)
                false
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                TimelineFrameLayout.onHeaderTouch(target as TimelineFrameLayout, view, event)
                // Any return value of onHeaderTouch is ignored, and the event is always reported
                // as consumed.
                true
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as VideoTimeAnimFrameLayout).feedbackHelper?.let { it.enablePressFeedback(event) }
                false
            }
        }
    }
}
