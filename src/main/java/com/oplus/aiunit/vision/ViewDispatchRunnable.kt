/*
 * Holds a receiver, an int, an object argument and an index, and when run picks one action by that
 * index, casting receiver and payload to the types that action needs. The actions include sync
 * status updates, lifecycle-bound download cancellation, bottom menu sizing, adsorption callbacks,
 * watermark clip frame layout, mosaic button state, progress callbacks, listener dispatch and
 * lasso results. All four fields are fixed at construction, so running an instance again repeats
 * the same action with the same arguments. Each index must come with matching receiver and payload
 * types, because a non-null value of the wrong type makes the `as` cast throw.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig
import com.oplus.gallery.cshot_page.widget.CShotAppUiObserverCheckBox
import com.oplus.gallery.foundation.database.util.LocalInsertStateUtils
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.ProjectionPlayerHelper
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.StatusType
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.CloudMediaBitmapRequester
import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoBottomMenuDecoration
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustmentSection
import com.oplus.gallery.photoeditor.editingvvm.beauty.BeautySection
import com.oplus.gallery.photoeditor.editingvvm.blur.BlurSection
import com.oplus.gallery.photoeditor.editingvvm.filter.FilterSection
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkSection
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.widget.DownloadState
import com.oplus.gallery.pictureeditorpage.app.adjustment.EditorAdjustmentUIController
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.beauty.EditorAiIDPhotoBeautyUIController
import com.oplus.gallery.pictureeditorpage.app.beauty.EditorBeautyUIController
import com.oplus.gallery.pictureeditorpage.app.blur.EditorBlurringUIController
import com.oplus.gallery.pictureeditorpage.app.filter.EditorFilterUIController
import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController
import com.oplus.gallery.pictureeditorpage.app.portraitblur.EditorPortraitBlurUIController
import com.oplus.gallery.pictureeditorpage.app.watermark.EditorWatermarkUIController
import com.oplus.gallery.searchpage.SearchRecommendFragment
import com.oplus.meowaigc.PluginLog
import com.oplus.meowaigc.client.InpaintClient
import com.oplus.meowaigc.client.SegmentationClient
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.toast
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitLassoMenuCopy

import java.util.concurrent.CopyOnWriteArraySet

import kotlin.jvm.internal.Ref

/**
 * Runnable that performs one of several posted actions, chosen by [index],
 * on [receiver] with the int argument [value] and the object [payload].
 */
class ViewDispatchRunnable(
    @JvmField val receiver: Any?,
    @JvmField val value: Int,
    @JvmField val payload: Any?,
    @JvmField val index: Int,
) : Runnable {

    /**
     * Takes the object before the int and forwards both in the primary constructor's order, so
     * either argument order builds the same instance.
     */
    constructor(receiver: Any?, payload: Any?, value: Int, index: Int) : this(receiver, value, payload, index)

    override fun run() {
        // Indexes 2 to 25 each have a branch. Every other index, including 0, 1 and anything above
        // 25, falls to the final else and is handled as a lasso menu popup.
        when (index) {
            2 -> {
                // The element type of the set is not checked at runtime. Only the cast to Set is
                // checked, and a null payload passes through.
                @Suppress("UNCHECKED_CAST")
                (receiver as AlbumAllowListConfig).updateAlbumSetInDb(
                    payload as Set<Int>?,
                    value,
                )
            }

            // The check box is passed both as the payload and as the last argument, with the
            // receiver as a ViewGroup and value passed on unchanged.
            3 -> (payload as CShotAppUiObserverCheckBox).let { checkBox ->
                checkBox.adjustLayoutMargins(receiver as ViewGroup, value, checkBox)
            }

            // The activity may be null at this cast, and value is passed on unchanged.
            4 -> (receiver as ProjectionPlayerHelper).startDevicesListActivityForResult(
                payload as Activity?,
                value,
            )

            5 -> {
                val manager = receiver as CloudSyncStatusManager
                val statusType = payload as StatusType?

                GLog.d("CloudSyncStatusManager", "onStatusChange type:$statusType, result:$value")
                manager.updateStatusAndDealChange(
                    statusType,
                    value,
                )
                LocalInsertStateUtils.resetInsertStatus()
            }

            6 -> {
                val requester = payload as CloudMediaBitmapRequester
                (receiver as Lifecycle).addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        // The requester's debug flag is read at destroy time, not at registration.
                        if (requester.debug) GLog.d("CloudMediaBitmapRequester", "[onDestroy] cancel download ${requester.originalResource}")
                        ApiDmManager.cloudSyncDM.cancelFileTask(value)
                    }
                })
            }

            7 -> {
                val decoration = receiver as PhotoBottomMenuDecoration
                val bottomMenu = payload as View
                // Holding the lock makes the zero check, the one-time assignment and the read of
                // bottomMenuHeight a single step.
                synchronized(decoration.bottomMenuHeightLock) {
                    // The menu's own height is measured once; the extra height is added on top of it.
                    if (decoration.bottomMenuHeight == 0) {
                        decoration.bottomMenuHeight = bottomMenu.measuredHeight
                    }
                    val menuHeight = decoration.bottomMenuHeight
                    // If the menu has not been measured yet its height is still 0, and the layout
                    // is left unchanged until a later run.
                    if (menuHeight != 0) {
                        // For example, a stored menu height of 160 and a value of 48 give a target
                        // height of 208.
                        val targetHeight = value + menuHeight
                        // Layout params are reassigned only when the height really differs, so an
                        // unchanged height triggers no new layout request.
                        if (targetHeight != bottomMenu.height) {
                            val layoutParams = bottomMenu.layoutParams as ViewGroup.LayoutParams
                            layoutParams.height = targetHeight
                            bottomMenu.layoutParams = layoutParams
                        }
                    }
                }
            }

            // Indexes 8 to 11 pass a non-null view and value to each section's adsorptionComplete,
            // and a null payload throws at the cast.
            8 -> (receiver as AdjustmentSection).adsorptionComplete(payload as View, value)

            9 -> (receiver as BeautySection).adsorptionComplete(payload as View, value)

            10 -> (receiver as BlurSection).adsorptionComplete(payload as View, value)

            11 -> (receiver as FilterSection).adsorptionComplete(payload as View, value)

            12 -> {
                val section = receiver as WatermarkSection
                val textureSize = payload as Size
                // The animator is looked up on the bus by key. If none is found the whole branch
                // does nothing, and openListType is not set either.
                val animator = section.vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")
                if (animator != null) {
                    val clipFrameView = section.clipFrameView
                    // The clip frame is set up and attached only when it exists, but the list type
                    // and bounds are still computed without it.
                    if (clipFrameView != null) {
                        clipFrameView.setDisplayRect(animator.displayRect)
                        clipFrameView.updateClipRect(animator.finalDrawingOutBound)
                        // The compare button is found in the section bus's root view and passed
                        // along with the clip frame.
                        section.addExtraViewToBaseUIView(
                            clipFrameView,
                            section.sectionBus.rootView
                                .findViewById<View>(com.oplus.gallery.photoeditor.R.id.compare_button),
                        )
                    }
                    section.openListType = value
                    // Two separate copies of the final bound are made, so the texture bound can be
                    // changed without touching the drawing bound or the animator's own rect.
                    val drawingBound = RectF()
                    drawingBound.set(animator.finalDrawingOutBound)
                    val textureBound = RectF()
                    textureBound.set(animator.finalDrawingOutBound)
                    // Keep the drawing width and fit the bottom to the texture's aspect ratio.
                    val scale = textureBound.width() / textureSize.width
                    val top = textureBound.top
                    // For example, a bound with top 100 and width 1000 and a 2000 x 1500 texture
                    // give a scale of 0.5 and a bottom of 1500 × 0.5 + 100 = 850.
                    textureBound.bottom = textureSize.height * scale + top
                    // The unchanged drawing bound and the fitted texture bound are passed, with
                    // the animator, size and value, to a MultiTaskRunnable posted through the
                    // section.
                    section.post(
                        MultiTaskRunnable(animator, textureSize, value, drawingBound, section, textureBound)
                    )
                }
            }

            // Indexes 13 to 17 do the same for the editor UI controllers. Indexes 13, 15, 16 and
            // 17 accept a null view, while 14 requires one.
            13 -> (receiver as EditorAdjustmentUIController).adsorptionComplete(payload as View?, value)

            14 -> (receiver as EditorAiIDPhotoBeautyUIController).adsorptionComplete(payload as View, value)

            15 -> (receiver as EditorBeautyUIController).adsorptionComplete(payload as View?, value)

            16 -> (receiver as EditorBlurringUIController).adsorptionComplete(payload as View?, value)

            17 -> (receiver as EditorFilterUIController).adsorptionComplete(payload as View?, value)

            18 -> {
                val controller = receiver as EditorMosaicUIController
                val drawable = payload as Drawable?
                controller.mAutoMosaicBtn.setText(
                    controller.mResources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_auto)
                )
                // On every run the button is reset to the auto text, the wait state, the given
                // icon and the padding before its enabled state is decided.
                controller.mAutoMosaicBtn.state = DownloadState.STATE_DOWNLOAD_WAIT
                controller.mAutoMosaicBtn.setCompoundDrawables(drawable, null, null, null)
                controller.mAutoMosaicBtn.setCompoundDrawablePadding(
                    controller.mContext.resources.getDimensionPixelSize(
                        com.oplus.gallery.photoeditor.R.dimen.picture3d_mosaic_download_btn_drawable_padding
                    )
                )
                // Only a value of 115 dims the button with the disable alpha and disables it. Any
                // other value restores the default alpha and enables it.
                if (value == 115) {
                    controller.mAutoMosaicBtn.setAlpha(
                        controller.mResources.getFloat(com.oplus.gallery.basebiz.R.dimen.base_editor_menu_state_disable_alpha)
                    )
                    controller.mAutoMosaicBtn.setEnabled(false)
                } else {
                    controller.mAutoMosaicBtn.setAlpha(
                        controller.mResources.getFloat(com.oplus.gallery.basebiz.R.dimen.base_editor_menu_state_default_alpha)
                    )
                    controller.mAutoMosaicBtn.setEnabled(true)
                }
            }

            19 -> {
                val controller = receiver as EditorPortraitBlurUIController
                val ruleScrollerView = controller.mRuleScrollerView
                // Without a scroller view only the value text is updated. With one, the scroller
                // is enabled and both its default index and current value are set to value.
                if (ruleScrollerView != null) {
                    ruleScrollerView.isEnabled = true
                    ruleScrollerView.setDefaultIndex(value)
                    ruleScrollerView.setCurrentValue(value)
                }
                controller.updateValueText(payload as Float?)
            }

            20 -> {
                val controller = receiver as EditorWatermarkUIController
                val texture = payload as Texture
                // Unlike index 12, the animator comes straight from the editor state and the clip
                // frame is always added, with no null checks here.
                val gestureAnimator = controller.mEditorState.gestureAnimator
                controller.clipFrameView.setDisplayRect(gestureAnimator.displayRect)
                controller.clipFrameView.updateClipRect(gestureAnimator.finalDrawingOutBound)
                controller.addExtraViewToRootView(controller.clipFrameView, false, true)
                // The clip frame is marked as added right after it is attached to the root view.
                controller.isClipFrameAdded = true
                controller.openListType = value
                // A value of 1 keeps the current texture, and any other value stores this texture
                // as current.
                if (value != 1) {
                    controller.currentTexture = texture
                }
                val drawingBound = RectF()
                drawingBound.set(gestureAnimator.finalDrawingOutBound)
                val textureBound = RectF()
                textureBound.set(gestureAnimator.finalDrawingOutBound)
                // Keep the drawing width and fit the bottom to the texture's aspect ratio.
                val scale = textureBound.width() / texture.width
                val top = textureBound.top
                // The same fit as index 12, but using the texture's own width and height.
                textureBound.bottom = texture.height * scale + top
                controller.post(
                    MultiTaskRunnable(value, controller, texture, gestureAnimator, drawingBound, textureBound)
                )
                // Bringing the toolbar and then the title bar to the front after the clip frame is
                // added keeps them above it in their parent's child order.
                controller.toolbarLayout.bringToFront()
                controller.mTitleBarContainer.bringToFront()
                // A value of 2 also clears the pending open-list flag, and other values leave it
                // as it is.
                if (value == 2) {
                    controller.pendingOpenList = false
                }
            }

            21 -> {
                val loader = receiver as SearchRecommendFragment.RecommendResultLoader
                // Forwards the string result and value to the done listener, together with the
                // recommendation, group type and item info stored on the loader.
                loader.mDoneListener.onRecommendResulted(
                    payload as String?,
                    value,
                    loader.mRecommend,
                    loader.mGroupType,
                    loader.mItemInfo,
                )
            }

            22 -> {
                // A null callback is skipped. Any Throwable from onProgress is caught and only its
                // message is logged, so the failure does not leave run.
                val callback = receiver as InpaintClient.PaintingCallback?
                if (callback != null) {
                    try {
                        callback.onProgress(value)
                    } catch (e: Throwable) {
                        PluginLog.e("InpaintDetector", "updateProgress() error " + e.message)
                    }
                }
            }

            23 -> {
                // Handled the same way as index 22, but for the segmentation callback and logged
                // under its own tag.
                val callback = receiver as SegmentationClient.SegmentationCallback?
                if (callback != null) {
                    try {
                        callback.onProgress(value)
                    } catch (e: Throwable) {
                        PluginLog.e("SegmentationDetect", "updateProgress() error " + e.message)
                    }
                }
            }

            24 -> {
                // The set, value and event are passed straight to ListenerSet.b. Both the set and
                // the event may be null at these casts.
                com.oplus.tbl.exoplayer2.util.ListenerSet.b(
                    receiver as CopyOnWriteArraySet<*>?,
                    value,
                    payload as com.oplus.tbl.exoplayer2.util.ListenerSet.Event<*>?,
                )
            }

            25 -> {
                val operation = receiver as PaintView.LassoOperation
                val toolkit = payload as Toolkit
                // Copy and Cut notify the lasso menu helper only when one is present, Save shows a
                // toast chosen by value, and other operations do nothing.
                when (operation) {
                    PaintView.LassoOperation.Copy -> toolkit.lassoMenuHelper?.lassoCopyFinish()
                    PaintView.LassoOperation.Cut -> toolkit.lassoMenuHelper?.lassoCutFinish()
                    PaintView.LassoOperation.Save ->
                        if (value == 0) {
                            toast(
                                toolkit.paintView!!.context, com.valberen.vfxsdk.doodleengine.R.string.de_toolkit_save_to_local
                            )
                        } else {
                            toast(
                                toolkit.paintView!!.context, com.valberen.vfxsdk.doodleengine.R.string.de_toolkit_save_failed
                            )
                        }

                    else -> Unit
                }
            }

            else -> {
                // Any index without its own branch needs a DeToolkitLassoMenuCopy receiver and an
                // IntRef payload, or the cast throws.
                val menuCopy = receiver as DeToolkitLassoMenuCopy
                val yOffset = payload as Ref.IntRef
                // The popup is anchored to the menu's own paint view, with value and the IntRef's
                // element, read at run time, as the two offsets.
                menuCopy.showAsDropDown(menuCopy.paintView, value, yOffset.element)
            }
        }
    }
}
