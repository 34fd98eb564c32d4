/*
 * Keeps watermark style user configs in memory and persists them with Java serialization to two
 * data-dir files, one for gallery styles and one for camera styles. Each side has a working map,
 * read and written by query and update calls, and an initial map mirroring what was last loaded or
 * saved. Saving promotes one style into the initial map, marks it as last saved, and rewrites that
 * whole map to disk.
 */
package com.oplus.gallery.framework.abilities.watermark.conifg

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleUserConfigLoader
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.standard_lib.file.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class WatermarkStyleUserConfigLoaderImpl private constructor() : IWatermarkStyleUserConfigLoader {

    private val masterConfigFile by lazy {
        val masterUserConfigDir = OplusEnvironment.getDataFileDir()
        "$masterUserConfigDir${File.separator}watermark_master_user_config"
    }

    private val cameraConfigFile by lazy {
        val cameraUserConfigDir = OplusEnvironment.getDataFileDir()
        "$cameraUserConfigDir${File.separator}watermark_master_camera_user_config"
    }

    /**
     * Snapshot of the file contents; only these maps are ever written out, so they decide what
     * survives a restart.
     */
    private var initialStyleConfigs = hashMapOf<String, WatermarkStyleUserConfig>()
    private var initialCameraConfigs = hashMapOf<String, WatermarkStyleUserConfig>()

    /**
     * Working maps for queries and updates; after a load they hold the same config objects as the
     * snapshots.
     */
    private var styleConfigs = hashMapOf<String, WatermarkStyleUserConfig>()
    private var cameraConfigs = hashMapOf<String, WatermarkStyleUserConfig>()

    companion object {
        private const val TAG = "WatermarkStyleUserConfigLoader"

        // Reserved keys that share the maps with style ids; their entries carry only the last
        // saved style id.
        const val LAST_SAVE_STYLE_ID_KEY = "last_save_style_key"
        const val LAST_SAVE_CAMERA_STYLE_ID_KEY = "last_save_camera_style_key"
        const val LAST_SAVE_CAMERA_VIDEO_STYLE_ID_KEY = "last_save_camera_video_style_key"

        @Volatile
        internal var instance: WatermarkStyleUserConfigLoaderImpl? = null

        // Double-checked locking: the volatile read skips the lock once the instance is set, and
        // the recheck inside stops two threads creating separate instances.
        fun getInstance(): WatermarkStyleUserConfigLoaderImpl =
            instance ?: synchronized(this) {
                instance ?: WatermarkStyleUserConfigLoaderImpl().also { instance = it }
            }
    }

    /**
     * Call to load settings from disk into memory.
     */
    override fun loadUserConfig() {
        readConfigFile(true)
        readConfigFile(false)
    }

    /**
     * Reads the persisted map into both the current configs and a copy kept as the initial configs.
     */
    private fun readConfigFile(isCamera: Boolean) {
        // Emptied first, so a missing, unreadable or wrong-typed file leaves the working map empty
        // rather than stale.
        if (isCamera) {
            cameraConfigs.clear()
        } else {
            styleConfigs.clear()
        }

        // Any I/O or deserialization failure, such as a changed class layout, is logged instead of
        // thrown.
        kotlin.runCatching {
            val file = if (isCamera) File(cameraConfigFile) else File(masterConfigFile)
            if (file.exists() && file.isFile) {
                FileInputStream(file.toString()).use { fis ->
                    ObjectInputStream(fis).use { ois ->
                        (ois.readObject() as? HashMap<String, WatermarkStyleUserConfig>)?.let {
                            if (isCamera) {
                                cameraConfigs = it
                                initialCameraConfigs = HashMap(it)
                            } else {
                                styleConfigs = it
                                initialStyleConfigs = HashMap(it)
                            }
                            ois.close()
                        }
                    }
                }
            }
        }.exceptionOrNull()?.let { GLog.e(TAG, 3) { "[load] config failed, it = $it" } }
    }

    /**
     * Snapshots are kept, so queryInitialUserConfig still answers until the next load.
     */
    override fun clearMemCache() {
        styleConfigs.clear()
        cameraConfigs.clear()
    }

    override fun queryUserConfig(styleId: String?, isCustomCamera: Boolean): WatermarkStyleUserConfig? {
        val configs = if (isCustomCamera) cameraConfigs else styleConfigs
        return configs[styleId]
    }

    override fun queryInitialUserConfig(styleId: String?, isCustomCamera: Boolean): WatermarkStyleUserConfig? {
        val configs = if (isCustomCamera) initialCameraConfigs else initialStyleConfigs
        return configs[styleId]
    }

    @Suppress("MagicNumber")
    override fun saveUserConfig(styleId: String, isCamera: Boolean) {
        kotlin.runCatching {
            val file = if (isCamera) File(cameraConfigFile) else File(masterConfigFile)
            // runCatching is inline, so return leaves saveUserConfig entirely; nothing is written
            // if the folder or file cannot be made.
            if (!file.parentFile.exists() && !file.parentFile.mkdirs()) {
                GLog.e(TAG, 3, "saveUserConfig mkdirs failed")
                return
            }
            if (!file.exists() && !file.createNewFile()) {
                GLog.e(TAG, 3, "saveUserConfig createNewFile failed")
                return
            }

            // If no working config exists for styleId, the snapshot keeps its previous entry for
            // it.
            if (isCamera) {
                cameraConfigs[styleId]?.let { initialCameraConfigs[styleId] = it }
            } else {
                styleConfigs[styleId]?.let { initialStyleConfigs[styleId] = it }
            }
            // Video and photo camera styles keep separate last-saved keys, so saving one leaves
            // the other intact.
            if (isCamera) {
                if (WatermarkMasterStyle.isVideoStyle(styleId)) {
                    initialCameraConfigs[LAST_SAVE_CAMERA_VIDEO_STYLE_ID_KEY] = WatermarkStyleUserConfig().apply {
                        this.styleId = styleId
                    }
                } else {
                    initialCameraConfigs[LAST_SAVE_CAMERA_STYLE_ID_KEY] = WatermarkStyleUserConfig().apply {
                        this.styleId = styleId
                    }
                }
            } else {
                initialStyleConfigs[LAST_SAVE_STYLE_ID_KEY] = WatermarkStyleUserConfig().apply {
                    this.styleId = styleId
                }
            }
            // Overwrites the file with the whole snapshot map for this side, not just styleId.
            FileOutputStream(file.toString()).use { fos ->
                ObjectOutputStream(fos).use { oos ->
                    oos.writeObject(if (isCamera) initialCameraConfigs else initialStyleConfigs)
                    oos.flush()
                    oos.close()
                }
            }
        }.exceptionOrNull()?.let { GLog.e(TAG, 3) { "[save] config failed, it = $it" } }
    }

    override fun updateUserConfig(
        styleId: String?,
        isCamera: Boolean,
        userConfig: WatermarkStyleUserConfig?
    ) {
        if (styleId == null || userConfig == null) {
            return
        }

        // Memory only; the change reaches disk only when saveUserConfig is later called for this
        // styleId.
        if (isCamera) {
            cameraConfigs[styleId] = userConfig
        } else {
            styleConfigs[styleId] = userConfig
        }
    }

    /**
     * Changes only the gallery working map, not its snapshot or the camera maps, so the file keeps
     * the last saved id and a load restores it.
     */
    override fun resetLastUserConfig() {
        styleConfigs[LAST_SAVE_STYLE_ID_KEY] = WatermarkStyleUserConfig().apply {
            this.styleId = "none"
        }
    }
}
