/*
 * Counts finished SoundPool loads on the shared StylusManager. Each callback increments and logs
 * loadedSoundCount. When the count equals the number of sources, for example on the third callback
 * with three sources, isSoundLoaded is set. onSoundsReady then runs only if sound is both enabled
 * and requested.
 */
package com.oplus.aiunit.vision

import android.media.SoundPool
import com.valberen.vfxsdk.doodleengine.stylus.StylusManager

/**
 * @description 统计已加载完成的音效数量，全部加载完成后标记状态，并在条件满足时继续后续处理。
 */
class SoundLoadListener(private val stylusManager: StylusManager, private val sources: Array<String>) : SoundPool.OnLoadCompleteListener {
    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        stylusManager.apply {
            loadedSoundCount++
            appendValueAndLog(newLogBuilder("Load Completed: "), loadedSoundCount, "PAINT:StylusManager")
            if (loadedSoundCount == sources.size) {
                isSoundLoaded = true
                if (isSoundEnabled && isSoundRequested) {
                    onSoundsReady()
                }
            }
        }
    }
}
