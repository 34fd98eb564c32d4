/*
 * Chooses between the AI and non-AI elimination entrance checks, based on a device feature flag.
 * When AI is supported, start runs the AI check with a wrapped listener. That listener forwards
 * everything to the caller except a refusal asking for magic elimination, which instead reruns the
 * check through the non-AI helper with the caller's listener. Without AI support, the non-AI check
 * runs directly.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.entrance

import android.content.Context
import android.graphics.RectF
import android.util.Size
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.aiunitdownload.EntranceListener
import com.oplus.gallery.business_lib.aiunitdownload.RefuseNextAction

/**
 *  这是消除功能的总入口,包括AI消除和非AI消除
 */
class EliminateEntranceHelper(private val context: Context) {
    /**
     * This is read once per instance, and both public methods branch on the cached value.
     */
    private val isAiEliminateSupported by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_device_support_ai_eliminate")
    }

    /**
     * Both helpers are lazy, so on devices without AI support aiHelper is never built.
     */
    private val aiHelper by lazy {
        AIEliminateEntranceHelper(context)
    }
    private val normalHelper by lazy {
        NormalEliminateEntranceHelper(context)
    }

    /**
     * 移除消除入口的请求下载回调
     */
    fun removePassersDownloadRequestIfNeed() {
        if (isAiEliminateSupported) {
            aiHelper.removePassersDownloadRequestIfNeed()
        }
    }

    /**
     * 检查消除入口
     * @param imageSize : 图片大小
     * @param displayRect ： 设置详情页loading框的位置
     */
    fun start(imageSize: Size, displayRect: RectF, listener: EntranceListener) {
        if (isAiEliminateSupported) {
            // Class delegation forwards every EntranceListener call to listener; only onRefuse is
            // overridden.
            aiHelper.setAiEliminateEntranceListener(object : EntranceListener by listener {
                override fun onRefuse(action: RefuseNextAction?) {
                    if (action == RefuseNextAction.ACTION_USE_MAGIC_ELIMINATE) {
                        // 切换到非AI消除
                        normalHelper.setNormalEliminateEntranceListener(listener)
                        // The non-AI check gets the same imageSize, and its results go straight to
                        // the caller's listener.
                        normalHelper.checkNormalEliminateEntrance(imageSize)
                    } else {
                        listener.onRefuse(action)
                    }
                }
            })
            aiHelper.checkAiEliminateEntrance(imageSize, displayRect)
        } else {
            // 直接进非AI消除
            normalHelper.setNormalEliminateEntranceListener(listener)
            normalHelper.checkNormalEliminateEntrance(imageSize)
        }
    }
}
