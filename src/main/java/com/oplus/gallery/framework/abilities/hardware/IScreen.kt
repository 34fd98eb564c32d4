/*
 * Declares the screen ability used around HDR and brightness: it switches a window's brightness
 * mode, keeps the screen on, and adjusts the refresh rate and window pixel format for EDR scenes.
 * It also creates brightness-enhancement sessions and signals their events by SurfaceControl.
 * Listeners and session callbacks come in register and unregister pairs. Per its own note,
 * enableBrightnessMode outside an Activity must be paired with clearBrightnessMode. Several
 * queries return nullable results, and the nested enums name the scenes and modes passed to them.
 */
package com.oplus.gallery.framework.abilities.hardware

import android.view.SurfaceControl
import android.view.Window
import com.oplus.gallery.addon.IBrightnessHdrSdrListener
import com.oplus.gallery.addon.IBrightnessScaleListener
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionCallback

/**
 * 屏幕相关
 */
interface IScreen {

    /**
     * 亮度模式
     */
    enum class BrightnessMode {
        // 拍照亮度
        CAMERA,

        // 普通模式
        NORMAL,

        // 增强模式
        ENHANCE
    }

    /**
     * HDR增强事件type
     */
    enum class BrightenScene {
        /** 预览区域进入动画(主界面MediaPage/模拟状态栏等会 HDR预览进入动画效果) */
        PREVIEW_ENTER,
        /** 预览区域退出动画，会在[PREVIEW_ENTER]之后调用*/
        PREVIEW_EXIT,
        /** HDR HDR字样获得显示 */
        HDR_THUMBNAIL,
        /** HDR照片全变*/
        HDR_PHOTO_PAGE,
        /** DOLBY_PHOTO字样获得显示 */
        DOLBY_PHOTO_PAGE,
        /** 杜比编辑后进入图保存 */
        DOLBY_EDITOR_ENTER,
        /** 杜比编辑后从图保存界面返回 */
        DOLBY_EDITOR_EXIT,
        /** HDR编辑由全变画时 */
        HDR_EDITOR_TRANSITION,
        /** HDR编辑保存后(图保存后照片全变/播放器等) */
        HDR_EDITOR_PHOTO,
    }

    /**
     * Scenes passed to adjustEdrEnterRateTemporary and getDefaultEdrRate; an exit follows an
     * earlier enter.
     */
    enum class EdrScene {
        /**进入EDR场景*/
        IMAGE_EDR_ENTER,

        /**退出EDR场景，会在[IMAGE_EDR_ENTER]之后调用*/
        IMAGE_EDR_EXIT,
    }

    /**
     * Target format for adjustWindowPixelTypeIfNeed; each trailing note names the pixel format the
     * value stands for.
     */
    enum class WindowPixelType {
        WCG_10BIT,     //宽色域10bit   ARGB_1010102
        DEFAULT_10BIT, //HDR10 ，DolBy默认 RGBA_10BIT_ALPHA_FLOAT
    }

    /**
     * HDRVivid优化清除的模式
     */
    enum class ClearBrightnessMode {
        RESET,
        CLEAR
    }

    /**
     * 配置进入EDR时的刷新率
     */
    fun adjustEdrEnterRateTemporary(scene: EdrScene, rate: Int, duration: Long): Boolean?

    /**
     * 获取默认的EDRRate
     */
    fun getDefaultEdrRate(scene: EdrScene): Int?

    /**
     * 按需调整窗口的像素格式
     */
    fun adjustWindowPixelTypeIfNeed(window: Window, pixelType: WindowPixelType): Int?

    /**
     * 加载数据增强数据
     */
    fun onLoadData()

    /**
     * 开启亮度模式
     * 注意：如果非Activity界面需要自己清除，使用[clearBrightnessMode]
     */
    fun enableBrightnessMode(window: Window, mode: BrightnessMode, animated: Boolean = false)

    /**
     * 关闭亮度模式
     */
    fun disableBrightnessEnhanceMode(window: Window, mode: BrightnessMode)

    /**
     * 重置清除亮度模式
     * 配对使用[enableBrightnessMode]和[clearBrightnessMode]
     */
    fun clearBrightnessMode(mode: ClearBrightnessMode, immediate: Boolean = false)

    /**
     * 设置是否保持屏幕常亮
     */
    fun setKeepScreenOn(window: Window, keepScreenOn: Boolean)

    /**
     * 获取增强亮度均匀性的能力
     */
    fun getBrightenUniformityOperator(): IBrightenUniformityOperator

    /**
     * 创建一个亮度增强会话实例
     * @param event, HDR会话事件类型
     */
    fun createBrightenSession(event: BrightenScene): IBrightenSession?

    /**
     * 注册亮度增强会话事件回调
     */
    fun registerBrightenSessionCallback(surfaceControl: SurfaceControl, callback: IBrightenSessionCallback)

    /**
     * 反注册亮度增强会话事件回调
     */
    fun unRegisterBrightenSessionCallback(surfaceControl: SurfaceControl, callback: IBrightenSessionCallback)

    /**
     * 通知亮度会话事件
     */
    fun notifyBrightenSessionEvent(surfaceControl: SurfaceControl?, event: IBrightenSession.SessionEvent)

    /**
     * Registers a listener for the screen's brightness scale (toggle and scale).
     */
    fun registerBrightnessScaleListener(listener: IBrightnessScaleListener)

    /**
     * Removes a listener added with registerBrightnessScaleListener.
     */
    fun unregisterBrightnessScaleListener(listener: IBrightnessScaleListener)

    /**
     * Registers a listener told whether the default display's HDR/SDR ratio enables brightening.
     */
    fun registerBrightnessHdrSdrListener(listener: IBrightnessHdrSdrListener)

    /**
     * Removes a listener added with registerBrightnessHdrSdrListener.
     */
    fun unregisterBrightnessHdrSdrListener(listener: IBrightnessHdrSdrListener)

    /**
     * HDR亮度均匀性操作器
     */
    interface IBrightenUniformityOperator {

        // Attach returns nothing, so support is reported only through this query.
        fun isSupportBrightenUniformity(): Boolean

        // animated defaults to false, the same default as enableBrightnessMode.
        fun attachBrightenUniformity(window: Window, animated: Boolean = false)

        // Takes no window, only a DetachOperate that chooses what detaching does.
        fun detachBrightenUniformity(operate: DetachOperate)

        // The four choices run from leaving state untouched to clearing the window, as the
        // trailing notes describe.
        enum class DetachOperate {
            KEEP,       // 不处理
            DO_NOTHING, // 不操作uni (目前,HDREditLayout中配置)
            RESET,      // 重置亮度
            CLEAR       // 清理Window
        }
    }

}
