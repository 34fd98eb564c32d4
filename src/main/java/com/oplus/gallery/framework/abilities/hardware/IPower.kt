/*
 * Declares the power ability: callers read the current power-save mode, observe its changes, and
 * read or set automatic backlight. PowerSaveMode wraps an int bit value. The named objects hold
 * fixed values, + merges modes with bitwise OR, and in tests whether one mode's bits include
 * another's. Equality and hashing use only that int, so a combined mode equals the named object
 * with the same value.
 */
package com.oplus.gallery.framework.abilities.hardware

import androidx.annotation.MainThread
import com.oplus.gallery.framework.annotation.GalleryFramework

/**
 * 电源相关
 */
interface IPower {

    /**
     * 注册省电模式监听
     */
    fun registerPowerSaveModeObserver(observer: PowerSaveModeObserver)

    /**
     * 反注册省电模式监听
     */
    fun unRegisterPowerSaveModeObserver(observer: PowerSaveModeObserver)

    /**
     * 当前的省电模式
     */
    fun getPowerSaveMode(): PowerSaveMode

    /**
     * 是否已开启自动背光调节
     */
    fun isAutoBacklightEnabled(): Boolean

    /**
     * 设置是否开启自动背光调节
     */
    fun setAutoBacklightEnabled(state: Boolean)

    /**
     * 监听省电模式观察者
     */
    fun interface PowerSaveModeObserver {
        // The annotation marks that this callback is to run on the main thread.
        @MainThread
        fun onPowerSaveModeChange(mode: PowerSaveMode)
    }

    /**
     * 当前省电模式
     */
    sealed class PowerSaveMode(val mode: Int) {
        /**
         * Values 1 and 2 are single bits and 3 is their OR, so MixPowerSaveMode contains both
         * LegacyPowerSaveMode and SuperPowerSaveMode.
         */
        object NormalMode : PowerSaveMode(0)
        object LegacyPowerSaveMode : PowerSaveMode(1)
        object SuperPowerSaveMode : PowerSaveMode(2)
        object MixPowerSaveMode : PowerSaveMode(3)
        class CombinedPowerSaveMode(mode: Int) : PowerSaveMode(mode)

        @GalleryFramework
        operator fun plus(other: PowerSaveMode): PowerSaveMode {
            /**
             * Example: LegacyPowerSaveMode + SuperPowerSaveMode gives CombinedPowerSaveMode(1 or 2
             * = 3), which equals MixPowerSaveMode.
             */
            return CombinedPowerSaveMode(mode or other.mode)
        }

        /**
         * 是否包含[other]
         */
        operator fun contains(other: PowerSaveMode): Boolean {
            return when {
                // NormalMode (0) is contained only in a mode whose value is 0. Without this branch
                // every mode would contain it, since x and 0 == 0.
                other.mode == 0 && this.mode != 0 -> false
                else -> (this.mode and other.mode) == other.mode
            }
        }

        /**
         * Uses the value-based equals, so a CombinedPowerSaveMode(0) also counts as normal.
         */
        fun isPowerSaveMode(): Boolean = this != NormalMode

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is PowerSaveMode -> false
                else -> this.mode == other.mode
            }
        }

        override fun hashCode(): Int = mode

        /**
         * The when branches compare with equals, so a combined mode whose value matches a named
         * object prints that object's name. Any other value prints as "Mode: n".
         */
        override fun toString(): String {
            return when (this) {
                NormalMode -> "NormalMode"
                LegacyPowerSaveMode -> "LegacyPowerSaveMode"
                MixPowerSaveMode -> "MixPowerSaveMode"
                SuperPowerSaveMode -> "SuperPowerSaveMode"
                else -> "Mode: $mode"
            }
        }
    }
}
