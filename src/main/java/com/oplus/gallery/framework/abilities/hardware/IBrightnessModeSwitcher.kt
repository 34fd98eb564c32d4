/*
 * Declares switching of the screen brightness mode, with separate calls for camera brightness.
 */
package com.oplus.gallery.framework.abilities.hardware

/**
 * 切换屏幕亮度模式的方式。同一时间只有一个切换器生效，换用另一个前先关闭当前的。
 */
interface IBrightnessModeSwitcher {
    fun enable()

    fun disable()

    fun enableCameraBrightness()

    fun disableCameraBrightness()
}
