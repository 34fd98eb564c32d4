/*
 * Declares how audio volume controllers are created, looked up and destroyed by name;
 * AutoCloseable so an owner can release them all at once.
 */
package com.oplus.gallery.framework.abilities.hardware.audio

interface IAudioVolume : AutoCloseable {

    /**
     * 根据调用者的实际[IAudioVolumeController]状态，创建[IAudioVolumeController]实例
     */
    fun createAudioVolumeController(uniqueName: String = NO_SPECIFIED_NAME, autoPlay: Boolean): IAudioVolumeController

    /**
     * 删除特定的[IAudioVolumeController]实例
     */
    fun destroyAudioVolumeController(uniqueName: String)

    /**
     * 获取特定的[IAudioVolumeController]实例
     */
    fun getAudioVolumeController(uniqueName: String): IAudioVolumeController?

    companion object {
        // Default name used when a caller gives none.
        const val NO_SPECIFIED_NAME = ""

    }
}
