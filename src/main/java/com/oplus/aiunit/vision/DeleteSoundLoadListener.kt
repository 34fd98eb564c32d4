/*
 * Load-complete listener for the delete sound that marks the sound as prepared and logs the delete
 * sound id.
 */
package com.oplus.aiunit.vision

import android.media.SoundPool
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.sound.GlobalDeleteSoundUtil

object DeleteSoundLoadListener : SoundPool.OnLoadCompleteListener {
    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int): Unit {
        // The flag is set on every callback, whatever sampleId or status the pool reports.
        GlobalDeleteSoundUtil.isSoundPrepared = true
        GLog.d("GlobalDeleteSoundUtil", LogMessageBuilder.newLogBuilder("initDeleteSound.onLoadComplete. deleteSoundId=").append(GlobalDeleteSoundUtil.deleteSoundId).toString())
    }
}
