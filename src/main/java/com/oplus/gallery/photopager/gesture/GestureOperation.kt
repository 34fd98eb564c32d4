/*
 * Defines a closed set of singleton gesture states. Each state carries fixed flags that say which
 * other gestures are blocked while it is active, along with a replacement rule. canBeReplacedBy is
 * asked of the current state with a candidate state. The rule is one-way: ScaleOutOperation
 * accepts RotateOperation, but RotateOperation accepts only NoneOperation. Every state accepts
 * NoneOperation. NoneOperation and FreeToFlingOperation are the only states that accept any
 * candidate, including themselves.
 */
package com.oplus.gallery.photopager.gesture

/**
 * 手势流程操作, 通过第一个操作的手势判定来确定需要处理的后续逻辑
 *
 * 各种手势冲突处理机制和原理：
 *
 * 1. 单个手势：
 *         本机制主要通过 NoneOperation 完成手势的独占机制, 主要应用于 Swipe 手势和 FreeToFling 手势之间
 *         当一个手势产生一个 GestureOperation 的时候就将其他的手势通过 [forbidScrollHorizontally],
 *         [forbidScrollVertically], [forbidFling], [forbidRotate], [forbidScale], [forbidSwipe]
 *         禁用。降低手势的冲突
 *
 * 2. 多个手势：
 *         采用 [canBeReplacedBy] 来决定手势处理中切换到新的手势
 *         注意：由于部分特殊效果需要支持多指协同，比如旋转，缩放，不能直接将所有手势独占
 *         可以做到本身就不会同时产生的手势直接禁止不处理即可（比如 RotateOperation 和 SwipeOperation）
 */
sealed class GestureOperation(
    val forbidScrollHorizontally: Boolean = false,

    val forbidScrollVertically: Boolean = false,

    val forbidScroll: Boolean = false,

    val forbidFling: Boolean = false,

    val forbidSwipe: Boolean = false,

    val forbidRotate: Boolean = false,

    val forbidScale: Boolean = false,

    val forbidDoubleClick: Boolean = false
) {

    /**
     * Candidates are compared by identity against the singleton objects, so a new subclass is
     * refused by every state except NoneOperation and FreeToFlingOperation unless it is added to
     * their lists.
     */
    abstract fun canBeReplacedBy(other: GestureOperation): Boolean

    /**
     * Prints the nested object's simple name, for example "SwipeOperation", so logs show the state
     * without its flag values.
     */
    override fun toString(): String {
        return this::class.java.simpleName
    }

    /**
     * 无操作手势，占位用
     */
    object NoneOperation : GestureOperation(
        forbidScrollHorizontally = false,
        forbidScrollVertically = false,
        forbidScroll = true,
        forbidFling = true,
        forbidSwipe = true,
        forbidRotate = true,
        forbidScale = true,
        forbidDoubleClick = false
    ) {

        /**
         * Accepts any candidate, itself included; while it holds, scroll, fling, swipe, rotate and
         * scale are blocked, but the per-direction scroll flags and double click stay open.
         */
        override fun canBeReplacedBy(other: GestureOperation) = true
    }

    /**
     * 自由 fling 操作
     */
    object FreeToFlingOperation : GestureOperation(
        forbidScrollHorizontally = false,
        forbidScrollVertically = false,
        forbidScroll = true,
        forbidFling = false,
        forbidSwipe = false,
        forbidRotate = true,
        forbidScale = true,
        forbidDoubleClick = false
    ) {

        /**
         * Also accepts every candidate; compared with NoneOperation, it lifts only the fling and
         * swipe bans.
         */
        override fun canBeReplacedBy(other: GestureOperation) = true
    }

    /**
     * 自由滑動
     */
    object SwipeOperation : GestureOperation(
        forbidScrollHorizontally = false,
        forbidScrollVertically = true,
        forbidScroll = false,
        forbidFling = false,
        forbidSwipe = false,
        forbidRotate = true,
        forbidScale = true,
        forbidDoubleClick = true
    ) {

        /**
         * Multi-pointer states (DoublePointer, Rotate, ScaleIn, ScaleOut) can take over a swipe,
         * but ScrollOperation, the slide states and the zoom states cannot; vertical scroll stays
         * blocked meanwhile.
         */
        override fun canBeReplacedBy(other: GestureOperation) =
            other == DoublePointerOperation ||
                other == RotateOperation ||
                other == ScaleInOperation ||
                other == ScaleOutOperation ||
                other == NoneOperation
    }

    /**
     * 滑動
     */
    object ScrollOperation : GestureOperation(
        forbidScrollHorizontally = false,
        forbidScrollVertically = false,
        forbidScroll = false,
        forbidFling = false,
        forbidSwipe = true,
        forbidRotate = true,
        forbidScale = false,
        forbidDoubleClick = true
    ) {

        /**
         * A scroll may turn into either vertical slide state or DoublePointerOperation, but not
         * directly into Rotate or a Scale state, even though its flags leave scale unblocked.
         */
        override fun canBeReplacedBy(other: GestureOperation) =
            other == NoneOperation ||
                other == SlideDownForQuitOperation ||
                other == SlideUpForInfoOperation ||
                other == DoublePointerOperation
    }

    /**
     * 向下滑動手势退出
     */
    object SlideDownForQuitOperation : GestureOperation(
        forbidScrollHorizontally = true,
        forbidScrollVertically = false,
        forbidScroll = false,
        forbidFling = true,
        forbidSwipe = true,
        forbidRotate = true,
        forbidScale = false,
        forbidDoubleClick = true
    ) {

        /**
         * Only NoneOperation ends it, and horizontal scroll, fling and swipe stay blocked until
         * then.
         */
        override fun canBeReplacedBy(other: GestureOperation) =
            other == NoneOperation
    }

    /**
     * Has the same flags as SlideDownForQuitOperation except that fling stays allowed, and
     * likewise only NoneOperation replaces it.
     */
    object SlideUpForInfoOperation : GestureOperation(
        forbidScrollHorizontally = true,
        forbidScrollVertically = false,
        forbidScroll = false,
        forbidFling = false,
        forbidSwipe = true,
        forbidRotate = true,
        forbidScale = false,
        forbidDoubleClick = true
    ) {

        override fun canBeReplacedBy(other: GestureOperation) =
            other == NoneOperation
    }

    /**
     * 多指滑动
     */
    object DoublePointerOperation : GestureOperation(
        forbidScrollHorizontally = false,
        forbidScrollVertically = false,
        forbidScroll = false,
        forbidFling = false,
        forbidSwipe = true,
        forbidRotate = true,
        forbidScale = false,
        forbidDoubleClick = true
    ) {

        /**
         * Works as the hub for multi-pointer gestures: it can become Rotate, either Scale state or
         * either Zoom state, yet none of those states can return to it.
         */
        override fun canBeReplacedBy(other: GestureOperation) =
            other == NoneOperation ||
                other == RotateOperation ||
                other == ZoomInOperation ||
                other == ZoomOutOperation ||
                other == ScaleInOperation ||
                other == ScaleOutOperation
    }

    /**
     * 旋转
     */
    object RotateOperation : GestureOperation(
        forbidScrollHorizontally = false,
        forbidScrollVertically = false,
        forbidScroll = false,
        forbidFling = true,
        forbidSwipe = true,
        forbidRotate = false,
        forbidScale = false,
        forbidDoubleClick = true
    ) {

        /**
         * Stays in place until NoneOperation arrives: once rotating, no scale or pointer state can
         * take over, though its flags leave scale and scroll unblocked.
         */
        override fun canBeReplacedBy(other: GestureOperation) =
            other == NoneOperation
    }

    /**
     * 手指缩放缩小
     */
    object ScaleOutOperation : GestureOperation(
        forbidScrollHorizontally = false,
        forbidScrollVertically = false,
        forbidScroll = false,
        forbidFling = true,
        forbidSwipe = true,
        forbidRotate = true,
        forbidScale = false,
        forbidDoubleClick = true
    ) {

        /**
         * Shrinking can flip to enlarging or to rotation; of the two scale states, only this one
         * can move on to RotateOperation.
         */
        override fun canBeReplacedBy(other: GestureOperation) =
            other == NoneOperation ||
                other == ScaleInOperation ||
                other == RotateOperation
    }

    /**
     * 手指缩放放大
     */
    @Suppress("WeakerAccess")
    object ScaleInOperation : GestureOperation(
        forbidScrollHorizontally = false,
        forbidScrollVertically = false,
        forbidScroll = false,
        forbidFling = true,
        forbidSwipe = true,
        forbidRotate = true,
        forbidScale = false,
        forbidDoubleClick = true
    ) {

        /**
         * Can swap only with ScaleOutOperation or end, so a rotation candidate arriving while
         * enlarging is refused by this check.
         */
        override fun canBeReplacedBy(other: GestureOperation) =
            other == NoneOperation ||
                other == ScaleOutOperation
    }

    /**
     * 双击放大
     */
    object ZoomInOperation : GestureOperation(
        forbidScrollHorizontally = false,
        forbidScrollVertically = false,
        forbidScroll = false,
        forbidFling = false,
        forbidSwipe = false,
        forbidRotate = false,
        forbidScale = false,
        forbidDoubleClick = false
    ) {

        /**
         * ZoomIn and ZoomOut switch freely into each other; like ZoomOutOperation and
         * ZoomOperation, its flags block nothing.
         */
        override fun canBeReplacedBy(other: GestureOperation) =
            other == NoneOperation ||
                other == ZoomOutOperation
    }

    /**
     * 双击缩小
     */
    object ZoomOutOperation : GestureOperation(
        forbidScrollHorizontally = false,
        forbidScrollVertically = false,
        forbidScroll = false,
        forbidFling = false,
        forbidSwipe = false,
        forbidRotate = false,
        forbidScale = false,
        forbidDoubleClick = false
    ) {

        /**
         * Mirrors ZoomInOperation: only ZoomInOperation or NoneOperation can replace it.
         */
        override fun canBeReplacedBy(other: GestureOperation) =
            other == NoneOperation ||
                other == ZoomInOperation
    }

    /**
     * 双击图片区域进行图片大小切换
     */
    object ZoomOperation : GestureOperation(
        forbidScrollHorizontally = false,
        forbidScrollVertically = false,
        forbidScroll = false,
        forbidFling = false,
        forbidSwipe = false,
        forbidRotate = false,
        forbidScale = false,
        forbidDoubleClick = false
    ) {

        /**
         * Unlike the directional zoom states, it has no partner state, so a running toggle ends
         * only through NoneOperation.
         */
        override fun canBeReplacedBy(other: GestureOperation) =
            other == NoneOperation
    }
}
