/*
 * Turns a bitmap into a pptx, docx or xlsx file through a cloud request. convertDocument bounds
 * and JPEG-compresses the image. convertDocumentWithByteArray sends it in a request made by
 * buildRequest, then decrypts the returned content and writes it with saveDocFile. Each call makes
 * a new AES key that encrypts the image and later decrypts the reply; the key itself is sent
 * RSA-encrypted. convertedFile holds the one output file, which a new conversion or close deletes,
 * and results reach the caller only through the listener.
 */
package com.oplus.gallery.business_lib.supertext.convert

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment

import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread

import com.google.gson.reflect.TypeToken
import com.oplus.gallery.basebiz.helper.AiCloudRequester
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.supertext.DocConvertListener
import com.oplus.gallery.business_lib.supertext.DocConvertRequestBean
import com.oplus.gallery.business_lib.supertext.DocConvertResponseBean
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.networkaccess.convert.JsonResponseConvert
import com.oplus.gallery.foundation.security.AppsAESUtil
import com.oplus.gallery.foundation.security.SecurityUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusNetServiceManager
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets
import java.util.Base64

import javax.crypto.SecretKey

class SuperTextDocConvertor(private val context: Context) : IDocConvertor {

    companion object {
        private const val TAG = "SuperTextDocConvertor"
        /**
         * Relative endpoint path handed to AiCloudRequester.setSubUrl.
         */
        private const val CONVERT_DOCUMENT_URL = "/image-process/v2/multi-img2doc"

        /**
         * Images wider than 1080 or taller than 1920 are scaled down before compression.
         */
        private const val MAX_ORIGIN_IMAGE_WIDTH = 1080
        private const val MAX_ORIGIN_IMAGE_HEIGHT = 1920
        /**
         * Compression size target: 1024 * 1024 / 2 = 524288 bytes.
         */
        private const val MAX_IMAGE_SIZE_WITH_BYTES: Long = 1024L * 1024 / 2
    }
    /**
     * Last saved document, or null if none was saved or after close.
     */
    private var convertedFile: File? = null

    override fun convertDocument(activity: Activity, bitmap: Bitmap?, type: DocumentType, imageFilePath: String, listener: DocConvertListener?) {
        // A null bitmap fails at once, before any network work.
        if (bitmap == null) {
            listener?.onError("convertDocument, bitmap can not be null")
            GLog.w(TAG, "convertDocument, bitmap can not be null")
            return
        }
        val bitmapSize = bitmap.width to bitmap.height
        // Exhaustive when: a new DocumentType value will not compile until it gets a suffix here.
        val fileSuffix = when (type) {
            DocumentType.PPT -> "pptx"
            DocumentType.WORD -> "docx"
            DocumentType.EXCEL -> "xlsx"
        }
        // The bound checks use a strict >, so a 1080x1920 bitmap passes unscaled while a 1440x2560
        // one is scaled.
        val compressedBitmap = BitmapUtils.compressToBytes(
            if (bitmapSize.first > MAX_ORIGIN_IMAGE_WIDTH || bitmapSize.second > MAX_ORIGIN_IMAGE_HEIGHT) {
                BitmapUtils.scaleToSuggestSize(bitmap, MAX_ORIGIN_IMAGE_WIDTH, MAX_ORIGIN_IMAGE_HEIGHT, 2)
            } else {
                bitmap
            },
            Bitmap.CompressFormat.JPEG,
            MAX_IMAGE_SIZE_WITH_BYTES,
            2
        )

        // Any throwable from network, crypto or file I/O is turned into the same "convert fail"
        // error.
        try {
            convertDocumentWithByteArray(compressedBitmap, type, imageFilePath, fileSuffix, listener)
        } catch (e: Throwable) {
            GLog.w(TAG, "convertDocument error", e)
            listener?.onError("convert fail")
        }
    }

    override fun close() {
        convertedFile?.let {
            FileOperationUtils.deleteQuietly(it)
        }
        convertedFile = null
    }

    @VisibleForTesting
    @Throws(Exception::class)
    fun convertDocumentWithByteArray(bitmapByteArray: ByteArray, type: DocumentType, imageFilePath: String, fileSuffix: String, listener: DocConvertListener?) {
        // Clearing the old output first matters: the final null check reads a leftover file as
        // success, and a stale file would be reported after a failed conversion.
        convertedFile?.let {
            FileOperationUtils.deleteQuietly(it)
        }
        convertedFile = null

        // This key is needed twice: to encrypt the request and to decrypt this call's reply.
        val aesSecretKey = AppsAESUtil.generateKey(128)
        val result = buildRequest(bitmapByteArray, aesSecretKey, imageFilePath, type)
            .execute<DocConvertResponseBean>(JsonResponseConvert(object : TypeToken<DocConvertResponseBean>() {}))

        if (result != null) {
            val fileContent = result.data?.fileContent
            if (fileContent != null) {
                // Decoding chain: hex to bytes, AES/CFB decrypt with the same key, then Base64
                // decode to the document bytes. The file takes its name from the source image's
                // title.
                convertedFile = saveDocFile(
                    Base64.getDecoder().decode(AppsAESUtil.decrypt(aesSecretKey, SecurityUtils.hexToBin(fileContent), "AES/CFB/NoPadding")),
                    FilePathUtils.getTitle(imageFilePath),
                    fileSuffix
                )
            } else {
                GLog.w(TAG, "convertDocumentWithByteArray fail," + "result: $result")
            }
        } else {
            GLog.w(TAG, "convertDocumentWithByteArray fail," + "result is null")
        }

        // One check covers a null result, missing fileContent and a failed save.
        convertedFile?.let {
            listener?.onSucceed(it)
        } ?: let {
            GLog.w(TAG, "convertDocumentWithByteArray: convertedFile = null")
            listener?.onError("convert fail")
        }
    }

    @VisibleForTesting
    fun buildRequest(bitmapByteArray: ByteArray, aesSecretKey: SecretKey, imageFilePath: String, type: DocumentType): AiCloudRequester {
        // The image goes as a one-element JSON list of Base64 strings.
        val data = JsonUtil.toJson(listOf(Base64.getEncoder().encodeToString(bitmapByteArray)))
        // Scene ids come from the search database first, then from scanning the preloaded media
        // item, and an empty list is used if both give null. Each id is then mapped to a label
        // name.
        val sceneTypes = (SearchDBHelper.querySceneIdsByFilePath(imageFilePath) ?: LocalMediaDataHelper.preloadMediaItem(imageFilePath)?.let {
            ApiDmManager.getScanDM().scanLabel(it)
        } ?: let {
            GLog.w(TAG, "[buildRequest], get path is null")
            emptyList()
        }).map {
            LabelDictionary.getLabelName(it)
        }
        // The AES key travels RSA-encrypted with the cloud's public key
        val cryptoKey = AppsAESUtil.convertKeyToString(aesSecretKey).toByteArray(StandardCharsets.UTF_8)
        // The RSA ciphertext is hex-encoded before it goes to the requester.
        val encodedCryptoKey = SecurityUtils.binToHex(
            SecurityUtils.RSA.encryptByPublicKeyInNONE(
                cryptoKey,
                OplusNetServiceManager.getInstance().aiCloudPubKey,
                "RSA/NONE/PKCS1Padding"
            )
        )

        // The encrypted JSON list is stored hex-encoded in the imageBase64 field.
        val body = AppsAESUtil.encrypt(aesSecretKey, data.toByteArray(), "AES/CFB/NoPadding")
        // The type is sent lowercased, e.g. PPT becomes "ppt".
        val requestData = DocConvertRequestBean(
            type = type.name.lowercase(),
            imageBase64 = SecurityUtils.binToHex(body),
            options = DocConvertRequestBean.Options(
                imageLabels = sceneTypes,
            )
        )
        // The crypto key, field names and algorithm label are given to the requester separately
        // from the body.
        return AiCloudRequester.Builder(context)
            .setBody(JsonUtil.toJson(requestData))
            .setCryptoKey(encodedCryptoKey)
            .setSubUrl(CONVERT_DOCUMENT_URL)
            .setRequestCryptoParam("image_base64")
            .setResponseCryptoParam("file_content")
            .setCryptoAlgorithm("AES_RSA")
            .build()
    }

    @VisibleForTesting
    @WorkerThread
    fun saveDocFile(byteArray: ByteArray, fileName: String, fileSuffix: String): File? {
        // Uses the app's external Documents directory, or filesDir/convertDoc when
        // getExternalFilesDir returns null.
        val result = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath ?: "${context.filesDir.absolutePath}${File.separator}convertDoc"
        // Converting the same image twice to the same type targets the same path.
        val path = "$result${File.separator}$fileName.$fileSuffix"

        return try {
            // Returns null when saveInputStream reports failure or throws, and the caller then
            // reports an error.
            if (FileOperationUtils.saveInputStream(BufferedInputStream(ByteArrayInputStream(byteArray)), path, true)) File(path) else null
        } catch (e: Throwable) {
            GLog.w(TAG, "saveDocFile: $e")
            null
        }
    }
}
