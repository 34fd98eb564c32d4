/*
 * Builds the photo page's enter and exit transitions from the launch bundle whenever that bundle
 * carries an "open-animation-rect" entry. make reads the animation flags, an optional thumbnail
 * bitmap passed as a binder, the item path and the position-controller keys, then packs them into
 * a Transition whose enter side is a fixed AnimationState and whose exit side is a
 * DownloadingInfo. DownloadingInfo keeps mutable focus state: notifyCurrentFocusPageChanged
 * records the focused index and path, and reading thumbnailPositions uses that state to ask the
 * main DM for the matching thumbnail rectangle, caching the result until the focus moves. Both
 * states share the companion's two interpolators.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments.transition

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Size

import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toLocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.multiprocess.ITransBitmap
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel

/**
 * The context is used only to wrap the received bitmap in a BitmapDrawable with the app's
 * resources.
 */
class InternalPageTransitionMaker(private val context: Context) : PhotoTransitionMaker {

    companion object {
        /**
         * Fallback item size, used when the media item or its local counterpart cannot be
         * resolved.
         */
        const val DEFAULT_WIDTH = 1080
        const val DEFAULT_HEIGHT = 1920
        /**
         * Sentinel for the focus fields of DownloadingInfo and for a failed getItemIndex lookup.
         */
        const val INVALID_INDEX = -1
        /**
         * Held in the companion, so one interpolator instance of each kind is shared by every
         * state object built here.
         */
        private val backgroundInterpolator = COUIMoveEaseInterpolator()
        private val thumbnailInterpolator = COUIMoveEaseInterpolator()
    }

    override fun chooseTransitionMaker(
        intent: Intent,
        bundle: Bundle,
        invokeFrom: PhotoInputArgumentsViewModel.InvokeFrom
    ): Boolean {
        // Acceptance depends only on the key being present, not on intent or invokeFrom; the rect
        // itself may still be missing, which make turns into an empty Rect.
        return bundle.containsKey("open-animation-rect")
    }

    override fun make(intent: Intent, bundle: Bundle): PhotoInputArgumentsViewModel.Transition {
        val animate = bundle.getBoolean("key_enter_photo_animate", false)
        val exitAnimate = bundle.getBoolean("close_camera_enter_anim", false)
        // Falls back to an empty string because DownloadingInfo takes a non-null key, while the
        // same entry read again below stays nullable.
        val parentThumbPositionGetterKey = bundle.getString("position_controller") ?: ""

        // Any exception from the binder conversion or the remote bitmap fetch becomes a failure
        // result, so a bad binder yields a null thumbnail instead of a crash; a missing binder is
        // a success holding null.
        val requestThumbnail = kotlin.runCatching {
            bundle.getBinder("transition_thumbnail")?.let {
                ITransBitmap.Stub.asInterface(it)
            }?.bitmap?.let { BitmapDrawable(context.resources, it) }
        }

        requestThumbnail.exceptionOrNull()?.let { onFailure ->
            GLog.w("InternalPageTransitionMaker") { "[make] get enterThumbnail onFailure=$onFailure" }
        }
        val enterThumbnail = requestThumbnail.getOrNull()
        GLog.d("InternalPageTransitionMaker") { "[make] enterThumbnail=$enterThumbnail" }

        val itemPath = Path.fromString(bundle.getString("media-item-path", ""))

        // The safe cast gives null for an absent object or one that is not a MediaItem, which
        // leads to the default size.
        val mediaItem = DataManager.peekMediaObject(itemPath) as? MediaItem

        // 旋转角取自原始项，宽高取自对应的本地项
        val thumbnailSize = mediaItem?.let { item ->
            item.toLocalMediaItem()?.let { localMediaItem ->
                if (item.rotation % 180 == 0) {
                    // A rotation of 0 or 180 keeps the local width and height as they are.
                    Size(localMediaItem.width, localMediaItem.height)
                } else {
                    // Quarter-turn rotations swap the sides, e.g. rotation 90 with a 4000x3000
                    // local item gives Size(3000, 4000).
                    Size(localMediaItem.height, localMediaItem.width)
                }
            }
        } ?: Size(DEFAULT_WIDTH, DEFAULT_HEIGHT)

        // Kept nullable and handed to both the Transition and the exit state, which reports focus
        // changes under it.
        val positionControllerKey = bundle.getString("position_controller")

        // The single animate flag drives both the enter animation and how the exit background is
        // chosen.
        return PhotoInputArgumentsViewModel.Transition(
            isEnterTransitionAnimationEnabled = animate,
            isExitTransitionAnimationEnabled = exitAnimate,
            positionControllerKey = positionControllerKey,
            enterTransition = AnimationState(
                animateEnter = animate,
                sourceBounds = bundle.getParcelable("open-animation-rect") ?: Rect(),
                thumbnail = enterThumbnail,
                itemSize = thumbnailSize
            ),
            exitTransition = DownloadingInfo(
                enterAnimate = animate,
                parentThumbPositionGetterKey = parentThumbPositionGetterKey,
                positionControllerKey = positionControllerKey
            )
        )
    }

    /** 进入动画状态 */
    class AnimationState(
        animateEnter: Boolean,
        sourceBounds: Rect,
        itemSize: Size,
        thumbnail: Drawable?
    ) : PageTransitionMaker() {
        /** Toolbar 、 ViewPager 等动画 */
        override val backgroundColors = if (animateEnter) {
            // With an animated entry the background goes from transparent to black.
            AnimationKeyParams(
                300L,
                0L,
                arrayOf(Color.valueOf(Color.TRANSPARENT), Color.valueOf(Color.BLACK)),
                interpolator = backgroundInterpolator
            )
        } else {
            // Without an animated entry both keys are black, so the background stays solid for the
            // same timing.
            AnimationKeyParams(
                300L,
                0L,
                arrayOf(Color.valueOf(Color.BLACK), Color.valueOf(Color.BLACK)),
                interpolator = backgroundInterpolator
            )
        }

        /**
         * The thumbnail moves from the caller's source bounds to an empty Rect, carrying the item
         * size and drawable with it.
         */
        override val thumbnailPositions: AnimationKeyParams<Rect> = AnimationKeyParams(
            300L,
            0L,
            arrayOf(sourceBounds, Rect()),
            interpolator = thumbnailInterpolator,
            itemSize = itemSize,
            thumbnail = thumbnail
        )
    }

    /** 退出动画状态，缩略图位置跟随当前焦点页更新 */
    class DownloadingInfo(
        enterAnimate: Boolean,
        private val parentThumbPositionGetterKey: String,
        private val positionControllerKey: String?
    ) :
        PageTransitionMaker() {

        /** Toolbar 、 ViewPager 等动画 */
        override val backgroundColors = if (enterAnimate) {
            // After an animated entry the exit fades the background from black to transparent;
            // otherwise it stays black.
            AnimationKeyParams(
                300L,
                0L,
                arrayOf(Color.valueOf(Color.BLACK), Color.valueOf(Color.TRANSPARENT)),
                interpolator = backgroundInterpolator
            )
        } else {
            AnimationKeyParams(
                300L,
                0L,
                arrayOf(Color.valueOf(Color.BLACK), Color.valueOf(Color.BLACK)),
                interpolator = backgroundInterpolator
            )
        }

        /**
         * Starts with no keys; it is returned unchanged until a read of thumbnailPositions finds
         * something to rebuild, e.g. before any focus is reported and when the path lookup also
         * fails.
         */
        private var cachedThumbnailPositions = AnimationKeyParams(animations = arrayOf<Rect>())

        /** 当前焦点页的索引 */
        private var currentIndex = INVALID_INDEX
        /** 上次 notifyCurrentFocusPageChanged 的索引 */
        private var lastNotifiedIndex = INVALID_INDEX
        /** 当前缩略图焦点 path */
        private var focusedPath: Path? = null
        /** 上次 thumbnailPositions 的索引 */
        private var lastThumbnailIndex = INVALID_INDEX

        /**
         * Reports only non-silent changes after the first recorded index and only when the index
         * differs from the last one reported; e.g. calls with 3, 5, 5 report nothing, then 5, then
         * nothing. Index and path are stored on every call.
         */
        override fun notifyCurrentFocusPageChanged(index: Int, path: Path?, silent: Boolean) {
            if (!silent //需要通知
                && currentIndex != INVALID_INDEX //不是初始化设置
                && lastNotifiedIndex != index //索引有变化
            ) {
                lastNotifiedIndex = index
                ApiDmManager.getMainDM().onPictureChanged(positionControllerKey, index)
            }
            currentIndex = index
            focusedPath = path
        }

        override val thumbnailPositions: AnimationKeyParams<Rect>
            get() {
                // True once the focus has moved since the cache was last built.
                val refresh = currentIndex != lastThumbnailIndex
                val index = ApiDmManager.getMainDM().getItemIndex(parentThumbPositionGetterKey, focusedPath)
                    .takeUnless { it == INVALID_INDEX } // 通过 Path 获取索引
                    ?: currentIndex // 当 Path 获取不到索引 index 时，就用 currentIndex 获取
                // A path-resolved index that differs from currentIndex forces a rebuild even
                // without a focus change, and keeps doing so on each read while they differ.
                if (refresh || index != currentIndex) {
                    // 获取该索引对应缩略图的位置
                    val rect = ApiDmManager.getMainDM()
                        .getItemPosition(parentThumbPositionGetterKey, index) ?: Rect()
                    // Stores currentIndex rather than the resolved index, so the next refresh
                    // check compares focus positions only.
                    lastThumbnailIndex = currentIndex
                    // The exit runs the other way from the enter: from an empty Rect to the
                    // parent's thumbnail rectangle, tagged with the resolved index.
                    cachedThumbnailPositions = AnimationKeyParams(
                        300L,
                        0L,
                        arrayOf(Rect(), rect),
                        index,
                        thumbnailInterpolator
                    )
                }
                return cachedThumbnailPositions
            }
    }
}
