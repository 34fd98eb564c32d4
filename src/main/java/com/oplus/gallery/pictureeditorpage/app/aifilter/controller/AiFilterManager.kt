/*
 * Keeps a set of AI filter styles for one source bitmap: it lists them, applies one to the bitmap,
 * adds a new style generated from another image, and removes a style. Each style id gets a folder
 * under idsDir holding a thumbnail image and a style byte file, and a JSON config file lists the
 * entries. jsonEntries is the in-memory copy of that file, shared by every job and locked by
 * synchronizing on the list itself. Disk and engine work run as pool jobs on the TaskManager,
 * whose completion lambdas pass results to the caller's callbacks. loadStyles fills jsonEntries,
 * so removeStyle only finds entries that a load or an add has already put there.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper
import com.oplus.gallery.business_lib.model.config.SaveConfig
import com.oplus.gallery.business_lib.model.config.user.UserConfigUtils
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapSaveUtils
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.AiFilterPreCheck
import com.oplus.gallery.pictureeditorpage.app.aifilter.common.LabelMapper
import com.oplus.gallery.pictureeditorpage.app.aifilter.inner.AiFilterInnerStyleFactory
import com.oplus.gallery.pictureeditorpage.app.aifilter.inner.IAiFilterInnerStyle
import com.oplus.gallery.pictureeditorpage.app.aifilter.processor.AiFilterEngine
import com.oplus.gallery.pictureeditorpage.app.aifilter.processor.AiFilterEntry
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager
import com.oplus.gallery.pictureeditorpage.frame.task.PhotoLoadTask
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * AiFilter Style Manager
 *
 * @param context Context
 * @param originBitmap Input bitmap
 */
class AiFilterManager(context: Context, internal val originBitmap: Bitmap,
                      internal val loader: TaskManager) {

    companion object {
        const val TAG = "AiFilterManager"

        const val CUSTOM_NAME_STYLE_ID_BASE = 10000

        /**
         * ORIGIN_ID is the only id treated specially in this class: applyStyle returns the source
         * bitmap for it, and the load job tags the original thumbnail with it, while every other
         * id maps to a folder under idsDir.
         */
        const val ORIGIN_ID = 0

        const val ADD_ID = -1

        const val INNER_STYLE_ID_GOTHIC = -2

        const val INNER_STYLE_ID_ORANGE = -3

        const val INNER_STYLE_ID_MARS= -4

        const val STYLE_ID_BASE = 1

        const val JSON_FILE_ROOT_KEY = "filter"

        const val IMAGE  = "image"

        const val STYLE  = "style"

        const val STYLE_SIZE = 50

        const val SUFFIX_JPEG = ".jpg"

        const val ORIGIN_POSITION = 1

        /**
         * Result codes passed to onAddFailed: addStyle sends the mime-type code only when the
         * pre-check returns 1, and the size code for every other failure, including load and save
         * failures.
         */
        const val CODE_SUCCESS = 0

        const val CODE_PHOTO_MIME_TYPE_NOT_SUPPORT = 1

        const val CODE_PHOTO_SIZE_NOT_SUPPORT = 2
    }

    /**
     * The application context, not the caller's context, is what every job receives.
     */
    internal val appContext = context.applicationContext

    // falls back to 256 when the dimension is invalid or too large
    internal val thumbnailSize = appContext.resources
        .getDimensionPixelSize(R.dimen.picture3d_filter_image_item_width).let {
            // A dimension of 0 or 300 px becomes 256, while 180 px stays 180.
            if (it <= 0 || it > 256) 256 else it
        }

    /**
     * addIdPath and addStylePath derive each style's own folder and style file from this root.
     */
    internal val idsDir = appContext.filesDir.absolutePath + File.separator + "ai_filter/style" +
        File.separator + "ids"

    internal val jsonCfgFile = appContext.filesDir.absolutePath + File.separator + "ai_filter/style" +
        File.separator + "ai_filter_config.json"

    /**
     * The same list instance is handed to every job, so loads, adds and removes all see and change
     * one shared list.
     */
    internal val jsonEntries = mutableListOf<JsonEntry>()

    private val preCheck = AiFilterPreCheck()

    val engine = AiFilterEngine(appContext)

    /**
     * Check ai filter is engine prepared status
     *
     * @return Boolean
     */
    fun isPrepared(): Boolean {
        return engine.isPrepared()
    }

    /**
     * Load saved style
     *
     * @param callback IAiFilterLoadFiltersCallback
     */
    fun loadStyles(callback: IAiFilterLoadFiltersCallback) {
        // The list is cleared before the job appends to it, so calling loadStyles twice does not
        // list every entry twice.
        synchronized(jsonEntries) {
            jsonEntries.clear()
        }

        // A null result from the job means the original thumbnail could not be built, and the
        // caller gets failure code 5.
        val future = loader.submitPoolTask(LoadAiFiltersJob(appContext, originBitmap,
            thumbnailSize, idsDir, jsonCfgFile, jsonEntries)) { entries ->
            if (entries == null) {
                callback.onLoadStyleFailed(5)
            } else {
                callback.onLoadStyleCompleted(entries)
            }
        }
        // A null future means the job was never queued, so the failure is reported here and the
        // callback is not left waiting.
        if (future == null) {
            GLog.e(TAG, "loadSavedFilterStyle, future is null!")
            callback.onLoadStyleFailed(5)
        }
    }

    /**
     *
     * @param labels the labels ids of the origin image
     */
    fun applyStyle(styleId: Int, labels: List<Int>?, applyFlag : Boolean, callback: IAiFilterApplyStyleCallback) {
        labels?.forEach { label ->
            GLog.d(TAG, "applyStyle: label = ${label}")
        }
        // The label type is computed before the original check, so even the original image is
        // returned with it.
        val labelType = LabelMapper.getLabelType(labels)
        // The original needs no disk read or engine call; the untouched source bitmap goes
        // straight back.
        if (styleId == ORIGIN_ID) {
            callback.onApplyComplete(originBitmap, labelType)
            return
        }

        // The style bytes for the id are read on the pool; a null read gives onApplyFailed,
        // otherwise the engine transforms the source and ApplyStyleResultListener forwards its
        // outcome.
        val future = loader.submitPoolTask(ReadStyleJob(styleId, idsDir)) { style ->
            when {
                style == null -> callback.onApplyFailed()
                else -> {
                    // do transform
                    engine.transform(originBitmap, style, labelType, applyFlag, ApplyStyleResultListener(callback))
                }
            }
        }
        if (future == null) {
            GLog.e(TAG, "[applyStyle] failed, future is null!")
            callback.onApplyFailed()
        }
    }

    /**
     * Add a custom style generated from the image
     *
     * @param imageUri Image uri
     * @param callback IAiFilterAddStyleCallback
     */
    fun addStyle(imageUri: Uri, callback: IAiFilterAddStyleCallback) {
        // run in the default dispatcher
        CoroutineScope(Job() + Dispatchers.Default).launch {
            // parseUri must run before preCheck, which judges the image that parseUri loaded.
            preCheck.parseUri(imageUri)
            // pre-check result: 0 supported, 1 mime type not supported, others size not supported
            when (preCheck.preCheck()) {
                0 -> {
                    // This lambda is shared by the normal load path and the not-queued path, so
                    // both end in the same save-or-fail handling.
                    val processCompleted : (Bitmap?) -> Unit = { sourceBitmap ->
                        if (sourceBitmap == null) {
                            GLog.e(TAG, "[addAiFilterStyle] failed, sourceBitmap is null!")
                            callback.onAddFailed(CODE_PHOTO_SIZE_NOT_SUPPORT)
                        } else {
                            // The loaded bitmap becomes the style source; on success onAddComplete
                            // gets the new entry and the list size after the add.
                            val future = loader.submitPoolTask(SaveStyleTask(appContext, sourceBitmap, thumbnailSize,
                                idsDir, jsonCfgFile, jsonEntries)) { entry ->
                                if (entry == null) {
                                    callback.onAddFailed(CODE_PHOTO_SIZE_NOT_SUPPORT)
                                } else {
                                    callback.onAddComplete(entry, jsonEntries.size)
                                }
                            }
                            future ?: callback.onAddFailed(CODE_PHOTO_SIZE_NOT_SUPPORT)
                        }
                    }

                    // PhotoLoadTask decodes the picked image; its bitmap, or null when nothing was
                    // decoded, goes on to processCompleted.
                    val future = loader.submitPoolTask(PhotoLoadTask(appContext, imageUri, null, null, null, 0)) { bitmap ->
                        processCompleted.invoke(bitmap?.bitmap)
                    }
                    if (future == null) {
                        GLog.e(TAG, "[addAiFilterStyle] failed!, future is null!")
                        processCompleted.invoke(null)
                    }
                }
                1 -> {
                    callback.onAddFailed(CODE_PHOTO_MIME_TYPE_NOT_SUPPORT)
                }
                else -> {
                    callback.onAddFailed(CODE_PHOTO_SIZE_NOT_SUPPORT)
                }
            }
        }
    }

    /**
     * Initialize engine
     *
     * @param callBack IAiFilterInitCallback
     */
    fun init(callBack: IAiFilterInitCallback) {
        // run in the default dispatcher
        CoroutineScope(Job() + Dispatchers.Default).launch {
            // initialize runs off the main thread, and onInitCompleted is called from the same
            // default-dispatcher coroutine.
            engine.initialize()
            callBack.onInitCompleted()
        }
    }

    /**
     * Release engine
     */
    fun release() {
        engine.release()
    }

    /**
     * Remove custom style
     *
     * @param styleId Selected style id
     */
    fun removeStyle(styleId: Int) {
        // Removal has no callback; a job that cannot be queued is only logged.
        val future = loader.submitPoolTask(
            RemoveStyleJob(styleId, idsDir, jsonCfgFile, jsonEntries)
        )
        future ?: GLog.e(TAG, "[removeAiFilterStyle] failed, future is null!")
    }

    /**
     * Builds a thumbnail, generates the style from the full bitmap, writes both into a new id
     * folder, then appends the entry and rewrites the config. Files are written before the entry
     * is added, so a failed write leaves the config without that id.
     */
    internal class SaveStyleTask(private val appContext: Context,
                                private val originBitmap: Bitmap,
                                private val thumbnailSize: Int,
                                private val idsDir: String,
                                private val jsonCfgFile: String,
                                private val jsonList: MutableList<JsonEntry>) : AsyncLoader.Job<AiFilterEntry?> {
        @Suppress("LongMethod")
        override fun onRun(context: AsyncLoader.JobContext): AiFilterEntry? {
            var currentTimeMillis = System.currentTimeMillis()

            // make Micro bitMap
            val bitmap = originBitmap.copy(originBitmap.config, originBitmap.isMutable)
            val microBitmap = BitmapUtils.resizeAndCropCenter(bitmap, thumbnailSize, true)
            GLog.d(TAG, "[SaveStyleTask] makeMicro cost=${System.currentTimeMillis() - currentTimeMillis}")
            if (microBitmap == null) {
                GLog.e(TAG, "[SaveStyleTask] failed, microBitmap is null!")
                return null
            }

            // generate Style
            currentTimeMillis = System.currentTimeMillis()
            // An exception while generating turns into a null result, so the add is reported as
            // failed instead of breaking the job.
            val style = try {
                AiFilterEngine.generateStyle(originBitmap)
            } catch (e: Exception) {
                GLog.e(TAG, "[SaveStyleTask] failed, e=$e")
                return null
            }
            GLog.d(TAG, "[SaveStyleTask] generateStyle cost=${System.currentTimeMillis() - currentTimeMillis}")
            if (style == null) {
                GLog.e(TAG, "[SaveStyleTask] failed, style is null!")
                return null
            }


            currentTimeMillis = System.currentTimeMillis()
            // The new entry's id comes from the current list; a null id stops the job before
            // anything is written.
            val entry = generateJsonEntry(jsonList)
            val id = entry.id ?: return null

            // write bitmap and style to disk
            val result = writeAiFilterStyle(appContext, microBitmap, style,
                addIdPath(idsDir, id), IMAGE, addStylePath(idsDir, id))
            if (!result) {
                GLog.e(TAG, "[SaveStyleTask] failed, writeAiFilterStyle failed!")
                return null
            }

            // write json config
            synchronized(jsonList) {
                jsonList.add(entry)
            }
            // The whole list is serialised, so the config file is rewritten in full on every add.
            val jsonStr = synchronized(jsonList) { entryListToJson(jsonList) }
            if (jsonStr == null) {
                GLog.e(TAG, "[SaveStyleTask] failed, entryListToJson failed!")
                return null
            }
            writeJsonFile(jsonStr, jsonCfgFile)
            GLog.d(TAG, "[SaveStyleTask] save file cost=${System.currentTimeMillis() - currentTimeMillis}")

            // Without a stored name, the menu text is formatted with the id, so id 7 gets that
            // text with "7".
            val name = entry.name ?: appContext.getString(R.string.picture3d_ai_filter_menu_item_text,
                id.toString())

            return AiFilterEntry(id, name, microBitmap)
        }

        /**
         * The pool jobs in this class need no set-up or teardown, so onPrepare and onRelease
         * simply return true.
         */
        override fun onPrepare(): Boolean {
            return true
        }

        override fun onRelease(): Boolean {
            return true
        }
    }

    /**
     * Returns the raw style bytes stored for the id, or whatever readByteArray gives when the file
     * is missing.
     */
    private class ReadStyleJob(private val styleId: Int,
                               private val idsDir: String) : AsyncLoader.Job<ByteArray?> {
        override fun onRun(context: AsyncLoader.JobContext): ByteArray? {
            return readByteArray(addStylePath(idsDir, styleId))
        }

        override fun onPrepare(): Boolean {
            return true
        }

        override fun onRelease(): Boolean {
            return true
        }
    }

    /**
     * Builds the list shown to the user: the original thumbnail first, then one entry per
     * configured style. Inner styles are installed before the config is read, and entries whose
     * files cannot be loaded are pruned from memory, disk and the config.
     */
    private class LoadAiFiltersJob(private val appContext: Context,
                                   private val originBitmap: Bitmap,
                                   private val thumbnailSize: Int,
                                   private val idsDir: String,
                                   private val jsonCfgFile: String,
                                   private val jsonList: MutableList<JsonEntry>) : AsyncLoader.Job<List<AiFilterEntry>?> {

        @Suppress("LongMethod")
        override fun onRun(context: AsyncLoader.JobContext): List<AiFilterEntry>? {
            var currentTimeMillis = System.currentTimeMillis()

            // make origin entry
            val bitmap = originBitmap.copy(originBitmap.config, originBitmap.isMutable)
            val microBitmap = BitmapUtils.resizeAndCropCenter(bitmap, thumbnailSize, true)
            // Without an original thumbnail the whole load fails, and loadStyles reports code 5.
            val originEntry = microBitmap?.let {
                AiFilterEntry(ORIGIN_ID,
                    appContext.getString(R.string.picture3d_editor_text_filter_original), it)
            }
            if (originEntry == null) {
                GLog.e(TAG, "[LoadAiFiltersTask] failed, origin AiFilterEntry is null!")
                return null
            }
            GLog.d(TAG, "[LoadAiFiltersTask] make originEntry cost=${System.currentTimeMillis() - currentTimeMillis}")

            val aiFilters = mutableListOf<AiFilterEntry>()
            aiFilters.add(originEntry)

            // load and make json entries
            currentTimeMillis = System.currentTimeMillis()
            // Inner styles go first because addInnerStyle may rewrite the config file that is read
            // next.
            addInnerStyle()

            val jsonStr = readJsonFile(jsonCfgFile)
            // A missing or empty config leaves only the original entry in the result.
            if (!jsonStr.isNullOrEmpty()) {
                synchronized(jsonList) {
                    jsonList.addAll(jsonToEntryList(jsonStr))
                }
                GLog.d(TAG, "[LoadAiFiltersTask] loadJson cost=${System.currentTimeMillis() - currentTimeMillis}")

                // load and make AiFilterEntry
                currentTimeMillis = System.currentTimeMillis()
                // The size is kept so the code below can tell whether any entry was pruned.
                val oldSize = jsonList.size
                synchronized(jsonList) {
                    val iterator = jsonList.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        val id = entry.id
                        // An entry with no id, or whose thumbnail and style cannot be turned into
                        // an entry, is dropped from the list and its folder deleted.
                        val aiFilterEntry = if (id != null) {
                            val name = getName(entry, appContext, id)
                            generateAiFilterEntry(id, name, addBitmapPath(idsDir, id), addStylePath(idsDir, id))
                        } else {
                            null
                        }

                        if (aiFilterEntry != null) {
                            aiFilters.add(aiFilterEntry)
                        } else {
                            // Data inconsistency and removes content that is abnormal.
                            GLog.e(TAG, "[LoadAiFiltersTask] failed, aiFilterEntry null, remove id=${entry.id}")
                            iterator.remove()
                            entry.id?.let { id ->
                                deleteStyleDir(addIdPath(idsDir, id))
                            }
                        }
                    }
                }
                GLog.d(TAG, "[LoadAiFiltersTask] loadEntries cost=${System.currentTimeMillis() - currentTimeMillis}")

                // Data calibration, does not meet expectations, resynchronizes the configuration file.
                if (jsonList.size != oldSize) {
                    GLog.w(TAG, "[LoadAiFiltersTask] calibrate json config, size=$oldSize, newSize=${jsonList.size}")
                    val temp = entryListToJson(jsonList)
                    if (temp != null) {
                        writeJsonFile(temp, jsonCfgFile)
                    }
                }
            }

            return aiFilters
        }

        /**
         * Copies the inner styles from the assets into the style directory on first use or after an upgrade.
         */
        @Suppress("LongMethod")
        private fun addInnerStyle() {
            val innerStyle: IAiFilterInnerStyle = AiFilterInnerStyleFactory.createInstance()
            val upgrade = innerStyle.isUpgrade
            GLog.d(TAG, "[addInnerStyle]: upgrade->$upgrade")
            // Runs only on an upgrade or first use; the first-use flag is cleared only after a
            // full copy, so a failed copy is retried on the next load.
            if (!upgrade && !UserConfigUtils.isFirstUsingFunction("first_using_ai_filter_inner_style")) {
                return
            }
            val startTime = System.currentTimeMillis()
            val configs = ArrayList<JsonEntry>()
            val styles = ArrayList<InnerStyleJsonEntry>()

            // read inner style configs from the assets
            val configStr = readAssetJsonFile(appContext, "aifilter/innerstyle.cfg")
            if (!configStr.isNullOrEmpty()) {
                innerStyle.loadConfig(configStr)?.let { innerEntry ->
                    innerEntry.configs?.takeIf { it.isNotEmpty() }?.let { configs.addAll(0, it) }
                    innerEntry.styles?.takeIf { it.isNotEmpty() }?.let { styles.addAll(it) }
                }
            }
            // With no styles there is nothing to copy; the flag stays set and onLoadEnd(false) is
            // reported.
            if (styles.isEmpty()) {
                GLog.w(TAG, "[addInnerStyle]:readInnerStyleConfigs isNullOrEmpty")
                innerStyle.onLoadEnd(false)
                return
            }

            // On upgrade, asset configs are merged with the existing file. For example, if the
            // assets list ids 1 and 2 and the file holds 1 and 7, id 2 is dropped as user-deleted
            // and 7 is appended, giving [1, 7]. Without an upgrade, the config is written from the
            // asset configs alone.
            if (upgrade) {
                val existedStr = readJsonFile(jsonCfgFile)
                GLog.d(TAG, "upgradeInnerStyle: existed empty->${existedStr.isNullOrEmpty()}")
                if (!existedStr.isNullOrEmpty()) {
                    val existedMap = jsonToEntryMap(existedStr)
                    val currentVersion = innerStyle.currentVersion
                    val iterator = configs.iterator()
                    GLog.d(TAG, "upgradeInnerStyle:currentVersion->$currentVersion,${existedMap.size},${configs.size}")
                    while (iterator.hasNext()) {
                        val config = iterator.next()
                        // A config without componentVersion counts as version 1.
                        val configVersion = config.componentVersion ?: 1
                        // A config newer than the current version skips the deletion check and
                        // stays in both lists, so it is installed.
                        if (currentVersion < configVersion) {
                            GLog.d(TAG, "upgradeInnerStyle:configVersion->$configVersion,id->${config.id}")
                            continue
                        }
                        val id = config.id
                        // an inner style missing from the existed config was deleted by the user
                        if (existedMap.remove(id) == null) {
                            iterator.remove()
                            val styleIterator = styles.iterator()
                            while (styleIterator.hasNext()) {
                                if (styleIterator.next().id == id) {
                                    GLog.d(TAG, "upgradeInnerStyle: delete style id->$id")
                                    styleIterator.remove()
                                    break
                                }
                            }
                            GLog.d(TAG, "upgradeInnerStyle: delete style by user; inner configSize->${styles.size}")
                        }
                    }
                    if (existedMap.isNotEmpty()) {
                        configs.addAll(existedMap.values)
                    }
                    GLog.d(TAG, "[writeInnerStyleConfig]: existedSize->${existedMap.size}")
                }
            }

            // copy the style files and micro bitmaps of the inner styles
            var copySucceeded = true
            // Each style needs an id, its style bytes copied from the assets and its thumbnail
            // saved as IMAGE at quality 100; the first failure stops the loop.
            for (styleEntry in styles) {
                val id = styleEntry.id
                if (id == null) {
                    copySucceeded = false
                    break
                }
                val stylePath = styleEntry.stylePath
                // A style with no stylePath skips the byte copy, but it still needs its thumbnail.
                if (stylePath != null) {
                    val copyError = runCatching {
                        appContext.assets.open(stylePath).use { stream ->
                            FileOperationUtils.saveInputStream(stream, addStylePath(idsDir, id), true)
                        }
                    }.exceptionOrNull()
                    if (copyError != null) {
                        GLog.e(TAG, "[copyInnerStyle],copy failed,err->${copyError.message}, $id")
                        copySucceeded = false
                        break
                    }
                }
                val imgPath = styleEntry.imgPath
                val styleBitmap = if (!imgPath.isNullOrEmpty()) {
                    try {
                        appContext.assets.open(imgPath).use { stream ->
                            BitmapFactory.decodeStream(stream)
                        }
                    } catch (e: Exception) {
                        GLog.e(TAG, "[getBitmapFromAssets],e->${e.message}")
                        null
                    }
                } else {
                    null
                }
                val format = SaveConfig.COMPRESS_FORMAT
                // A bitmap that failed to decode is still passed on, and the existence check below
                // turns that into a copy failure.
                val savedFile = BitmapSaveUtils.saveBitmap(styleBitmap, styleBitmap?.colorSpace,
                    BitmapSaveHelper.getSaveFile(appContext, File(addIdPath(idsDir, id)), IMAGE, format), format, 100)
                if (savedFile == null || !savedFile.exists()) {
                    GLog.e(TAG, "[copyInnerStyle] microBitMap save failed,dir->$id")
                    copySucceeded = false
                    break
                }
            }

            // The config is written only after every copy succeeded, then the first-use flag is
            // cleared.
            if (copySucceeded) {
                val jsonStr = entryListToJson(configs)
                if (jsonStr != null) {
                    writeJsonFile(jsonStr, jsonCfgFile)
                }
                GLog.d(TAG, "[saveInnerStyle] cost->${System.currentTimeMillis() - startTime}")
                UserConfigUtils.setFirstUsingStatusToComponentSP("first_using_ai_filter_inner_style", false)
                innerStyle.onLoadEnd(true)
            } else {
                GLog.w(TAG, "[addInnerStyle]:copyInnerStyle is failed")
                // Every listed style folder is deleted, including ones copied before the failure,
                // and the config file is left as it was.
                styles.forEach { styleEntry ->
                    styleEntry.id?.let { id ->
                        deleteStyleDir(addIdPath(idsDir, id))
                    }
                }
                innerStyle.onLoadEnd(false)
            }
        }

        override fun onPrepare(): Boolean {
            return true
        }

        override fun onRelease(): Boolean {
            return true
        }
    }

    /**
     * Removes every entry with the id from the shared list and deletes its folder, then rewrites
     * the config only if the list shrank.
     */
    private class RemoveStyleJob(private val styleId: Int,
                                 private val idsDir: String,
                                 private val jsonCfgFile: String,
                                 private val jsonList: MutableList<JsonEntry>) : AsyncLoader.Job<Unit> {
        override fun onRun(context: AsyncLoader.JobContext) {
            val oldSize = jsonList.size
            // remove entry
            synchronized(jsonList) {
                val iterator = jsonList.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().id == styleId) {
                        iterator.remove()
                        // delete dir
                        deleteStyleDir(addIdPath(idsDir, styleId))
                    }
                }
            }
            // update json config
            if (jsonList.size != oldSize) {
                // A serialisation failure leaves the file unchanged, even though the entry is
                // already gone from memory.
                entryListToJson(jsonList)?.let {
                    writeJsonFile(it, jsonCfgFile)
                }
            }
        }

        override fun onPrepare(): Boolean {
            return true
        }

        override fun onRelease(): Boolean {
            return true
        }
    }
}
