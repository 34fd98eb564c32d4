/*
 * Unpacks a downloaded archive next to itself and, when an inner encrypted package is configured,
 * decodes it into a separate file, unzips that into a component directory and checks its config.
 * onProcess runs unzipAndDecryptDownloadFile, which chains unzipTargetDir, decryptZipFile and
 * unzipDecryptedFile and stops at the first stage that fails. The resulting ProcessResultCode
 * alone decides cleanup. Failure wipes the model download and component directories, while success
 * removes the zip (when deleteDownloadZip is set) and the encrypted package. UnpackEntity carries
 * every path, and its optional fields switch later stages off.
 */
package com.oplus.gallery.framework.abilities.download.processor

import com.oplus.decoder.CommonCodec
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.utils.ConfigChecker
import com.oplus.gallery.standard_lib.file.File
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * 解压下载文件
 *
 * 一、解压流程
 * 1、先解压 {@link UnpackEntity#downloadZipFile} 至其所在目录
 * 2、如果存在加密包 {@link UnpackEntity#modelDownloadUnzipFile} 和 {@link UnpackEntity#modelDownloadDecryptFile}
 *   2.1 解密为文件 {@link UnpackEntity#modelDownloadDecryptFile}
 *   2.2 如果存在 {@link UnpackEntity#modelComponentDir}，解压 {@link UnpackEntity#modelDownloadDecryptFile}至该目录并检测配置文件
 *
 * 二、清理流程
 * 1、成功时删除压缩包 {@link UnpackEntity#downloadZipFile}（可选）和加密包 {@link UnpackEntity#modelDownloadUnzipFile}
 * 2、失败时删除目录 {@link UnpackEntity#modelDownloadDir} 和 {@link UnpackEntity#modelComponentDir}
 *
 */
class UnpackZipProcessor(
    private val unpackEntity: UnpackEntity,
    businessName: String,
    private val resultListener: UnpackZipResultListener? = null,
    private val deleteDownloadZip: Boolean = true // 是否删除下载的压缩包
) : Processor(businessName, resultListener) {

    private val processorTag = "UnpackZipProcessor"
    override val processorName: String
        get() = processorTag

    /**
     * Cleanup depends only on the final code, so a failure in any stage, including the last config
     * check, removes both directories even though the outer unzip succeeded.
     */
    override fun onProcess(): ProcessResult {
        val resultCode = unzipAndDecryptDownloadFile()
        if (resultCode != ProcessResultCode.SUCCESS) {
            FileOperationUtils.deleteAllFilesInFolder(unpackEntity.modelDownloadDir)
            unpackEntity.modelDownloadDir?.delete()
            FileOperationUtils.deleteAllFilesInFolder(unpackEntity.modelComponentDir)
            unpackEntity.modelComponentDir?.delete()
            return ProcessResult(resultCode)
        }
        if (deleteDownloadZip) {
            unpackEntity.downloadZipFile.delete()
        }
        // Runs on every success, so the encrypted package is removed even when decryption was
        // skipped because modelDownloadDecryptFile was null.
        unpackEntity.modelDownloadUnzipFile?.delete()
        return ProcessResult(ProcessResultCode.SUCCESS)
    }

    private fun unzipAndDecryptDownloadFile(): ProcessResultCode {
        val zipFile = unpackEntity.downloadZipFile
        val unzipDir = unzipTargetDir(zipFile, zipFile.parentFile.absolutePath)
        if (unzipDir.isEmpty()) {
            GLog.e(tag, "unpack, unzip downloadFile failed!")
            return ProcessResultCode.FAIL_UNPACK_UNZIP
        }
        // The listener hears about the outer unzip before decryption starts, so it is notified
        // even when a later stage fails and the directories are then wiped.
        resultListener?.onUnzipDownloadFinished(unzipDir)

        val encryptFile = unpackEntity.modelDownloadUnzipFile
        val decryptFile = unpackEntity.modelDownloadDecryptFile
        // Decryption needs both paths; with either one missing the job ends right after the outer
        // unzip.
        if (encryptFile == null || decryptFile == null) {
            return ProcessResultCode.SUCCESS
        }
        val decryptCode = decryptZipFile(encryptFile, decryptFile)
        if (decryptCode != ProcessResultCode.SUCCESS) {
            GLog.e(tag, "unpack, decrypt failed!")
            return decryptCode
        }
        // Without a component directory the decrypted file is left in place and the result still
        // counts as success.
        val decryptTargetDir = unpackEntity.modelComponentDir ?: return ProcessResultCode.SUCCESS
        return unzipDecryptedFile(decryptFile, decryptTargetDir)
    }

    private fun decryptZipFile(encryptFile: File, decryptFile: File): ProcessResultCode {
        if (!encryptFile.exists()) {
            GLog.e(tag, "decrypt, encryptFile not exist!")
            return ProcessResultCode.FAIL_UNPACK_FILE_NOT_EXIST
        }
        // 目录创建失败时仅记录日志，继续尝试解密
        decryptFile.parentFile.also {
            if (!it.exists() && !it.mkdirs()) {
                GLog.e(tag, "decrypt, mkdirs failed!")
            }
        }
        var decryptData: ByteArray? = null
        // The return inside onFailure leaves decryptZipFile directly, because runCatching and
        // onFailure are inline; decryptData is a var so the lambda can assign it.
        runCatching {
            FileInputStream(encryptFile.file).use { fis ->
                BufferedInputStream(fis).use { bis ->
                    val encryptData = bis.readBytes()
                    decryptData = CommonCodec.decodeByteArray(encryptData)
                }
            }
        }.onFailure {
            GLog.e(tag, "decrypt, decrypt failed!", it)
            return ProcessResultCode.FAIL_UNPACK_DECRYPT
        }
        val byteArray = decryptData
        // A codec that returns null or zero bytes is treated the same as one that throws.
        if (byteArray == null || byteArray.isEmpty()) {
            GLog.e(tag, "decrypt, decryptData is empty!")
            return ProcessResultCode.FAIL_UNPACK_DECRYPT
        }
        return runCatching {
            FileOutputStream(decryptFile.file).use { fos ->
                fos.write(byteArray)
            }
            GLog.d(tag, "decrypt, onSuccess")
            ProcessResultCode.SUCCESS
        }.onFailure {
            GLog.e(tag, "decrypt, copy component file failed!", it)
            // A partly written output file is deleted, and getOrDefault then maps the failure to
            // FAIL_UNPACK_DECRYPT.
            decryptFile.delete()
        }.getOrDefault(ProcessResultCode.FAIL_UNPACK_DECRYPT)
    }

    /**
     * Clearing the target first keeps files from an earlier unpack out of the new contents that
     * ConfigChecker inspects, and the checker receives both the decrypted archive and the target
     * directory.
     */
    private fun unzipDecryptedFile(decryptFile: File, decryptTargetDir: File): ProcessResultCode {
        // 删除并清空解密后的解压目录
        FileOperationUtils.deleteAllFilesInFolder(decryptTargetDir)

        // 解压解密后的文件
        val decryptedTargetDir: String = decryptTargetDir.absolutePath
        val unzipDir = unzipTargetDir(decryptFile, decryptedTargetDir)
        if (unzipDir.isEmpty()) {
            GLog.e(tag, "unpack, unzip decryptFile failed!")
            return ProcessResultCode.FAIL_UNPACK_UNZIP
        }

        // 检测配置文件
        if (!ConfigChecker.checkConfig(decryptFile, decryptTargetDir)) {
            GLog.e(tag, "unpack, checkConfig failed!")
            return ProcessResultCode.FAIL_CHECK_CONFIG
        }

        return ProcessResultCode.SUCCESS
    }

    /**
     * 解压 [zipFile] 至 [targetDir]，解压失败时删除 [zipFile]
     */
    private fun unzipTargetDir(
        zipFile: File,
        targetDir: String,
    ): ArrayList<File> {
        // Callers treat an empty list as failure, whether unzipFolder threw or simply returned no
        // files.
        val result = ArrayList<File>()
        runCatching {
            result.addAll(FileOperationUtils.unzipFolder(zipFile.absolutePath, targetDir))
        }.onFailure {
            zipFile.delete()
        }
        return result
    }

    /**
     * Only downloadZipFile is required; each optional field left null skips its stage or its
     * cleanup step.
     */
    data class UnpackEntity(
        val downloadZipFile: File,
        val modelDownloadUnzipFile: File? = null, // 模型zip里面下载的zip包，加密包
        val modelDownloadDecryptFile: File? = null,
        val modelComponentDir: File? = null, // 解密后的zip包解压的目录
        val modelDownloadDir: File? = null,
    )
}
