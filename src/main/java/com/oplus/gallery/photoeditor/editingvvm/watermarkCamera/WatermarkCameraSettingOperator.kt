/*
 * Prepares a watermark style for a camera to use. It builds an editable deep copy of a master
 * style, copies the images, picture background and fonts that the style refers to into the app's
 * files directory, rewrites the style to point at those files by name, saves the style as JSON and
 * returns content URIs with the MD5 digest of each file. The constructor sets up the editor and
 * the device name. getUriAndMd5List then handles image elements, the background, fonts and the
 * JSON, in that order. Each file written is recorded in pathByMd5, which is the single source for
 * both returned lists.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.lanbetec.nativememoryjni.NativeMemory
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.security.Md5Utils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleOperator
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkElement
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterInfoUtils
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceDataHelper
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.utils.WatermarkStyleDataProcessor
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * The caller's style is only read: a deep copy of it is what gets edited, so later edits never
 * change the argument.
 */
class WatermarkCameraSettingOperator(
    val app: Application,
    masterStyle: WatermarkMasterStyle,
) {
    /**
     * Stays null when the application context is not a GalleryApplication or the ability is
     * missing. Every put call is then skipped and no JSON is saved.
     */
    internal var editor: IWatermarkStyleOperator.Editor? = null
    /**
     * Keyed by content digest, so two files with identical bytes collapse into one entry holding
     * the later path.
     */
    private val pathByMd5 = mutableMapOf<String, String>()
    private val uris: ArrayList<Uri> = arrayListOf()
    private val md5List = arrayListOf<String>()
    /**
     * Shadows the constructor parameter and holds the operator's copy. It is null if init skipped
     * its body, and then getUriAndMd5List writes no assets.
     */
    private var masterStyle: WatermarkMasterStyle? = null

    init {
        (app.applicationContext as? GalleryApplication)?.let {
            val waterMarkMasterManager =
                it.getAppAbility(IWatermarkMasterAbility::class.java)
            // The ability is closed when this block ends, while the editor and style taken from it
            // stay in the fields.
            waterMarkMasterManager?.use {
                val operator = waterMarkMasterManager.newWatermarkStyleOperator(masterStyle.deepCopy(), true)
                editor = operator.edit()
                this.masterStyle = operator.watermarkStyle
                // Falls back to Build.MODEL when no market name is configured.
                var marketName = ConfigAbilityWrapper.getString("market_name")
                if (marketName == null) {
                    marketName = Build.MODEL
                }
                if (marketName != null) {
                    // The device name in the style is changed only when the helper finds a suffix
                    // for this name.
                    val deviceNameSuffix = WatermarkMasterInfoUtils.getDeviceNameSuffix(marketName)
                    if (deviceNameSuffix != null) {
                        WatermarkStyleDataProcessor.changeDeviceNameAndSuffix(
                            deviceNameSuffix,
                            operator
                        )
                    }
                }
            }
        }
    }

    /**
     * Streams the source in 1 KB chunks into the target, replacing any earlier content. A
     * 2,500-byte file is written as 1024, 1024 and 452 bytes before read returns -1. Any exception
     * is logged and reported as false.
     */
    private fun copyFile(sourcePath: String, targetPath: String): Boolean {
        return runCatching {
            FileInputStream(sourcePath).use { inputStream ->
                FileOutputStream(targetPath).use { outputStream ->
                    val buffer = ByteArray(1024)
                    var length: Int
                    while (inputStream.read(buffer).also { length = it } > 0) {
                        outputStream.write(buffer, 0, length)
                    }
                }
            }
        }.onFailure { throwable ->
            GLog.e(TAG, 3, "[copyFile] failed:$throwable")
        }.isSuccess
    }


    /**
     * Copies a file to a path relative to filesDir and calls capture only when the target ends up
     * with the source's content. If the target already matches, it is reused without copying; if
     * it differs, it is overwritten; if it is missing, it is created first. Each success records
     * digest to path, and any exception is logged with capture not called.
     */
    private fun copyFileToCache(filePath: String, targetFilePath: String, capture: (File) -> Unit) {
        runCatching {
            val sourceFile = File(filePath)
            val oldMd5 = Md5Utils.getMd5(sourceFile)
            val targetFile = File(app.filesDir, targetFilePath)
            if (targetFile.exists()) {
                val targetFileMd5 = Md5Utils.getMd5(targetFile)
                if (oldMd5 == targetFileMd5) {
                    this.pathByMd5[targetFileMd5!!] = targetFile.absolutePath
                    capture.invoke(targetFile)
                } else {
                    if (copyFile(sourceFile.absolutePath, targetFile.absolutePath)) {
                        // The digest is recomputed from the written target, so the key matches
                        // what is actually on disk.
                        val newTargetFileMd5 = Md5Utils.getMd5(targetFile)
                        this.pathByMd5[newTargetFileMd5!!] = targetFile.absolutePath
                        capture.invoke(targetFile)
                    }
                }
            } else {
                // createNewFile fails when a parent folder is missing, and a path built from a
                // local file path can contain several levels of folders.
                targetFile.parentFile?.mkdirs()
                // If createNewFile returns false, nothing is copied and the element keeps its old
                // values.
                if (targetFile.createNewFile()) {
                    if (copyFile(sourceFile.absolutePath, targetFile.absolutePath)) {
                        val targetFileMd5 = Md5Utils.getMd5(targetFile)
                        this.pathByMd5[targetFileMd5!!] = targetFile.absolutePath
                        capture.invoke(targetFile)
                    }
                }
            }
        }.onFailure { throwable ->
            GLog.e(TAG, 5) { "copyFileByPath fail: $throwable" }
        }
    }

    /**
     * Writes every asset, then turns the whole map into a URI list and an MD5 list. Each asset
     * step catches its own failures, so one bad asset does not stop the rest.
     */
    fun getUriAndMd5List(): Pair<ArrayList<Uri>, ArrayList<String>> {
        val cameraWatermarkDir = File(app.filesDir, "watermark_master")
        // filesDir already exists, so mkdir only has to create this one folder.
        val directoryCreated = if (!cameraWatermarkDir.exists()) {
            runCatching {
                cameraWatermarkDir.mkdir()
            }.getOrElse { throwable ->
                GLog.e(TAG, 3) { "[getUriAndMd5List] createCameraWatermarkDirectory fail: $throwable" }
                true
            }
        } else {
            true
        }
        // On failure no asset is written, but the lists are still built from whatever pathByMd5
        // already holds.
        if (!directoryCreated) {
            GLog.e(TAG, 3, "[saveSettingsToUris] createCameraWatermarkDirectory failed")
        } else {
            val imageElementList: List<WatermarkElement>? = masterStyle?.imageElements
            imageElementList?.let { imageList ->
                for (i in imageList.indices) {
                    // Elements without a bitmap resource name are skipped. Depending on the source
                    // type, the name is a local file path, a drawable name or a resource URL.
                    imageList[i].content?.bitmapResName?.let { result ->
                        val path = "watermark_master/" + result + ".png"
                        // Name of the bitmap file saved for the camera, set once the file is in place
                        var bitmapName: String? = null
                        // bitmapName is set only by a successful write, so the element is
                        // rewritten only when its file is really in place.
                        val capture: (File) -> Unit = { file -> bitmapName = file.name }
                        when (imageList.getOrNull(i)?.content?.bitmapSourceType) {
                            // The full source path becomes part of the cached file path:
                            // "/sdcard/a.jpg" becomes "watermark_master//sdcard/a.jpg.png" under
                            // filesDir.
                            BITMAP_SOURCE_TYPE_LOCAL_PICTURE -> {
                                copyFileToCache(result, path, capture)
                            }

                            // Looks up a drawable by name and saves it as PNG. A failure at any
                            // step is logged and leaves the element unchanged.
                            BITMAP_SOURCE_TYPE_MASTER -> {
                                runCatching {
                                    val resourceId =
                                        app.resources.getIdentifier(result, "drawable", app.packageName)
                                    val bitmap = BitmapFactory.decodeResource(app.resources, resourceId)
                                    val file = File(app.filesDir, path)
                                    if (!file.exists()) {
                                        if (file.createNewFile()) {
                                            FileOutputStream(file).use { fileOS ->
                                                val compressResult = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOS)
                                                if (compressResult) {
                                                    FileInputStream(file).use {
                                                        val md5 = Md5Utils.getMd5(it)
                                                        pathByMd5[md5!!] = file.absolutePath
                                                        capture.invoke(file)
                                                    }
                                                } else {
                                                    GLog.e(TAG, 5) { "copy drawable fail: compress bitmap failed" }
                                                }
                                            }
                                        } else {
                                            GLog.e(TAG, 5) { "copy drawable fail: create file failed" }
                                        }
                                    } else {
                                        // The existing file is kept when the new PNG bytes hash
                                        // the same as the file, so an unchanged drawable is not
                                        // written again.
                                        val bitmapOS = ByteArrayOutputStream()
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapOS)
                                        val newBitmapMd5 = Md5Utils.getMd5(bitmapOS.toByteArray())
                                        bitmapOS.close()
                                        FileInputStream(file).use {
                                            val oldBitmapMd5 = Md5Utils.getMd5(it)
                                            if (oldBitmapMd5 == newBitmapMd5) {
                                                pathByMd5[oldBitmapMd5!!] = file.absolutePath
                                                capture.invoke(file)
                                            } else {
                                                // The key is the in-memory digest, which matches the
                                                // file as long as encoding the same bitmap twice
                                                // gives the same bytes.
                                                FileOutputStream(file).use { fileOS ->
                                                    val compressResult =
                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOS)
                                                    if (compressResult) {
                                                        pathByMd5[newBitmapMd5!!] = file.absolutePath
                                                        capture.invoke(file)
                                                    } else {
                                                        GLog.e(TAG, 5) { "copy drawable fail: compress bitmap to existing file failed" }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }.onFailure { throwable ->
                                    GLog.e(TAG, 5) { "copy drawable fail: $throwable" }
                                }
                            }

                            // Uses the local file of the first stored resource entity found for
                            // the URL. If none is found, the element is left as it is.
                            BITMAP_SOURCE_TYPE_RESOURCE_URL -> {
                                if (WatermarkMasterResourceDataHelper.queryEntityByUrl(result).isNotEmpty()) {
                                    WatermarkMasterResourceDataHelper.queryEntityByUrl(result)[0].filePath?.let { resName ->
                                        copyFileToCache(resName, path, capture)
                                    }
                                }
                            }
                        }
                        // A local copy is needed for a smart cast, because the lambda can reassign
                        // bitmapName.
                        val element = bitmapName
                        if (element != null) {
                            // The element now refers to the camera copy by file name only, not by
                            // full path.
                            editor?.putElementInt(
                                imageList[i].id,
                                "bitmapSourceType",
                                BITMAP_SOURCE_TYPE_CAMERA
                            )
                            editor?.putElementString(
                                imageList[i].id,
                                "bitmap",
                                element
                            )
                        }
                    }
                }
            }

            // Runs only for a picture background with a resource name.
            masterStyle?.background?.takeIf { bg ->
                bg.backgroundType == BACKGROUND_TYPE_PICTURE
            }?.backgroundResName?.let { str ->
                runCatching {
                    val resourceId = app.resources.getIdentifier(str, "drawable", app.packageName)
                    BitmapFactory.decodeResource(app.resources, resourceId)?.let { bitmap ->
                        val nativeMemory = NativeMemory()
                        // The buffer holds 1.5 bytes per pixel: a 1080×1920 bitmap gives 2,073,600
                        // × 1.5 = 3,110,400 bytes.
                        val nativeBuffer = nativeMemory.rgba2Yuv(bitmap)
                        val byteArray = ByteArray((bitmap.width * bitmap.height * 1.5f).toInt())
                        nativeMemory.copyBuff2ByteArray(nativeBuffer, byteArray)
                        // The native buffer is freed once its bytes have been copied to the heap
                        // array.
                        nativeMemory.free(nativeBuffer)
                        // Written under one fixed name and overwritten each time, with no digest
                        // check first.
                        val file = File(app.filesDir, "watermark_master/0.yuv")
                        FileOutputStream(file).use { fileOS ->
                            fileOS.write(byteArray)
                            // The digest is read back while the output stream is still open.
                            // FileOutputStream does not buffer, so the written bytes are already
                            // in the file.
                            file.inputStream().use { fileInputStream ->
                                val bitmapMd5 = Md5Utils.getMd5(fileInputStream)
                                pathByMd5[bitmapMd5!!] = file.absolutePath
                            }
                        }
                    }
                }.onFailure { throwable ->
                    GLog.e(TAG, 5) { "copy yuv fail: $throwable" }
                }

                // Like bitmaps, the background is named relative to the watermark_master folder.
                editor?.putStyleString(
                    "backgroundPath",
                    "0.yuv"
                )
            }

            masterStyle?.textElements?.let { textElements ->
                for (i in textElements.indices) {
                    // Only file-type fonts are handled, and fonts under the system font folder are
                    // left alone.
                    textElements[i].paint?.takeIf { paint -> paint.fontType == FONT_TYPE_FILE }
                        ?.let {
                            textElements.getOrNull(i)?.paint?.font?.let { font ->
                                if (!font.contains(FONT_MASTER)) {
                                    val capture: (File) -> Unit = { file ->
                                        editor?.putElementString(textElements[i].id, "font", file.name)
                                    }
                                    // Fonts are not copied: the original path is registered, and
                                    // only its file name is written into the element.
                                    runCatching {
                                        val file = File(font)
                                        val newMd5 = Md5Utils.getMd5(file)
                                        pathByMd5[newMd5!!] = file.absolutePath
                                        capture.invoke(file)
                                    }.onFailure { throwable ->
                                        GLog.e(TAG, 5) { "add font file fail: $throwable" }
                                    }
                                }
                            }
                        }
                }
            }

            if (GProperty.DEBUG_AI_WATERMARK_MASTER_LOGGER) {
                GLog.d(
                    TAG,
                    3,
                    "MasterStyleDebug:[saveStyleToFilesDir] give style to camera:" + editor?.toJsonObject()
                )
            }

            // An empty string here means there is no editor, and then no JSON file is written.
            val historyJson = editor?.toJsonObject()?.toString() ?: ""
            // The style ID "abc" gives "watermark_master/abc.json", and a null ID gives
            // "watermark_master/null.json".
            val currentPath = "$SAVE_PATH${masterStyle?.styleId}.json"
            if (historyJson.isNotBlank()) {
                runCatching {
                    val destinationFile = File(app.filesDir, currentPath)
                    if (!destinationFile.exists()) {
                        destinationFile.createNewFile() // 创建文件
                    }
                    // Overwrites the whole file, so the saved JSON always matches the current
                    // editor state.
                    destinationFile.writeText(historyJson)
                    val oldJsonMd5 = Md5Utils.getMd5(destinationFile)
                    pathByMd5[oldJsonMd5!!] = destinationFile.absolutePath
                }.onFailure { throwable ->
                    GLog.e(TAG, 5) { "save json fail: $throwable" }
                }
            }
        }

        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured roots, and that exception is not caught here.
        for (str in pathByMd5.values) {
            uris.add(FileProvider.getUriForFile(app, "com.oplus.gallery.foundation.util.multiprocess.CrossProcessFileProvider", File(str)))
        }
        // mutableMapOf keeps insertion order for both keys and values, so uris[i] and md5List[i]
        // describe the same file.
        for (str in pathByMd5.keys) {
            md5List.add(str)
        }
        if (GProperty.DEBUG_AI_WATERMARK_MASTER_LOGGER) {
            GLog.d(TAG, 5) { "MasterStyleDebug:[getUriAndMd5List]: uris:$uris, md5List:$md5List" }
        }
        return uris to md5List
    }

    companion object {
        private const val TAG = "WatermarkCameraSettingOperator"
        private const val SAVE_PATH = "watermark_master/"

        // Bitmap source types of an image element
        private const val BITMAP_SOURCE_TYPE_MASTER = 0
        private const val BITMAP_SOURCE_TYPE_LOCAL_PICTURE = 1
        private const val BITMAP_SOURCE_TYPE_RESOURCE_URL = 2
        /**
         * Written into each image element whose file was placed for the camera.
         */
        private const val BITMAP_SOURCE_TYPE_CAMERA = 3

        /**
         * Only this background type leads to a YUV file being written.
         */
        private const val BACKGROUND_TYPE_PICTURE = 1
        /**
         * Only text elements with this font type have their font file registered.
         */
        private const val FONT_TYPE_FILE = 0

        // Fonts under the system font directory are not copied
        private const val FONT_MASTER = "/system/fonts/"
    }
}
