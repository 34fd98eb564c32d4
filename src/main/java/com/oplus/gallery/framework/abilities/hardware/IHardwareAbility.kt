/*
 * Exposes four hardware parts as nullable properties of one ability that callers release through
 * AutoCloseable.
 */
package com.oplus.gallery.framework.abilities.hardware

import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolume
import com.oplus.gallery.framework.annotation.GalleryFramework

/**
 * 硬件能力：电源、屏幕、音量和显示。各部分在能力加载后才可用，卸载后为null。
 */
@GalleryFramework
interface IHardwareAbility : AutoCloseable {
    val power: IPower?

    val screen: IScreen?

    val volume: IAudioVolume?

    val display: IDisplay?
}
