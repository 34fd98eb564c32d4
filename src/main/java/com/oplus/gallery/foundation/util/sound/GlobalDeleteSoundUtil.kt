/*
 * Loads one delete sound into a SoundPool and plays it when the delete-sound secure setting
 * allows. `init` must run first, on a worker thread: it builds the pool, finds the sound's file
 * path through a media query by display name, and loads that file. The load-complete listener then
 * sets `isSoundPrepared`. `playDeleteSound` reads the setting on each call and plays only when the
 * switch is on, loading succeeded and a nonzero id was stored; otherwise it logs all three states.
 */
package com.oplus.gallery.foundation.util.sound

import android.database.Cursor
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.launch

/**
 * sound util
 */
public object GlobalDeleteSoundUtil {
    private const val TAG = "GlobalDeleteSoundUtil"

    private const val KEY_GLOBAL_DELETE_SOUND = "global_delete_sound"
    private const val GLOBAL_DELETE_SOUND_NAME = "global_delete.ogg"
    private const val ANDROID_SYSTEM_FILE_DIR = "system_ext"
    private const val ANDROID_DATA_FILE_DIR = "my_stock"

    /**
     * Written by the load-complete listener, where a status of 0 means the load succeeded.
     */
    internal var isSoundPrepared = false
    /**
     * 0 means no sound is loaded, and playback checks for a nonzero id.
     */
    internal var deleteSoundId = 0
    private var deleteSoundPool: SoundPool? = null

    /**
     * check delete sound
     *
     * @return true if the switch of GlobalDeleteSound is open, otherwise false
     */
    private fun isDeleteSoundSwitchOpen(): Boolean {
        // Starting at -1 makes a failed settings read count as closed, while a missing key
        // defaults to 1 and counts as open.
        var status = -1
        runCatching {
            status = Settings.Secure.getInt(
                ContextGetter.context.contentResolver,
                KEY_GLOBAL_DELETE_SOUND, 1
            )
        }.getOrElse {
            GLog.e(TAG, "isGlobalDeleteSoundSwitchOpen. Exception: ", it)
        }
        return status == 1
    }

    /**
     * init delete sound pool
     *
     * @param useAndroidData load the sound from the my_stock partition instead of system_ext
     */
    @JvmStatic
    @WorkerThread
    public fun init(useAndroidData: Boolean) {
        runCatching {
            val builder = SoundPool.Builder()
            val attributes = AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                .build()
            // At most one stream of this pool plays at a time.
            builder.setMaxStreams(1)
            builder.setAudioAttributes(attributes)
            deleteSoundPool = builder.build()
        }.onFailure {
            GLog.e(TAG, "initSoundPool. Exception: ", it)
        }
        // mark the sound as ready once it has been loaded successfully
        deleteSoundPool?.setOnLoadCompleteListener { _, _, status ->
            isSoundPrepared = status == 0
        }
        // A null path, from a failed query or no matching row, skips loading and leaves
        // `deleteSoundId` unchanged.
        val path = getGlobalDeleteSoundUri(GLOBAL_DELETE_SOUND_NAME)
        var deleteSound = 0
        path?.let {
            runCatching {
                // Every "system_ext" in the path is replaced, so
                // "/system_ext/media/global_delete.ogg" becomes
                // "/my_stock/media/global_delete.ogg".
                if (useAndroidData) {
                    // If building the pool failed, the Elvis operator turns the missing pool into
                    // id 0.
                    deleteSound = deleteSoundPool?.load(
                        it.replace(
                            ANDROID_SYSTEM_FILE_DIR,
                            ANDROID_DATA_FILE_DIR
                        ), 1
                    ) ?: 0
                } else {
                    deleteSound = deleteSoundPool?.load(it, 1) ?: 0
                }
                // Stored only when `load` did not throw.
                deleteSoundId = deleteSound
            }.onFailure {
                GLog.e(TAG, "initDeleteSound. Exception: ", it)
            }
        }
        GLog.d(TAG, "initDeleteSound. deleteSoundId=${deleteSoundId}")
    }

    /**
     * query the file path of the sound with the given display name from the internal volume
     */
    private fun getGlobalDeleteSoundUri(displayName: String): String? {
        if (!TextUtils.isEmpty(displayName)) {
            // Asks the "internal" volume for the `_data` column of rows whose display name
            // matches.
            val req = QueryReq.Builder<Cursor>()
                .setDaoType(3)
                .setTableType(3)
                .setVolumeName("internal")
                .setConvert(CursorConvert())
                .setProjection(arrayOf("_data"))
                .setWhere("_display_name = ?")
                .setWhereArgs(arrayOf(displayName))
                .build()
            runCatching {
                DataAccess.getAccess().query(req).use { cursor ->
                    if (cursor != null && cursor.moveToFirst()) {
                        // Only the first matching row is used; returning from inside `use` still
                        // closes the cursor.
                        return cursor.getString(0).toString()
                    }
                }
            }.onFailure {
                GLog.e(TAG, "getGlobalDeleteSoundUri. Exception", it)
            }
        }
        return null
    }

    /**
     * play delete sound
     */
    @JvmStatic
    public fun playDeleteSound() {
        // Runs asynchronously, so the caller returns at once and the settings read happens off its
        // thread.
        AppScope.launch {
            val soundSwitch = isDeleteSoundSwitchOpen()
            if (soundSwitch && isSoundPrepared && deleteSoundId != 0) {
                runCatching {
                    // Plays once at full left and right volume, priority 1, no loop, normal rate.
                    deleteSoundPool?.play(deleteSoundId, 1f, 1f, 1, 0, 1f)
                }.onFailure {
                    GLog.e(TAG, "playDeleteSound. Exception: ", it)
                }
            } else {
                GLog.w(
                    TAG,
                    "playDeleteSound. play delete sound failed, " +
                            "isDeleteSoundSwitchOpen=$soundSwitch," +
                            "isSoundPrepared=$isSoundPrepared," +
                            "deleteSoundId=$deleteSoundId"
                )
            }
        }
    }
}
