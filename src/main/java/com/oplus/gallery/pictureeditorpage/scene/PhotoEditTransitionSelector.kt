/*
 * Picks the editor's enter and exit transition and forwards transition calls to it. The transition
 * is looked up again through transitionGetter on every call, so it reflects whatever scenes the
 * owning set holds at that moment. Each forward does nothing while no transition matches.
 */
package com.oplus.gallery.pictureeditorpage.scene

import android.util.Size
import android.view.View
import com.oplus.gallery.foundation.ui.wrapper.IViewPosture
import com.oplus.gallery.pictureeditorpage.common.EnterEditType

/**
 * 图片编辑过渡选择器
 *
 * @property enterEditType 进入编辑类型
 * @property transitionGetter 获取到当前图片编辑场景集合中的过渡实现，每次调用时重新获取
 */
class PhotoEditTransitionSelector(
    private val enterEditType: EnterEditType,
    private val transitionGetter: () -> Map<Scene, IPhotoEditTransition>
) {

    /**
     * 获取到当前图片编辑过渡实现
     *
     * @return [IPhotoEditTransition]
     */
    private val currentTransition: IPhotoEditTransition?
        get() = when (enterEditType) {
            // Only the default photo entry uses a transition, taken from the HDR_IMAGE scene when
            // that scene implements IPhotoEditTransition. Any other entry type, or a missing HDR
            // scene, gives null, and then hasTransition returns false.
            EnterEditType.PHOTO_DEFAULT -> transitionGetter()[Scene.HDR_IMAGE]
            else -> null
        }

    /**
     * 创建过渡效果
     */
    fun createTransition(transitionView: View, size: Size) {
        currentTransition?.createTransition(transitionView, size)
    }

    /**
     * 转场相关的视图姿态
     *
     * @return IViewPosture
     */
    fun getViewPosture(): IViewPosture? = currentTransition?.getViewPosture()

    /**
     * 是否存在转场
     *
     * @return TRUE为存在，否则不存在
     */
    fun hasTransition(): Boolean = currentTransition != null

    /**
     * 通知进入转场结束
     */
    fun notifyEnterTransitionFinish() {
        currentTransition?.notifyEnterTransitionFinish()
    }

    /**
     * 通知退出转场结束
     */
    fun notifyExitTransitionFinish() {
        currentTransition?.notifyExitTransitionFinish()
    }

}
