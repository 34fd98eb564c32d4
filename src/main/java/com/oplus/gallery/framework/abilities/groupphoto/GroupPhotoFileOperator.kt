/*
 * Reads and writes group-photo metadata kept as named extension records inside an image file,
 * through one FileExtendedContainer held in a field. A caller opens a file by uri or path, which
 * stores the container. The parse methods then read records such as face lists, extra frames,
 * sub-images, device info and optimization states, decoding little-endian binary layouts, and
 * close releases the container. Writes go through a FileExtendedContainer.Editor: the transaction
 * methods only add or remove records on an editor the caller supplies, while batchResetItemData
 * creates an editor, runs the caller's edits and commits only when they report success. Most
 * readers return null, 0, -1 or an invalid version instead of throwing when the container or
 * record is missing or malformed.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.fileaccess.extension.setDataSource
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.groupphoto.faceinfo.FileGroupPhotoInfo
import com.oplus.gallery.framework.abilities.groupphoto.faceinfo.FileGroupPhotoInfoStruct
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * One instance serves as file accessor, extractor and extension writer for a single opened file at
 * a time. The container field is its only state, so calls must follow open and precede close.
 */
class GroupPhotoFileOperator : IGPFileAccessor, IGPExtractor, IGPExtendDataWriter {
    companion object {
        /**
         * Extension keys naming face-list records. The face-list methods below take the key as a
         * parameter instead of reading these constants themselves, so each key selects which
         * record is read or written.
         */
        const val EXTENSION_KEY_GROUP_PHOTO_GEN_FACE_LIST = "group.photo.genfacelist"
        const val EXTENSION_KEY_GROUP_PHOTO_GEN_FACE_ULTRA_LIST =
                "group.photo.genfaceultralist"
        const val EXTENSION_KEY_GROUP_PHOTO_ORIGIN_FACE_ULTRA_LIST =
                "group.photo.originalfaceultralist"
    }

    /**
     * Null before open and after close. Every reader and writer checks it first and falls back to
     * its null or false result, so calling any method on an unopened operator is harmless rather
     * than an error.
     */
    private var fileExtendedContainer: FileExtendedContainer? = null

    /**
     * Reads the state code from the compat gallery-info record, laid out as a little-endian int
     * version followed by an int state code. Both parseOptimizedState and
     * resetMainImageOptimizedStateTransaction use it, the latter to keep the upper bits of the
     * existing code. A null container only logs here, because the safe call below then yields null
     * data and the method takes the missing-record branch.
     */
    private fun getCompatOriginalStateCode(): Int? {
        return try {
            if (fileExtendedContainer == null) {
                GLog.w(
                    "GroupPhotoFileOperator",
                    3,
                    "[getCompatOriginalStateCode], " +
                            "fileExtendedContainer is null, return null "
                )
            }
            val extensionData =
                    fileExtendedContainer?.getExtensionData(
                        "group.photo.galleryinfo.compat"
                    )
            if (extensionData != null) {
                val byteBuffer: ByteBuffer =
                        ByteBuffer.wrap(
                            extensionData
                        ).order(ByteOrder.LITTLE_ENDIAN)

                // The version is read only to advance the buffer and for the log; any version is
                // accepted. A record shorter than 8 bytes throws BufferUnderflowException, and the
                // catch turns that into null.
                val version: Int = byteBuffer.int
                val stateCode: Int = byteBuffer.int
                GLog.d("GroupPhotoFileOperator", 5) {
                    "[getCompatOriginalStateCode] stateCode= $stateCode, version=$version"
                }

                return stateCode
            } else {
                GLog.w(
                    "GroupPhotoFileOperator",
                    3,
                    "[getCompatOriginalStateCode], " +
                            "extensionData does not exist, return null "
                )
                null
            }
        } catch (e: Throwable) {
            GLog.e("GroupPhotoFileOperator", 3, "[getCompatOriginalStateCode] failed, e=: $e")
            null
        }
    }

    /**
     * Decodes the face-list layout that writeFaceList produces: an int count, then for each face
     * an int feature length, four rect ints (left, top, right, bottom) and the feature bytes, all
     * little-endian. For example, one face with a 3-byte feature takes 4 + 20 + 3 = 27 bytes. A
     * negative count makes the loop run zero times and yields an empty list.
     */
    private fun decodeFaceList(faceList: ByteArray): List<FaceData> {
        val bb = ByteBuffer.wrap(faceList).order(ByteOrder.LITTLE_ENDIAN)
        val size = bb.int
        val resultList = ArrayList<FaceData>()
        for (i in 0 until size) {
            val faceFeatureSize = bb.int
            val rect = Rect(bb.int, bb.int, bb.int, bb.int)
            // The length is checked against the remaining bytes before allocating, so a corrupt or
            // negative length fails with IllegalArgumentException instead of allocating a huge
            // array. parseFaceListData catches this and returns null.
            require(faceFeatureSize in 0..bb.remaining()) {
                "invalid face feature size $faceFeatureSize, remaining=${bb.remaining()}"
            }
            val feature = ByteArray(faceFeatureSize)
            bb.get(feature)
            resultList.add(FaceData(rect, feature))
        }
        return resultList
    }

    /**
     * Creates a fresh editor from the open container, hands it to the caller's lambda, and commits
     * only when the lambda returns true. A false from the lambda, a missing container or a missing
     * editor all return false without committing. The transaction methods below are meant to run
     * inside such a lambda, because they never commit on their own.
     */
    override fun batchResetItemData(
        batchTransactionOperator: (
            FileExtendedContainer.Editor
        ) -> Boolean
    ): Boolean {
        if (fileExtendedContainer == null) {
            GLog.w("GroupPhotoFileOperator", 3) {
                "[batchResetItemData], fileExtendedContainer is null, reset failed."
            }
            return false
        }
        val editor = fileExtendedContainer?.editor()
        if (editor == null) {
            GLog.w(
                "GroupPhotoFileOperator",
                3,
                "[batchResetItemData], editor is null, reset failed."
            )
            return false
        }

        // takeIf turns a false result into null, which skips the commit in let and falls through
        // to false. A true result commits, and the commit result becomes the return value.
        return batchTransactionOperator(editor)
            .takeIf { batchOperateOK: Boolean ->
                if (!batchOperateOK) {
                    GLog.w(
                        "GroupPhotoFileOperator",
                        3,
                        "[batchResetItemData], batchOperateOK is false, " +
                                "reset failed."
                    )
                }
                batchOperateOK
            }?.let {
                val success = editor.commit()
                GLog.d("GroupPhotoFileOperator", 5) {
                    "[batchResetItemData] success=$success"
                }
                success
            } ?: false
    }

    /**
     * Nulling the field after close sends every later call down its null-container path until open
     * is called again.
     */
    override fun close() {
        GLog.d("GroupPhotoFileOperator", 5) { "[close]" }
        fileExtendedContainer?.close()
        fileExtendedContainer = null
    }

    /**
     * Reads the first little-endian float of the group.photo.info record and maps it to a version
     * by exact comparison. Only 1.0 and 1.5 are recognised, so a stored 1.2 gives
     * INVALID_GP_VERSION. A record shorter than 4 bytes throws BufferUnderflowException, which the
     * catch also turns into INVALID_GP_VERSION.
     */
    override fun getGPFileVersion(): GPVersion {
        return try {
            val container: FileExtendedContainer? = fileExtendedContainer
            if (container == null) {
                GLog.w(
                    "GroupPhotoFileOperator",
                    3,
                    "[getGPFileVersion], fileExtendedContainer is null, " +
                            "return INVALID_VERSION "
                )
                return GPVersion.INVALID_GP_VERSION
            }

            val extensionData = container.getExtensionData("group.photo.info")
            if (extensionData != null) {
                val floatValue: Float =
                        ByteBuffer.wrap(
                            extensionData
                        ).order(ByteOrder.LITTLE_ENDIAN).float

                GLog.d("GroupPhotoFileOperator", 5) {
                    "[getGPFileVersion] done. version=$floatValue"
                }

                return when (floatValue) {
                    1.0f -> GPVersion.GP_VERSION_1_0
                    1.5f -> GPVersion.GP_VERSION_1_5
                    else -> GPVersion.INVALID_GP_VERSION
                }
            }

            GLog.w(
                "GroupPhotoFileOperator",
                3,
                "[getGPFileVersion], extensionData [GROUP_PHOTO_INFO" +
                        "] does not exist, return INVALID_VERSION "
            )
            GPVersion.INVALID_GP_VERSION
        } catch (t: Throwable) {
            GLog.e("GroupPhotoFileOperator", 3, "[getGPFileVersion] failed, e=: $t")

            GPVersion.INVALID_GP_VERSION
        }
    }

    /**
     * Reads only the leading little-endian short of the extra-frame record, the same count header
     * that parseExtraFrameImageData reads before the frames, so the frame bodies are never decoded
     * here. The short is sign-extended by toInt, so a stored 0xFFFF comes back as -1. A missing
     * container, missing record or a record under 2 bytes all give 0.
     */
    fun getGroupPhotoExtraFrameCnt(): Int {
        val start = System.currentTimeMillis()
        return try {
            val container: FileExtendedContainer? = fileExtendedContainer
            if (container == null) {
                GLog.w(
                    "GroupPhotoFileOperator",
                    3,
                    "[getGroupPhotoExtraFrameCnt], fileExtendedContainer " +
                            "is null, return 0 "
                )
                return 0
            }

            val extensionData =
                    container.getExtensionData("group.photo.extraframelist")
            extensionData?.let {
                val extraFrameCnt: Short =
                        ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN).short
                GLog.d("GroupPhotoFileOperator", 5) {
                    "[getGroupPhotoExtraFrameCnt] parseResult: extraFrameCnt= $extraFrameCnt" +
                            ". cost=${System.currentTimeMillis() - start} ms."
                }
                // The return inside let leaves the whole method, so the run branch below is
                // reached only when the record is absent.
                return extraFrameCnt.toInt()
            } ?: run {
                GLog.w(
                    "GroupPhotoFileOperator",
                    3,
                    "[getGroupPhotoExtraFrameCnt], extensionData does not exist, " +
                            "return 0 "
                )
                return 0
            }
        } catch (t: Throwable) {
            GLog.e("GroupPhotoFileOperator", 3, "[getGroupPhotoExtraFrameCnt] failed, return 0. e=: $t")

            0
        }
    }

    override fun getMainImageData(): ByteArray? {
        // Returns the container's original image bytes, or null when no file is open.
        return fileExtendedContainer?.originalData
    }

    /**
     * Opens the file behind a content uri. The new container is stored even when setDataSource
     * reports failure, so later calls read through it rather than taking the null-container path,
     * and the Boolean return is the only sign of the failure.
     */
    override fun open(context: Context, uri: Uri, openFileMode: OpenFileMode): Boolean {
        val extender = FileExtendedContainer()
        val isOpenSuccess = extender.setDataSource(context, uri, openFileMode)
        if (!isOpenSuccess) {
            GLog.d("GroupPhotoFileOperator", 5) {
                "[open] extender.tag = ${extender.tag}, isOpenSuccess=$isOpenSuccess"
            }
        }
        fileExtendedContainer = extender

        return isOpenSuccess
    }

    /**
     * Does not touch the open container. It parses a caller-supplied buffer through
     * FileGroupPhotoInfoStruct starting at offset 0, for example bytes returned by
     * parseOriginalFileFaceInfo.
     */
    override fun parseCameraFaceInfoData(groupPhotoInfoData: ByteArray): FileGroupPhotoInfo {
        val structInfo = FileGroupPhotoInfoStruct()
        val buffer = ByteBuffer.wrap(groupPhotoInfoData).order(ByteOrder.LITTLE_ENDIAN)
        structInfo.setByteBuffer(buffer, 0)
        return structInfo.asGroupPhotoInfo()
    }

    /**
     * Decodes the compat sub-image record written by resetSubImageDataTransaction: a little-endian
     * int version, an int data length and the image bytes. Only version 2 is understood, and any
     * other version returns null. For example, a 5-byte image is stored as 4 + 4 + 5 = 13 bytes.
     */
    override fun parseCompatSubImageData(): ByteArray? {
        if (fileExtendedContainer == null) {
            GLog.w(
                "GroupPhotoFileOperator",
                3,
                "[parseCompatSubImageData], fileExtendedContainer is null, " +
                        "return null "
            )
            return null
        }
        val extensionData =
                fileExtendedContainer?.getExtensionData(
                    "group.photo.secondaryimg.compat"
                )
        extensionData?.let { data ->
            val byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
            return runCatching {
                val version = byteBuffer.int
                when (version) {
                    2 -> {
                        val compatDataSize = byteBuffer.int
                        // The length is checked against the remaining bytes, so a truncated record
                        // throws inside runCatching and the method returns null instead of a
                        // partial array.
                        require(compatDataSize in 0..byteBuffer.remaining()) {
                            "invalid compat data size $compatDataSize, remaining=${byteBuffer.remaining()}"
                        }
                        ByteArray(compatDataSize).also {
                            byteBuffer.get(it, 0, compatDataSize)
                        }
                    }

                    else -> {
                        GLog.w("GroupPhotoFileOperator", 3) {
                            "[parseCompatSubImageData] cant recognize version " +
                                    "[$version], procession will be same as 1.5"
                        }
                        null
                    }
                }
            }.getOrElse { t ->
                GLog.e("GroupPhotoFileOperator", 3) {
                    "[parseCompatSubImageData] error occurred! reason is $t"
                }
                null
            }
        } ?: run {
            GLog.w("GroupPhotoFileOperator", 3) {
                "[parseCompatSubImageData], EXTENSION_KEY_GROUP_PHOTO_SECONDARY_IMG_COMPAT " +
                        "does not exist, return null"
            }
            return null
        }
    }

    /**
     * Parses the group.photo.device record through GroupPhotoDeviceInfoStruct from offset 0.
     * Unlike the other readers there is no catch here, so a malformed record surfaces whatever the
     * struct parser throws.
     */
    override fun parseDeviceInfo(): GroupPhotoDeviceInfo? {
        val start: Long = System.currentTimeMillis()
        if (fileExtendedContainer == null) {
            GLog.w(
                "GroupPhotoFileOperator",
                3,
                "<parseDeviceInfo>, fileExtendedContainer is null, return null "
            )
            return null
        }
        val extensionData =
                fileExtendedContainer?.getExtensionData("group.photo.device")
        extensionData?.let { data: ByteArray ->
            val structInfo = GroupPhotoDeviceInfoStruct()
            val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
            structInfo.setByteBuffer(buffer, 0)
            return structInfo.asGroupPhotoDeviceInfo().also {
                GLog.d("GroupPhotoFileOperator", 3) {
                    "<parseDeviceInfo> deviceInfo=$it costTime=${System.currentTimeMillis() - start}"
                }
            }
        } ?: run {
            GLog.w(
                "GroupPhotoFileOperator",
                3,
                "<parseDeviceInfo>, EXTENSION_KEY_GROUP_PHOTO_DEVICE_INFO does not " +
                        "exist, return null "
            )
            return null
        }
    }

    /**
     * Decodes the extra-frame record: a little-endian short frame count, then for each frame an
     * int length followed by that many bytes. Two frames of 10 and 20 bytes take 2 + (4 + 10) + (4
     * + 20) = 40 bytes. Any decoding failure, including a length that runs past the data, returns
     * null rather than a partial list.
     */
    override fun parseExtraFrameImageData(): List<ByteArray>? {
        if (fileExtendedContainer == null) {
            GLog.w("GroupPhotoFileOperator", 3) {
                "[parseExtraFrameImageData], fileExtendedContainer is null, " +
                        "return null "
            }
            return null
        }

        val extensionData =
                fileExtendedContainer?.getExtensionData("group.photo.extraframelist")
        extensionData?.let { data: ByteArray ->
            val byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)

            return runCatching {
                val frameNum: Short = byteBuffer.short
                var overallSize = 0L
                // A negative count makes the ArrayList constructor throw IllegalArgumentException,
                // which runCatching turns into null.
                ArrayList<ByteArray>(frameNum.toInt()).also {
                    for (i in 0 until frameNum) {
                        val singleDataLength: Int = byteBuffer.int
                        require(singleDataLength in 0..byteBuffer.remaining()) {
                            "invalid frame data length $singleDataLength, remaining=${byteBuffer.remaining()}"
                        }
                        // Each array is added to the list before it is filled, so it must be fully
                        // filled by the get below; a short buffer would throw first and discard
                        // the whole list.
                        ByteArray(singleDataLength).also { tmp ->
                            it.add(tmp)
                            byteBuffer.get(tmp, 0, singleDataLength)
                        }
                        // overallSize is a Long, so summing many large frame lengths for the log
                        // cannot overflow Int.
                        overallSize += singleDataLength
                    }
                    GLog.d("GroupPhotoFileOperator", 5) {
                        "[parseExtraFrameImageData] parseResult: frameNum= $frameNum" +
                                ", extraFrameDataArray.size=${it.size}" +
                                ". overallSize=$overallSize."
                    }
                }
            }.getOrElse { t ->
                GLog.e("GroupPhotoFileOperator", 3) {
                    "[parseExtraFrameImageData] error occurred! reason is $t"
                }

                null
            }
        } ?: run {
            GLog.w("GroupPhotoFileOperator", 3) {
                "[parseExtraFrameImageData], EXTENSION_KEY_EXTRA_FRAME_LIST does " +
                        "not exist, return null "
            }
            return null
        }
    }

    /**
     * Looks up the record named by faceDataType and decodes it with decodeFaceList. A missing
     * container, a missing record or any decoding exception all return null, so callers cannot
     * tell these cases apart. An existing record with a zero count gives an empty list, not null.
     */
    override fun parseFaceListData(faceDataType: String): List<FaceData>? {
        val start = System.currentTimeMillis()
        return try {
            val container = fileExtendedContainer
            if (container == null) {
                GLog.w(
                    "GroupPhotoFileOperator",
                    3,
                    "[parseFaceListData], fileExtendedContainer is null, return 0 "
                )
                return null
            }

            val extensionData = container.getExtensionData(faceDataType)
            extensionData?.let {
                decodeFaceList(it).also { faceList ->
                    GLog.d("GroupPhotoFileOperator", 5) {
                        "[parseFaceListData] parseResult: faceList:$faceList" +
                                ". cost=${System.currentTimeMillis() - start} ms."
                    }
                }
            } ?: run {
                GLog.w(
                    "GroupPhotoFileOperator",
                    3,
                    "[parseFaceListData], extensionData does not exist, return 0 "
                )
                return null
            }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Returns the raw bytes of the record named by ultraFaceDataType without decoding them. The
     * layout is left to the caller, and the matching writer is writeFaceUltraList, which stores
     * the bytes unchanged.
     */
    override fun parseFaceUltraListData(ultraFaceDataType: String): ByteArray? {
        val start = System.currentTimeMillis()
        val faceList = try {
            val container = fileExtendedContainer
            if (container == null) {
                GLog.w(
                    "GroupPhotoFileOperator",
                    3,
                    "[parseFaceUltraListData], fileExtendedContainer is null, return null "
                )
                return null
            }

            val extensionData = container.getExtensionData(ultraFaceDataType)
            extensionData?.let {
                GLog.d("GroupPhotoFileOperator", 5) {
                    "[parseFaceUltraListData] cost=${System.currentTimeMillis() - start} ms."
                }
                it
            } ?: run {
                GLog.w(
                    "GroupPhotoFileOperator",
                    3,
                    "[parseFaceUltraListData], " +
                            "extensionData does not exist, return null "
                )
                return null
            }
        } catch (_: Throwable) {
            null
        }
        return faceList
    }

    /**
     * Returns the raw legacy sub-image record as stored, with no version or length header, unlike
     * the compat record read by parseCompatSubImageData.
     */
    override fun parseLegacySubImageData(): ByteArray? {
        if (fileExtendedContainer == null) {
            GLog.w(
                "GroupPhotoFileOperator",
                3,
                "[parseLegacySubImageData], fileExtendedContainer is null, return null "
            )
            return null
        }

        val extensionData = fileExtendedContainer?.getExtensionData("group.photo.secondaryimg")
        extensionData?.let { return it }
        GLog.w(
            "GroupPhotoFileOperator",
            3,
            "[parseLegacySubImageData], EXTENSION_KEY_GROUP_PHOTO_SECONDARY_IMG does " +
                    "not exist, return null "
        )
        return null
    }

    /**
     * Combines two records into one state object. resolutionOptState comes from the second int of
     * the legacy gallery-info record and stays -1 when that record or the container is missing or
     * cannot be read. expressionOptState comes from the low bits of the compat state code, so the
     * two fields can come from different records.
     */
    override fun parseOptimizedState(): GroupPhotoOptState {
        var stateCode = -1
        runCatching {
            if (fileExtendedContainer == null) {
                GLog.w(
                    "GroupPhotoFileOperator",
                    3,
                    "[parseLegacyOptimizationState], fileExtendedContainer is null, " +
                            "return $stateCode "
                )
                // Leaves only the runCatching block, so the method still goes on to read the
                // compat code and build the result with stateCode at -1.
                return@runCatching
            }

            val extensionData =
                    fileExtendedContainer?.getExtensionData(
                        "group.photo.galleryinfo"
                    )
            extensionData?.let {
                var version: Int
                ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN)
                    .also { byteBuffer: ByteBuffer ->
                        version = byteBuffer.int
                        stateCode = byteBuffer.int
                    }
                GLog.d("GroupPhotoFileOperator", 5) {
                    "[parseLegacyOptimizationState] stateCode=$stateCode, version=$version"
                }
            } ?: run {
                GLog.w(
                    "GroupPhotoFileOperator",
                    3,
                    "[parseLegacyOptimizationState], " +
                            "extensionData does not exist, return $stateCode "
                )
            }
        }.onFailure { t ->
            GLog.e("GroupPhotoFileOperator", 3, "[parseLegacyOptimizationState] failed, e=: $t")
            stateCode = -1
        }

        // Compat code 13 (binary 1101) has low bits 01, so expressionOptState becomes 1. Low bits
        // 10 or 11 both map to -1, which matches the writer encoding an unknown expression state
        // as 3. When the compat record is absent, a default GroupPhotoOptState is used instead.
        return (getCompatOriginalStateCode()?.let { originalState ->
            GroupPhotoOptState().also {
                var combinedState = originalState
                // The lowest two bits of the compat state code hold the expression state
                it.expressionOptState =
                        when (originalState and 3.inv().inv()) {
                            0 -> 0
                            1 -> 1
                            else -> -1
                        }
                combinedState = combinedState shr 2
                GLog.d("GroupPhotoFileOperator", 5) {
                    "[parseOptimizedState] compatStateCode=$originalState, optState=$it, " +
                            "remainingStateCode=$combinedState"
                }
            }
        } ?: run {
            GLog.w("GroupPhotoFileOperator", 3) {
                "[parseOptimizedState] compat state code is null"
            }
            GroupPhotoOptState()
        }).apply {
            this.resolutionOptState = stateCode
            GLog.d("GroupPhotoFileOperator", 5) {
                "[parseOptimizedState] done. optState=$this."
            }
        }
    }

    /**
     * Returns the raw group.photo.info record, the same one whose leading float getGPFileVersion
     * reads. Whether the container is null or only the record is missing, the same warning is
     * logged and null is returned.
     */
    override fun parseOriginalFileFaceInfo(): ByteArray? {
        fileExtendedContainer?.getExtensionData("group.photo.info")
            ?.let { return it }
            ?: run {
                GLog.w(
                    "GroupPhotoFileOperator",
                    3,
                    "[parseOriginalFileFaceInfo], fileExtendedContainer is null, return null "
                )
            }

        return null
    }

    /**
     * Removes the extra-frame record through an editor created here from the open container.
     * takeIf always keeps the value, so the method returns the editor's removal result, and false
     * only when there is no container to create an editor from.
     */
    override fun removeExtraFrames(editor: FileExtendedContainer.Editor): Boolean {
        val container: FileExtendedContainer? = fileExtendedContainer
        val editorWhoRemove: FileExtendedContainer.Editor? = container?.editor()
        val removeResult: Boolean? = editorWhoRemove?.removeExtensionData("group.photo.extraframelist")
        return removeResult?.takeIf {
            GLog.d("GroupPhotoFileOperator", 5) {
                "<removeExtraFrames> has removed!, return $it!"
            }
            true
        } ?: run {
            GLog.e("GroupPhotoFileOperator", 3) { "<removeExtraFrames> remove failed!, return false!" }
            false
        }
    }

    /**
     * Writes both state records onto the given editor without committing; the caller commits, for
     * example inside batchResetItemData. The legacy record is version 1 plus resolutionOptState.
     * The compat record is version 2 plus a code that merges the new expression state into the
     * existing compat code. Returns true only when both additions succeed.
     */
    override fun resetMainImageOptimizedStateTransaction(
        editor: FileExtendedContainer.Editor,
        optimizedState: GroupPhotoOptState,
    ): Boolean {
        var commitOK = false
        // allocate already returns a cleared buffer, so the order call is what matters: it must
        // come before the putInt calls to store them little-endian. flip then limits reading to
        // the 8 bytes written.
        ByteBuffer.allocate(8).apply {
            clear()
            order(ByteOrder.LITTLE_ENDIAN)
            putInt(1)
            putInt(optimizedState.resolutionOptState)
            flip()
        }.also {
            val initByteArray = ByteArray(it.limit())
            it.get(initByteArray)
            commitOK = editor.addExtensionData("group.photo.galleryinfo", initByteArray)
            val legacyCommitOK = commitOK
            GLog.d("GroupPhotoFileOperator", 5) {
                "[resetMainImageOptimizedStateTransaction] legacy state reset. " +
                        "result=$legacyCommitOK, optimizedState=$optimizedState"
            }
        }

        ByteBuffer
            .allocate(8).apply {
                clear()
                order(ByteOrder.LITTLE_ENDIAN)
            }.also {
                // The existing compat code is read from the container, not the editor, so it
                // reflects the file as opened and ignores edits still pending on this editor.
                val compatState = getCompatOriginalStateCode()
                var newCompatState = 0
                // The expression state takes the lowest two bits, the other bits are kept
                val bit1 =
                        when (optimizedState.expressionOptState) {
                            0 -> 0
                            1 -> 1
                            else -> 3
                        }
                // Existing code 13 (binary 1101) with expression 0 gives 0 + (13 and ...11111100)
                // = 12, keeping the upper bits and replacing the low two. With no existing compat
                // record, only the expression bits are stored.
                newCompatState += bit1
                compatState?.let { newCompatState += it and 3.inv() }
                val combinedState = newCompatState
                GLog.d("GroupPhotoFileOperator", 5) {
                    "[resetMainImageOptimizedStateTransaction] optimizedState=$optimizedState, " +
                            "compatState=$compatState, newCompatState=$combinedState"
                }
                it.putInt(2)
                it.putInt(newCompatState)
                it.flip()
                val compatImgData = ByteArray(it.limit())
                it.get(compatImgData)
                val compatCommitOK = editor.addExtensionData(
                    "group.photo.galleryinfo.compat",
                    compatImgData
                )
                // The legacy result is folded in here, so a failure of either addition makes the
                // method return false, even though the other record may already have been added to
                // the editor.
                commitOK = compatCommitOK && commitOK
                GLog.d("GroupPhotoFileOperator", 5) {
                    "[resetMainImageOptimizedStateTransaction] compat state reset. " +
                            "result=$compatCommitOK, optimizedState=$optimizedState, " +
                            "newCompatState=$combinedState"
                }
            }

        return commitOK
    }

    /**
     * Sets or clears both sub-image records on the caller's editor without committing. A non-null
     * array replaces its record, while a null array removes it. The compat data gets an 8-byte
     * header (int version 2, int length) so that parseCompatSubImageData can read it back.
     */
    override fun resetSubImageDataTransaction(
        editor: FileExtendedContainer.Editor,
        legacyImgData: ByteArray?,
        compatImgData: ByteArray?
    ): Boolean {
        val legacyRes = legacyImgData?.let { subImgData: ByteArray ->
            editor.addExtensionData(
                "group.photo.secondaryimg",
                subImgData
            )
        } ?: run {
            editor.removeExtensionData(
                "group.photo.secondaryimg"
            )
        }

        val compatRes = compatImgData?.let { compatData: ByteArray ->
            ByteBuffer.allocate(compatData.size + 8).apply {
                clear()
                order(ByteOrder.LITTLE_ENDIAN)
                putInt(2)
                putInt(compatData.size)
                put(compatImgData)
                flip()
            }.let {
                ByteArray(it.limit()).let { tmpByteArray ->
                    it.get(tmpByteArray)
                    editor.addExtensionData(
                        "group.photo.secondaryimg.compat",
                        tmpByteArray
                    )
                }
            }
        } ?: run {
            editor.removeExtensionData(
                "group.photo.secondaryimg.compat"
            )
        }

        GLog.d("GroupPhotoFileOperator", 5) {
            "[resetSubImageDataTransaction] done. legacyRes=$legacyRes" +
                    ", legacyDataNull?=${legacyImgData == null}" +
                    ". compatRes=$compatRes" +
                    ", compatDataNull?=${compatImgData == null}."
        }

        // Both operations have already run before this line, so a failed legacy write does not
        // prevent the compat write.
        return legacyRes && compatRes
    }

    /**
     * Encodes faceList in the layout decodeFaceList reads and adds it under faceDataType on an
     * editor created here. An empty list produces a 4-byte record holding a zero count. Returns
     * false when there is no container or editor, and otherwise the result of addExtensionData.
     */
    override fun writeFaceList(faceDataType: String, faceList: List<FaceData>): Boolean {
        if (fileExtendedContainer == null) {
            GLog.w("GroupPhotoFileOperator", 3, "[writeFaceList], fileExtendedContainer is null.")
            return false
        }
        val editor = fileExtendedContainer?.editor()
        if (editor == null) {
            GLog.w("GroupPhotoFileOperator", 3, "[writeFaceList], editor is null.")
            return false
        }

        val faceCnt = faceList.size
        val faceFeatureLen = faceList.sumOf { it.data.size }
        // Count, then per face the feature length and four rect ints, then the feature bytes
        val byteOffset = 4 + faceCnt * 5 * 4 + faceFeatureLen
        // The byte order is set before the first putInt, so the count and every later int are
        // written little-endian, matching the reader.
        val buffer = ByteBuffer.allocate(byteOffset).apply {
            order(ByteOrder.LITTLE_ENDIAN)
            putInt(faceCnt)
        }

        for (faceInfo in faceList) {
            buffer.apply {
                putInt(faceInfo.data.size)
                putInt(faceInfo.rect.left)
                putInt(faceInfo.rect.top)
                putInt(faceInfo.rect.right)
                putInt(faceInfo.rect.bottom)
                put(faceInfo.data)
            }
        }
        val availableArray: ByteArray = buffer.apply { flip() }.let {
            ByteArray(buffer.limit()).apply {
                buffer.get(this)
            }
        }
        return editor.addExtensionData(faceDataType, availableArray).also { commitOK ->
            GLog.d("GroupPhotoFileOperator", 5) {
                "[writeFaceDataList] success=$commitOK"
            }
        }
    }

    /**
     * Stores faceData unchanged under ultraFaceDataType on an editor created here, pairing with
     * parseFaceUltraListData, which returns those raw bytes. Returns false when there is no
     * container or editor.
     */
    override fun writeFaceUltraList(ultraFaceDataType: String, faceData: ByteArray): Boolean {
        if (fileExtendedContainer == null) {
            GLog.w("GroupPhotoFileOperator", 3, "[writeFaceUltraList], fileExtendedContainer is null.")
            return false
        }
        val editor = fileExtendedContainer?.editor()
        if (editor == null) {
            GLog.w("GroupPhotoFileOperator", 3, "[writeFaceUltraList], editor is null.")
            return false
        }
        return editor.addExtensionData(ultraFaceDataType, faceData).also { commitOK ->
            GLog.d("GroupPhotoFileOperator", 3) {
                "[writeFaceUltraList] success=$commitOK"
            }
        }
    }

    /**
     * The same as the uri overload but opens by file path, passing -1 as the third setDataSource
     * argument. Here too the container is stored whether or not opening succeeded.
     */
    override fun open(context: Context, filePath: String, openFileMode: OpenFileMode): Boolean {
        val extender = FileExtendedContainer()
        val isOpenSuccess =
                extender.setDataSource(context, filePath, -1, openFileMode).also { commitOK ->
                    if (!commitOK) {
                        GLog.d("GroupPhotoFileOperator", 5) {
                            "[open] extender.tag = ${extender.tag}, isOpenSuccess=$commitOK"
                        }
                    }
                }

        fileExtendedContainer = extender
        return isOpenSuccess
    }
}
