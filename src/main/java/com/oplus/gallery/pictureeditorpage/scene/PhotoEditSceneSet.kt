/*
 * Decides at construction, from the edit entry type and feature switches read through
 * ConfigAbilityWrapper, which optional edit scenes apply, then builds those scenes in create and
 * keeps them in a map keyed by Scene. Every later event, lifecycle call and result query goes to
 * each held scene in creation order: HDR first, then portrait blur HDR, then Olive. create must
 * run before the other calls have any effect. destroy empties the map, so calls made after it do
 * nothing.
 */
package com.oplus.gallery.pictureeditorpage.scene

import android.os.Bundle
import android.view.View
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.app.preview.SaveDialogInfo
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.common.EnterEditType
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState

/**
 * 图片编辑场景集合，管理了所有的图片编辑场景对象，包括其创建与销毁的管理
 *
 * @param data 数据包
 * @param enterEditType 进入编辑类型
 *
 * @see IPhotoEditScene
 */
class PhotoEditSceneSet(private val data: Bundle, private val enterEditType: EnterEditType) {

    companion object {
        /**
         * 日志前缀
         */
        private const val TAG: String = "PhotoEditSceneSet"
    }

    // 进入图片编辑场景的过渡选择器
    val transitionSelector: PhotoEditTransitionSelector = PhotoEditTransitionSelector(
        enterEditType = enterEditType,
        transitionGetter = {
            activeScenes.filter { it.value is IPhotoEditTransition }
                .mapValues { it.value as IPhotoEditTransition }
        })

    /**
     * 已激活的图片场景
     */
    private val activeScenes: MutableMap<Scene, IPhotoEditScene> = mutableMapOf()

    /**
     * 是否支持当前的进入编辑类型
     */
    private val isSupportEditType: Boolean

    /**
     * 当前图片编辑场景集合支持的场景
     */
    private var sceneFlags: Int

    init {
        // 图片编辑
        val photoDefultType = EnterEditType.PHOTO_DEFAULT
        val portraitBlurType = EnterEditType.PHOTO_PORTRAIT_BLUR
        // Only the default photo and portrait blur entry types get any scenes. For any other type,
        // create returns at once, even if flags below are set.
        isSupportEditType = listOf(photoDefultType, portraitBlurType).contains(enterEditType)
        var flag = Scene.NONE.value
        // The HDR branch and the portrait blur branch exclude each other because each needs its
        // own entry type, so at most one HDR-style flag is set. For example, PHOTO_DEFAULT with
        // the UHDR switch on yields HDR_IMAGE, and PHOTO_PORTRAIT_BLUR with the portrait blur HDR
        // switch on yields PORTRAIT_BLUR_HDR.
        flag = flag or if ((ConfigAbilityWrapper.getBoolean("feature_is_support_local_hdr_edit", false, false) ||
                ConfigAbilityWrapper.getBoolean("feature_is_support_uhdr_edit", false, false)) &&
            enterEditType == photoDefultType
        ) {
            Scene.HDR_IMAGE.value
        } else if (ConfigAbilityWrapper.getBoolean("feature_is_support_portrait_blur_hdr_edit", false, false) &&
            enterEditType == portraitBlurType
        ) {
            Scene.PORTRAIT_BLUR_HDR.value
        } else {
            Scene.NONE.value
        }
        // Olive support is added regardless of entry type. With PHOTO_DEFAULT and both the UHDR
        // and Olive switches on, sceneFlags holds HDR_IMAGE or OLIVE_IMAGE, and create builds both
        // scenes.
        sceneFlags = flag or if (ConfigAbilityWrapper.getBoolean("feature_is_support_olive", false, false)) {
            Scene.OLIVE_IMAGE.value
        } else {
            Scene.NONE.value
        }
    }

    /**
     * 创建支持的场景对象
     *
     * @param activity Activity
     * @param glRootView 图片编辑Root View
     * @param gestureAnimator 动画类
     * @param adapter 图片数据源适配类
     * @param photoEditorView 图片编辑View
     * @param isActive 当前场景是否激活
     */
    fun create(
        activity: BaseActivity,
        glRootView: View,
        gestureAnimator: GestureAnimator,
        adapter: EditorPhotoDataAdapter,
        photoEditorView: PhotoEditorView,
        isActive: Boolean
    ) {
        GLog.d(TAG, "create. $enterEditType")
        // Returns before building anything, which leaves activeScenes empty so every later fire,
        // get and lifecycle call does nothing.
        if (!isSupportEditType) {
            return
        }

        if (Scene.HDR_IMAGE.include(sceneFlags)) {
            HdrImageEditScene(
                glRootView,
                gestureAnimator,
                adapter,
                photoEditorView,
                activity,
            ).apply {
                // The HDR scene receives the negation of isActive, while the two other scenes
                // always receive false.
                initialize(data, !isActive)
            }.let { scene: IPhotoEditScene ->
                activeScenes[Scene.HDR_IMAGE] = scene
            }
        }
        if (Scene.PORTRAIT_BLUR_HDR.include(sceneFlags)) {
            PortraitBlurHdrScene().apply {
                initialize(data, false)
            }.let {
                // The order of insertion here sets the order in which every later loop over
                // activeScenes visits the scenes.
                activeScenes[Scene.PORTRAIT_BLUR_HDR] = it
            }
        }
        if (Scene.OLIVE_IMAGE.include(sceneFlags)) {
            OliveImageScene(activity, adapter).apply {
                initialize(data, false)
            }.let {
                activeScenes[Scene.OLIVE_IMAGE] = it
            }
        }
    }

    /**
     * 销毁所有场景
     */
    fun destroy() {
        activeScenes.forEach {
            it.value.destroy()
        }
        // Clearing after each scene is destroyed keeps later calls from reaching destroyed scenes.
        activeScenes.clear()
    }

    /**
     * 触发[EditorBaseState]入口点之前缓存当前bitmap数据场景中事件
     */
    fun <T : EditorBaseState> fireBeforePushTextureEvent(fromState: Class<T>) {
        activeScenes.forEach {
            it.value.beforePushTexture(fromState)
        }
    }

    /**
     * 触发图片编辑确认按钮（对勾）中场景事件
     */
    fun fireEditCompleteEvent() {
        activeScenes.forEach {
            it.value.editComplete()
        }
    }

    /**
     * 触发图片编辑取消按钮（叉）中场景事件
     */
    fun fireEditCancelEvent() {
        activeScenes.forEach {
            it.value.editCancel()
        }
    }

    /**
     * 触发选中 Item 工具退出队列中场景事件
     */
    fun <T : EditorBaseState> fireItemCancelEvent(cancelState: Class<T>) {
        activeScenes.forEach {
            it.value.itemCancel(cancelState)
        }
    }

    /**
     * 触发取消之后扩展场景的结果数据提取
     */
    fun getCancelResultExtras(): Bundle {
        // All scenes write into one fresh Bundle. If two scenes put the same key, the later one in
        // creation order wins; with no scenes, the Bundle comes back empty.
        return Bundle().also { bundle: Bundle ->
            activeScenes.forEach {
                it.value.putCancelResultExtras(bundle)
            }
        }
    }

    /**
     * 触发确认按钮事件后扩展场景的结果数据提取
     */
    fun getEditCompleteResultExtras(): Bundle {
        return Bundle().also { bundle: Bundle ->
            activeScenes.forEach {
                it.value.putCompleteResultExtras(bundle)
            }
        }
    }

    /**
     * 获取第一个存在不支持的操作提示
     */
    fun getFirstUnSupportTips(type: Int): IEditorUnSupportTips? {
        // Scenes are asked in creation order, and scenes that return null tips are skipped. The
        // loop stops at the first tips object that reports it should show for type.
        activeScenes.forEach {
            val unSupportTips = it.value.getItemUnSupportEditTips()
            if (unSupportTips?.shouldShowTips(type) == true) {
                return unSupportTips
            }
        }
        return null
    }

    /**
     * 获取第一个存在保存的选中弹窗信息
     */
    fun getSaveDialogInfo(): SaveDialogInfo? {
        // Returns the first non-null dialog info in creation order, so an earlier scene's info
        // hides any later scene's.
        activeScenes.forEach {
            val dialogInfo = it.value.getSaveDialogInfo()
            if (dialogInfo != null) {
                return dialogInfo
            }
        }
        return null
    }

    /**
     * 获取指定的Scene对象
     */
    fun getScene(scene: Scene): IPhotoEditScene? {
        return activeScenes[scene]
    }

    /**
     * 当前指定Scene是否激活
     */
    fun isActive(scene: Scene): Boolean {
        // A scene that was never created reads as inactive rather than failing.
        return activeScenes[scene]?.isActive() ?: false
    }

    /**
     * 当前指定Scene是否使能
     */
    fun isEnable(scene: Scene): Boolean {
        return activeScenes[scene]?.isEnable() ?: false
    }

    /**
     * 图片编辑场景集合启动，触发所有场景的启动
     */
    fun start() {
        // Only scenes built by create are started, so calling start before create reaches nothing.
        activeScenes.forEach {
            it.value.start()
        }
    }

    /**
     * 图片编辑场景集合停止，触发所有场景的停止
     */
    fun stop() {
        activeScenes.forEach {
            it.value.stop()
        }
    }
}
