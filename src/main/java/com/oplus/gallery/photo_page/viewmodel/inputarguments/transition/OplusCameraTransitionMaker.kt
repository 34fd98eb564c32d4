/*
 * Builds the page transitions for a photo page opened from the camera, reading the camera's launch
 * intent and bundle into one Transition with an enter maker and an exit maker. make() first picks
 * a source area, taking the thumbnail rect over the pivot point and the pivot point over an empty
 * area, and records which one it took in a CameraSourceBounds. The two nested PageTransitionMaker
 * subclasses hold lambdas that close over that choice, so the activity animation and source bounds
 * are worked out only when makeActivityTransition is called with the current surface rotation.
 * Thumbnail rects for each rotation are kept in a map on the maker instance and are shared by
 * every later call. Exit animation resources are picked by matching the pivot, rotated to the
 * current orientation, against a table of normalized points.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments.transition

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.Surface
import android.view.animation.PathInterpolator
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.BuildConfig
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel.InvokeFrom
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel.Transition
import com.oplus.gallery.photo_page.viewmodel.inputarguments.transition.PageTransitionMaker.PageActivityTransition
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Chosen for launches whose parent page is the camera, and turns the camera's intent extras into
 * enter and exit transitions.
 */
class OplusCameraTransitionMaker : PhotoTransitionMaker {
    companion object {
        /**
         * Cubic Bezier curves shared by both nested makers: the move curve drives thumbnail
         * position changes and the fade curve drives background colour fades.
         */
        private val moveInterpolator = PathInterpolator(0.3F, 0.0F, 0.1F, 1.0F)
        private val fadeInterpolator = PathInterpolator(0.3F, 0.0F, 0.67F, 1.0F)
    }

    /**
     * Table of normalized source points, each paired with the exit animation for that position and
     * rotation; only points within 0.01 of the rotated pivot are matched.
     */
    private val exitAnimations = arrayOf(
        /* 竖屏正常旋转角度 */
        ExitAnimation(PointF(0.14F, 0.915F), R.anim.picture3d_op_back_to_camera_normal),
        ExitAnimation(PointF(0.86F, 0.915F), R.anim.picture3d_op_back_to_camera_rtl),
        /* 横屏 90° */
        ExitAnimation(PointF(0.915F, 0.86F), R.anim.picture3d_op_back_to_camera_normal_90),
        ExitAnimation(PointF(0.915F, 0.14F), R.anim.picture3d_op_back_to_camera_rtl_90),
        /* 横屏 270° */
        ExitAnimation(PointF(0.085F, 0.14F), R.anim.picture3d_op_back_to_camera_normal_270),
        ExitAnimation(PointF(0.085F, 0.86F), R.anim.picture3d_op_back_to_camera_rtl_270),
        ExitAnimation(PointF(0.105F, 0.112F), R.anim.picture3d_op_back_to_camera_movie_mode),
        ExitAnimation(PointF(0.112F, 0.895F), R.anim.picture3d_op_back_to_camera_movie_mode_90),
        ExitAnimation(PointF(0.888F, 0.105F), R.anim.picture3d_op_back_to_camera_movie_mode_270),
        /* ops正常/rtl旋转角度 */
        ExitAnimation(PointF(0.926F, 0.883F), R.anim.picture3d_ops_back_to_camera_normal),
        ExitAnimation(PointF(0.883F, 0.074F), R.anim.picture3d_ops_back_to_camera_normal_90),
        ExitAnimation(PointF(0.117F, 0.926F), R.anim.picture3d_ops_back_to_camera_normal_270),
        ExitAnimation(PointF(0.074F, 0.883F), R.anim.picture3d_ops_back_to_camera_rtl),
        ExitAnimation(PointF(0.883F, 0.926F), R.anim.picture3d_ops_back_to_camera_rtl_90),
        ExitAnimation(PointF(0.117F, 0.074F), R.anim.picture3d_ops_back_to_camera_rtl_270),
    )

    /**
     * Thumbnail rect for each Surface rotation. It lives as long as the maker, so a rect recorded
     * by an earlier make() stays until a later intent overwrites it.
     */
    private val thumbnailRects by lazy { hashMapOf<Int, Rect>() }

    /**
     * Its NaN point is never compared; only its resource id is used, as the fallback when no table
     * entry matches.
     */
    private val defaultExitAnimation = ExitAnimation(
        PointF(Float.NaN, Float.NaN),
        R.anim.oplus_rounded_corners_anim_picture3d_op_back_to_camera_normal
    )

    private fun makeEnterFromCameraAnimation(): Int {
        return R.anim.picture3d_camera_fade_in
    }

    // 根据来源点匹配最接近的退出动画
    private fun makeExitToCameraAnimation(pivot: PointF, orientation: Int): Int {
        // Walks the table in order and returns the first entry that matches. For example, pivot
        // (0.14, 0.915) at ROTATION_90 rotates to (0.915, 0.86), which is the third entry, and at
        // ROTATION_270 it rotates to (0.085, 0.14), the fifth.
        exitAnimations.forEach { exit ->
            val transformedPivot = pivot.rotate(orientation)
            val distance = sqrt((transformedPivot.x - exit.sourcePoint.x).pow(2) + (transformedPivot.y - exit.sourcePoint.y).pow(2))
            if (distance < 0.01F) {
                return exit.animationResId
            }
        }
        // No match: the rounded-corner default, or 0 when the BuildConfig edition flag is set.
        return if (!BuildConfig.isRealmeEdition) {
            defaultExitAnimation.animationResId
        } else {
            0
        }
    }

    // 按屏幕旋转方向转换归一化坐标
    private fun PointF.rotate(orientation: Int): PointF {
        // Maps a normalized point (0..1 on both axes) into the rotated frame; ROTATION_0,
        // ROTATION_180 and any other value return the same instance unchanged.
        return when (orientation) {
            Surface.ROTATION_90 -> PointF(y, 1 - x)
            Surface.ROTATION_270 -> PointF(1 - y, x)
            else -> this
        }
    }

    override fun chooseTransitionMaker(intent: Intent, bundle: Bundle, invokeFrom: InvokeFrom): Boolean {
        return invokeFrom.parentPage == "from_camera"
    }

    override fun make(intent: Intent, bundle: Bundle): Transition {
        // A binder passed under the camera input token turns off the black-background enter, the
        // black-background exit, the thumbnail exit and the fade-out below.
        val specifiedFileDescriptor = IntentUtils.getBinderExtra(intent, "com.oplus.camera.inputtoken") != null
        val forceFinishActivity = bundle.getBoolean("key_force_finish_activity", false)
        val enterPageWithAnimation = bundle.getBoolean("key_enter_photo_animate", false)
        // The enter animation needs both no token and the bundle's enter flag.
        val enterPageWithBlackBackground = !specifiedFileDescriptor && enterPageWithAnimation
        val isActivityTransparent = IntentUtils.getBooleanExtra(intent, "isActivityTransparent", false)
        // A transparent activity alone is enough to enable the closing animation; otherwise it
        // comes from the bundle flag.
        val closeCameraPageWithAnimation = isActivityTransparent || bundle.getBoolean("close_camera_enter_anim", false)
        val exitPageWithBlackBackground = !specifiedFileDescriptor && closeCameraPageWithAnimation
        val exitPageWithThumbnailAnimation = !specifiedFileDescriptor
        val exitPageWithFadeOut = !specifiedFileDescriptor && closeCameraPageWithAnimation
        // Exit duration falls back to 300 ms, and the corner radii and interrupt distance fall
        // back to 0, when the camera sends nothing.
        val exitPageAnimationDuration = intent.getLongExtra("ThumbnailBarExitAnimationDuration", 300L)
        val cornerRadiusX = IntentUtils.getIntExtra(intent, "ThumbnailBarCornerX", 0).toFloat()
        val cornerRadiusY = IntentUtils.getIntExtra(intent, "ThumbnailBarCornerY", 0).toFloat()
        val interruptDistance = IntentUtils.getIntExtra(intent, "ThumbnailInterruptAnimationDistance", 0)
        val pivotX = intent.getFloatExtra("animation_pivotX", Float.NaN)
        val pivotY = intent.getFloatExtra("animation_pivotY", Float.NaN)

        // The rect keyed by orientation 270 is stored under ROTATION_90 and the one keyed 90 under
        // ROTATION_270, to match how rotate() maps points.
        IntentUtils.getParcelableExtra<Rect>(intent, "ThumbnailRectOrientation270")?.let { thumbnailRects[Surface.ROTATION_90] = it }
        IntentUtils.getParcelableExtra<Rect>(intent, "ThumbnailRectOrientation90")?.let { thumbnailRects[Surface.ROTATION_270] = it }

        val thumbnailBounds = IntentUtils.getParcelableExtra<Rect>(intent, "ThumbnailRect")
        val sourceBounds = when {
            // 通过Camera的缩略图位置区域来作为Photo的角标进入和退出动画的来源/眼睛位置
            thumbnailBounds != null -> {
                // The unrotated thumbnail rect also becomes the ROTATION_0 entry that the exit
                // bounds lookup reads.
                thumbnailRects[Surface.ROTATION_0] = thumbnailBounds
                CameraSourceBounds(RectF(thumbnailBounds), DownloadingInfo.BOUNDS)
            }
            // 通过Camera的点击缩略图指定的焦点位置来作为Picture3D到Photo的页面间动画固定眼睛位置的补充方案
            !pivotX.isNaN() && !pivotY.isNaN() -> CameraSourceBounds(RectF(pivotX - 0F, pivotY - 0F, pivotX + 0F, pivotY + 0F), DownloadingInfo.PIVOT)
            // 如果都没有，则使用空的来源区域
            else -> CameraSourceBounds(PageActivityTransition.emptySourceBounds(), DownloadingInfo.UNDEFINED)
        }
        // Both enable flags reuse the background decisions, so the camera token disables both page
        // transitions.
        return Transition(
            remoteSourceBounds = sourceBounds.rect,
            isEnterTransitionAnimationEnabled = enterPageWithBlackBackground,
            isExitTransitionAnimationEnabled = exitPageWithBlackBackground,
            positionControllerKey = bundle.getString("position_controller"),
            isForceFinishActivity = forceFinishActivity,
            enterTransition = GoogleUpdateRequiredInfo(
                isEnterPhotoAnimated = enterPageWithBlackBackground,
                duration = if (isActivityTransparent) 0L else 300L,
                actualAnimationResIdProvider = { makeEnterFromCameraAnimation() },
                actualSourceBoundsProvider = {
                    if (sourceBounds.rect === PageActivityTransition.emptySourceBounds()) {
                        PageActivityTransition.emptySourceBounds()
                    } else {
                        // A pivot or thumbnail centre is rotated to the current orientation and
                        // handed over as a zero-size rect.
                        val pivot = PointF(sourceBounds.rect.centerX(), sourceBounds.rect.centerY()).rotate(it)
                        RectF(pivot.x - 0F, pivot.y - 0F, pivot.x + 0F, pivot.y + 0F)
                    }
                },
            ),
            exitTransition = GoogleAppDisabledInfo(
                isThumbnailAnimated = exitPageWithThumbnailAnimation,
                isFadeOut = exitPageWithFadeOut,
                duration = exitPageAnimationDuration,
                cornerRadiusX = cornerRadiusX,
                cornerRadiusY = cornerRadiusY,
                interruptDistance = interruptDistance,
                actualAnimationResIdProvider = {
                    if (sourceBounds.type == DownloadingInfo.BOUNDS) {
                        // Thumbnail-bounds sources return 0 instead of a matched resource id and
                        // leave the exit to the bounds provider.
                        0
                    } else {
                        val pivot = PointF(sourceBounds.rect.centerX(), sourceBounds.rect.centerY())
                        makeExitToCameraAnimation(pivot, it)
                    }
                },
                actualSourceBoundsProvider = {
                    when (sourceBounds.type) {
                        DownloadingInfo.UNDEFINED -> PageActivityTransition.emptySourceBounds()
                        // Uses the rect recorded for this rotation when there is one, otherwise
                        // the original unrotated thumbnail rect.
                        DownloadingInfo.BOUNDS -> thumbnailRects[it]?.let { rect -> RectF(rect) } ?: sourceBounds.rect
                        DownloadingInfo.PIVOT -> {
                            val pivot = PointF(sourceBounds.rect.centerX(), sourceBounds.rect.centerY()).rotate(it)
                            RectF(pivot.x - 0F, pivot.y - 0F, pivot.x + 0F, pivot.y + 0F)
                        }
                    }
                },
            ),
        )
    }

    /**
     * 相机传入的动画来源区域
     * ### 来源按优先级说明：
     * 1. ThumbnailRect, ThumbnailRectOrientationxxx：缩略图区域
     * 2. 焦点位置（animation_pivotX, animation_pivotY），备选解
     */
    data class CameraSourceBounds(
        val rect: RectF,
        val type: DownloadingInfo,
    )

    /**
     * Records which camera extra produced the source rect, so the exit lambdas can choose between
     * the table lookup and the recorded rects.
     */
    enum class DownloadingInfo {
        UNDEFINED,
        PIVOT,
        BOUNDS,
    }

    /**
     * One table row: a normalized pivot position and the exit animation resource used for it.
     */
    private data class ExitAnimation(
        val sourcePoint: PointF,
        val animationResId: Int,
    )

    private class GoogleUpdateRequiredInfo(
        isEnterPhotoAnimated: Boolean,
        duration: Long,
        private val actualAnimationResIdProvider: (orientation: Int) -> Int,
        private val actualSourceBoundsProvider: (orientation: Int) -> RectF,
    ) : PageTransitionMaker() {
        /**
         * An animated enter fades the background from transparent to black over the duration;
         * otherwise it stays black with the default interpolator.
         */
        override val backgroundColors = if (isEnterPhotoAnimated) {
            AnimationKeyParams(
                duration,
                0L,
                arrayOf(Color.valueOf(Color.TRANSPARENT), Color.valueOf(Color.BLACK)),
                interpolator = fadeInterpolator,
            )
        } else {
            AnimationKeyParams(
                duration,
                0L,
                arrayOf(Color.valueOf(Color.BLACK), Color.valueOf(Color.BLACK)),
            )
        }
        /**
         * Start and end positions are both empty Rects.
         */
        override val thumbnailPositions = AnimationKeyParams(
            duration,
            0L,
            arrayOf(Rect(), Rect()),
            interpolator = moveInterpolator,
        )

        /**
         * Resolves the resource and bounds lazily for the rotation at hand by calling the lambdas
         * built in make().
         */
        override fun makeActivityTransition(context: Context, orientation: Int): PageActivityTransition {
            return PageActivityTransition(
                surfaceRotation = orientation,
                transition = actualAnimationResIdProvider(orientation),
                sourceBounds = actualSourceBoundsProvider(orientation),
            )
        }
    }

    private class GoogleAppDisabledInfo(
        val isThumbnailAnimated: Boolean,
        isFadeOut: Boolean,
        duration: Long,
        cornerRadiusX: Float,
        cornerRadiusY: Float,
        interruptDistance: Int,
        private val actualAnimationResIdProvider: (orientation: Int) -> Int,
        private val actualSourceBoundsProvider: (orientation: Int) -> RectF,
    ) : PageTransitionMaker() {
        /**
         * The background always runs for 300 ms, whatever the exit duration passed in; a fade-out
         * goes from black to transparent, and otherwise the background stays black with the ease
         * curve.
         */
        override val backgroundColors = AnimationKeyParams(
            300L,
            0L,
            if (isFadeOut) {
                arrayOf(Color.valueOf(Color.BLACK), Color.valueOf(Color.TRANSPARENT))
            } else {
                arrayOf(Color.valueOf(Color.BLACK), Color.valueOf(Color.BLACK))
            },
            interpolator = if (isFadeOut) {
                fadeInterpolator
            } else {
                COUIEaseInterpolator()
            },
        )
        /**
         * Only the animated case carries the camera's duration, corner radii and interrupt
         * distance; the other case passes only the empty rect array.
         */
        override val thumbnailPositions = if (isThumbnailAnimated) {
            AnimationKeyParams(
                duration,
                0L,
                emptyArray<Rect>(),
                interpolator = moveInterpolator,
                thumbnailCornerRadiusX = cornerRadiusX,
                thumbnailCornerRadiusY = cornerRadiusY,
                interruptDistance = interruptDistance,
            )
        } else {
            AnimationKeyParams(
                animations = emptyArray<Rect>(),
            )
        }

        override fun makeActivityTransition(context: Context, orientation: Int): PageActivityTransition {
            // With thumbnail animation off, no resource and empty bounds are returned, and the
            // camera is not queried.
            if (!isThumbnailAnimated) {
                return PageActivityTransition(
                    surfaceRotation = orientation,
                    transition = 0,
                    sourceBounds = PageActivityTransition.emptySourceBounds(),
                )
            }
            // Asks the camera, through the IPC ability, for the current thumbnail region inside
            // use; the result is null if the application is not a GalleryApplication or the
            // ability is missing.
            val transitionThumbBounds = ((context.applicationContext as? GalleryApplication)?.getAppAbility(IIPCAbility::class.java)?.use {
                it.callCamera.loadTransitionThumbRegion(context)
            })
            // A region from the camera takes precedence over the source chosen in make(), and the
            // resource id is then 0; the table lookup runs only when the camera returns nothing.
            val animationResId = if (transitionThumbBounds == null) {
                actualAnimationResIdProvider(orientation)
            } else {
                0
            }
            val sourceBounds = transitionThumbBounds?.let { RectF(it) } ?: actualSourceBoundsProvider(orientation)
            return PageActivityTransition(
                surfaceRotation = orientation,
                transition = animationResId, sourceBounds = sourceBounds,
            )
        }
    }
}
