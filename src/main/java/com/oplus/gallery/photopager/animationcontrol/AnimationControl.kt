package com.oplus.gallery.photopager.animationcontrol

import android.view.animation.Interpolator

/**
 * 单数据源多视图同步动效改造，动效控制类接口
 */
interface AnimationControl {
    /**
     * 动效当前的参数坐标
     */
    val currentPose: AnimationPose
    /**
     * 动效执行结束后的参数坐标
     */
    val finalPose: AnimationPose
    /**
     * 动效回弹到的边界坐标
     */
    val snapbackPose: AnimationPose
    /**
     * 当前是否处于动效中
     */
    val isAnimating: Boolean
    /**
     * 每帧更新回调，参数为当前的动效控制
     */
    var onFrameUpdated: (AnimationControl) -> Unit
    /**
     * 设置内容尺寸
     * @param width Int
     * @param height Int
     * @return Unit
     */
    fun setContentSize(width: Int, height: Int)
    /**
     * 设置图像移动约束区域
     * @param minX Int
     * @param minY Int
     * @param maxX Int
     * @param maxY Int
     * @return Unit
     */
    fun setConstraintArea(minX: Int, minY: Int, maxX: Int, maxY: Int)
    /**
     * 结束缩放动画
     * @return Unit
     */
    fun forceFinishScale()
    /**
     * 结束旋转动画
     * @return Unit
     */
    fun forceFinishRotate()
    /**
     * 结束移动动画
     * @return Unit
     */
    fun forceFinishTranslate()
    /**
     * 结束所有动画，并移动到目标状态
     * 如因动画移动导致图像全部或部分移出显示区域，会执行回弹动画，
     * 因为回弹动画异步，需结合[onFrameUpdated]监听回弹动画结束，或使用[snapback]返回值判断是否结束
     * @return Unit
     */
    fun forceFinish()
    /**
     * 结束缩放动画
     * @return Unit
     */
    fun abortScaleAnimation()
    /**
     * 结束旋转动画
     * @return Unit
     */
    fun abortRotateAnimation()
    /**
     * 结束移动动画
     * @return Unit
     */
    fun abortTranslateAnimation()
    /**
     * 结束所有动画
     * @return Unit
     */
    fun abortAnimation()
    /**
     * 手势惯性滑动
     * <pre>fling</pre>前会结束所有动画
     *
     * @param velocityX Float
     * @param velocityY Float
     * @param interpolator Interpolator? 滑动插值器
     * @return Unit
     */
    fun fling(velocityX: Float, velocityY: Float, interpolator: Interpolator? = null)
    /**
     * 缩放
     * <pre>scale</pre>前会结束所有动画
     *
     * 有执行缩放的条件才直接改变camera，否则开启回弹动画
     * @param scale Float 需要缩放的大小
     * @param minScale Float 默认与[scale]相同
     * @param focusX Float 缩放中心点
     * @param focusY Float 缩放中心点
     * @return Unit
     */
    fun scale(
        scale: Float,
        minScale: Float = scale,
        focusX: Float = 0f,
        focusY: Float = 0f,
    )
    /**
     * 缩放
     * <pre>scaleTo</pre>前会结束所有动画
     *
     * 执行缩放后，如因缩放改变导致图像全部或部分移出显示区域，
     * 会执行回弹动画，因为回弹动画异步，需结合[onFrameUpdated]监听回弹动画结束，或使用[snapback]返回值判断是否结束
     * @param scale Float 需要缩放到的大小
     * @param minScale Float 默认与[scale]相同
     * @param focusX Float 缩放中心点
     * @param focusY Float 缩放中心点
     * @return Unit
     */
    fun scaleTo(
        scale: Float,
        minScale: Float = scale,
        focusX: Float = 0f,
        focusY: Float = 0f
    )
    /**
     * 旋转
     * <pre>rotate</pre>前会结束所有事件
     * @param rotation Float 旋转角度
     * @param focusX Float 旋转中心点
     * @param focusY Float 旋转中心点
     * @return Unit
     */
    fun rotate(
        rotation: Float,
        focusX: Float = 0f,
        focusY: Float = 0f
    )
    /**
     * 将旋转到目标角度
     * <pre>rotateTo</pre>前会结束所有事件
     *
     * 执行旋转后，如因旋转改变导致图像全部或部分移出显示区域，
     * 会执行回弹动画，因为回弹动画异步，需结合[onFrameUpdated]监听回弹动画结束，或使用[snapback]返回值判断是否结束
     * @param rotation Float
     * @param focusX Float
     * @param focusY Float
     * @return Unit
     */
    fun rotateTo(
        rotation: Float,
        focusX: Float = 0f,
        focusY: Float = 0f
    )
    /**
     * 放大
     * <pre>zoomIn</pre>前会结束所有事件
     *
     * 有执行zoom的条件才直接改变camera，否则开启回弹动画
     * @param focusX Float 缩放中心点
     * @param focusY Float 缩放中心点
     * @return Unit
     */
    fun zoomIn(focusX: Float = 0f, focusY: Float = 0f)
    /**
     * 缩小
     * <pre>zoomOut</pre>前会结束所有事件
     *
     * 有执行zoom的条件才直接改变camera，否则开启回弹动画
     * @param focusX Float 缩放中心点
     * @param focusY Float 缩放中心点
     * @return Unit
     */
    fun zoomOut(focusX: Float = 0f, focusY: Float = 0f)
    /**
     * 滚动
     * <pre>scroll</pre>前会结束所有动画
     *
     * * 值为负数时表示向上或向左滚动
     * * 值为正数时表示向下或向右滚动
     *
     * 如滚动后图像全部或部分移出显示区域，会执行回弹动画
     * 因为回弹动画是异步的，需结合[onFrameUpdated]监听回弹动画结束，
     * 或使用[snapback]的返回值判断是否结束
     * @param dx Float x方向滚动距离
     * @param dy Float y方向滚动距离
     * @return Unit
     */
    fun scroll(dx: Float, dy: Float)
    /**
     * 滚动，并在滚动动画结束时回调[onAnimationEnd]
     *
     * 如滚动后图像全部或部分移出显示区域，会执行回弹动画
     * 因为回弹动画是异步的，需结合[onFrameUpdated]监听回弹动画结束，
     * 或使用[snapback]的返回值判断是否结束
     * @param dx Float x方向滚动距离
     * @param dy Float y方向滚动距离
     * @param onAnimationEnd 动画结束时的回调，参数为x、y方向的大小
     * @return Unit
     */
    fun scroll(dx: Float, dy: Float, onAnimationEnd: (x: Float, y: Float) -> Unit)
    /**
     * 滚动到指定的位置
     * <pre>scrollTo</pre>前会结束所有动画
     *
     * 如滚动后图像全部或部分移出显示区域，会执行回弹动画
     * 因为回弹动画是异步的，需结合[onFrameUpdated]监听回弹动画结束，
     * 或使用[snapback]的返回值判断是否结束
     * @param x Float 滚动的位置x
     * @param y Float 滚动的位置y
     * @return Unit
     */
    fun scrollTo(x: Float, y: Float)
    /**
     * 回弹
     *
     * 如图像全部或部分移出显示区域，会执行回弹动画
     * 因为回弹动画是异步的，需结合[onFrameUpdated]监听回弹动画结束，
     * 或使用[snapback]的返回值判断是否结束
     * @return Boolean 是否成功应用回弹
     */
    fun snapback(): Boolean
    /**
     * 将动画恢复到初始值
     * @return Unit
     */
    fun reset()

    /**
     * debug
     * @return String?
     */
    @Deprecated("Debugger interface")
    var onGetLogTag: () -> String
    /**
     * 超滑行最大X方向距离
     * @return Float
     */
    var onGetOverFlingDistanceX: () -> Float
    /**
     * 超滑行最大Y方向距离
     * @return Float
     */
    var onGetOverFlingDistanceY: () -> Float
    /**
     * 最大滚动距离
     * @return Float
     */
    var onGetOverScrollDistance: () -> Float
    /**
     * 最小旋转阈值
     * @return Float
     */
    var onGetMinRotationThreshold: () -> Float
    /**
     * 最小缩放阈值
     * @return Float
     */
    var onGetMinScaleThreshold: () -> Float
    /**
     * 最大缩放比例
     * @return Float
     */
    var onGetMaxZoomScale: () -> Float
    /**
     * 最小缩放比例
     * @return Float
     */
    var onGetMinZoomScale: () -> Float
    /**
     * 双击最大缩放比例
     * @return Float
     */
    @Deprecated("重构成多级放大能力后删除")
    var onGetDoubleTapZoomInScale: () -> Float
    /**
     * 手势最大缩小比例
     * @return Float
     */
    var onGetOverZoomOutScale: () -> Float
    /**
     * 手势最大放大比例
     * @return Float
     */
    var onGetOverZoomInScale: () -> Float
    /**
     * 滚动参数
     * @return AnimationScrollerParameter
     */
    val onGetAnimationScrollerParameter: () -> AnimationScrollerParameter?
    /**
     * 动画更新回调接口
     * @return AnimationUpdateCallbacks
     */
    val animationUpdateCallback: AnimationUpdateCallbacks
    /**
     * 是否开启左边缘阻尼
     */
    var isOverScrollLeftEnabled: Boolean
    /**
     * 是否开启右边缘阻尼
     */
    var isOverScrollRightEnabled: Boolean
    /**
     * 是否开启上边缘阻尼
     */
    var isOverScrollTopEnabled: Boolean
    /**
     * 是否开启下边缘阻尼
     */
    var isOverScrollBottomEnabled: Boolean
    /**
     * 是否开启滑动阻尼
     */
    var isScrollDampingEnabled: Boolean
    /**
     * 是否开启缩放阻尼
     */
    var isScaleDampingEnabled: Boolean
}
