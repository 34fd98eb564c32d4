/*
 * Turns an existing JPEG into a motion photo by writing XMP and MPF metadata for a video and then
 * appending the video bytes to the file. setVideoData drives the whole flow in a fixed order:
 * validate, move XMP ahead of MPF, strip any trailing extension data, write XMP, recompute and
 * write MPF, append the video, then re-append the extension data. Two pieces of state are shared
 * between steps. The lazily created writer holds the parsed sections, which are replaced after
 * extension data is removed. extraData carries the stripped bytes from the extraction step to the
 * final append.
 */
package com.oplus.gallery.olive_editor.creator

import android.content.Context
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.olive_decoder.jpeg.JpegSectionParser
import com.oplus.gallery.olive_decoder.jpeg.JpegXmpParser
import com.oplus.gallery.olive_decoder.mpf.JpegMpfParser
import com.oplus.gallery.olive_decoder.mpf.MpfInfo
import com.oplus.gallery.olive_decoder.mpf.MpfItem
import com.oplus.gallery.olive_decoder.xmp.PrimaryXmpInfo
import com.oplus.gallery.olive_editor.OLiveCreator
import com.oplus.gallery.olive_editor.utils.OliveEditorLogger
import com.oplus.gallery.olive_editor.utils.StreamUtils
import com.oplus.gallery.olive_editor.writer.JpegOLiveWriter
import com.oplus.gallery.utils.JpegSectionUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * JPEG OLive 创建器实现类
 */
class JpegOLiveCreatorImpl(private val context: Context, private val path: String) : OLiveCreator {
    /**
     * Created on first access; later steps read writer.sections, so any reparse that assigns it
     * changes what they see.
     */
    private val writer by lazy { JpegOLiveWriter(context, path) }
    /**
     * Holds the bytes past the container's original data length, and only when erasing them from
     * the file succeeded; otherwise null.
     */
    private var extraData: ByteArray? = null

    companion object {
        private const val TAG: String = "OLIVE.JpegOLiveCreatorImpl"
    }

    /**
     * 为静态图片设置视频数据
     *
     * @param inputStream 视频数据流
     * @param presentationTimestampUs 主图像（普通静态图）呈现的时间戳。 单位为微秒
     * @param videoMimeType 视频的媒体类型字符串，默认为"video/mp4"
     * @param owner 视频数据所有者，默认为"oplus"
     * @return 错误码，0表示成功，其他表示失败
     */
    override fun setVideoData(
            inputStream: InputStream,
            presentationTimestampUs: Long,
            videoMimeType: String,
            owner: String
    ): Int {
        //检查源文件是否存在
        val sourceFile = File(path)
        // Error codes returned by setVideoData: 7 missing file, 6 already a motion photo, 8 video
        // too large, 1 no sections, 3 XMP failure, 4 MPF failure, 5 video append failure.
        if (!sourceFile.exists()) {
            OliveEditorLogger.verbose(TAG, "source file not exist")
            return 7
        }

        // 检查是否已经是动态照片
        if (writer.reader.isLivePhoto()) {
            OliveEditorLogger.verbose(TAG, "already olive, don't need to create")
            return 6
        }

        // 检查视频数据大小
        if (inputStream.available() > 51200000) {
            OliveEditorLogger.verbose(TAG, "video too large, can not exceed 50M")
            return 8
        }

        checkSectionOrder()

        // Extraction may reparse the file, so sections must be read only after this call.
        extractImageExtraData()

        // 解析JPEG图像段
        val sections = writer.sections
        if (sections == null) {
            OliveEditorLogger.error(TAG, "setVideoData, parse jpeg section error")
            return 1
        }

        // Measured before the XMP write; the difference with the length afterwards gives the XMP
        // growth used for the MPF entries.
        val xmpBeforeLength = sourceFile.length()

        // The container item's length covers the video plus the extension data, because the
        // extension data is appended directly after the video.
        val extraDataLength = extraData?.size ?: 0
        val primaryVideoItem = PrimaryXmpInfo.ContainerItem(
            videoMimeType,
            "MotionPhoto",
            inputStream.available() + extraDataLength
        )

        val primaryXmpInfo = JpegSectionUtils.getPrimaryXmpInfo(sections)?.second
        // If containerItems is null, the safe call gives null, the elvis gives false, and a new
        // list holding only the video item is assigned.
        val xmpInfo = if (primaryXmpInfo != null) {
            primaryXmpInfo.apply {
                this.motionPhoto = 1
                this.motionPhotoVersion = "1"
                this.motionPhotoPresentationTimestampUs = presentationTimestampUs
                this.motionPhotoPrimaryPresentationTimestampUs = presentationTimestampUs
                if(!(this.containerItems?.add(primaryVideoItem) ?: false)) {
                    this.containerItems = mutableListOf(primaryVideoItem)
                }
            }
        } else {
            // With no existing XMP, a new one is built listing the primary image first and the
            // video second.
            val primaryImageItem = PrimaryXmpInfo.ContainerItem("image/jpeg", "Primary")
            PrimaryXmpInfo.build(
                presentationTimestampUs,
                mutableListOf(
                    primaryImageItem,
                    primaryVideoItem
                )
            ).apply {
                this.motionPhotoPrimaryPresentationTimestampUs = presentationTimestampUs
            }
        }
        xmpInfo.oLivePhotoVersion = 2
        xmpInfo.motionPhotoOwner = owner
        // Unlike the container item length, this counts only the video bytes, excluding extraData.
        xmpInfo.oLiveVideoLength = inputStream.available().toLong()
        val writeXmpResult = writer.canWriteXmp(xmpInfo)
        if (!writeXmpResult) {
            OliveEditorLogger.error(TAG, "setVideoData, write xmp data error")
            return 3
        }

        val xmpAfterSize = File(path).length()

        // Example: 1,000,000 bytes before and 1,000,600 after gives an XMP growth of 600.
        val xmpIncreaseSize = xmpAfterSize - xmpBeforeLength

        val mpfSection = JpegSectionUtils.getMpfInfo(sections)

        // 构造 MPF 索引项
        val mpfItems = mutableListOf<MpfItem>()

        mpfSection?.mpfValue?.mpEntries?.forEach {
            // 复制原有的 MPF 索引项
            mpfItems.add(MpfItem(imageDataOffset = it.imageDataOffset, imageSize = it.imageSize))
        }

        // With no MPF entries, one entry with offset 0 is added covering the whole current file,
        // which already includes the new XMP.
        if (mpfItems.size == 0) {
            val primaryImageFileSize = StreamUtils.getFileSize(path).toInt()
            mpfItems.add(0, MpfItem(imageDataOffset = 0, imageSize = primaryImageFileSize))
        }

        val updatedMpfInfo = MpfInfo.build(mpfItems)
        val updatedMpfByteArraySize = updatedMpfInfo?.toByteArray()?.size ?: 0
        val oldMpfByteArraySize = mpfSection?.toByteArray()?.size ?: 0
        // If the file had no MPF segment, the old size is 0, so the growth is the whole new MPF
        // payload.
        val mpfIncreaseSize = updatedMpfByteArraySize - oldMpfByteArraySize

        /**
         * offset 为 0 的主图像大小加上 MPF 与 XMP 的增长量，其余图像的 offset 加上 MPF 的增长量
         */
        if (mpfItems.size > 1) {
            // With XMP placed before MPF, XMP growth only enlarges the primary image. MPF offsets
            // are counted from the MPF header, so secondary images shift only by the MPF growth.
            updatedMpfInfo?.mpfValue?.mpEntries?.forEach {
                if (it.imageDataOffset == 0) {
                    it.imageSize += mpfIncreaseSize + xmpIncreaseSize.toInt()
                } else {
                    it.imageDataOffset += mpfIncreaseSize
                }
            }
        } else {
            // The primary size was read after the XMP write, so only MPF growth is added; the
            // extra 4 bytes cover a new segment's header. Example: an 80-byte payload with no old
            // MPF enlarges the entry by 84.
            updatedMpfInfo?.mpfValue?.mpEntries?.get(0)?.let {
                // 新增的 MPF 段还包含 2 字节标记和 2 字节长度
                it.imageSize +=
                    mpfIncreaseSize + 2 + 2
            }
        }

        OliveEditorLogger.debug(
            TAG,
            buildString {
                append("olive mpf items size=")
                append(mpfItems.size)
                append(", exclude video")
            }
        )

        // A null MPF info skips the write and counts as success.
        val writeMpfResult = updatedMpfInfo?.let { writer.canWriteMpf(it) } ?: true
        if (!writeMpfResult) {
            OliveEditorLogger.error(TAG, "setVideoData, write mpf data error")
            return 4
        }

        // 写入视频数据
        val appendVideoSuccess = StreamUtils.copyStream(writer.openOutputStream(true), inputStream)

        // The video is appended only after MPF is written, so the entry sizes describe the image
        // data before the video.
        if (!appendVideoSuccess) {
            OliveEditorLogger.error(TAG, "setVideoData, append video data error")
            return 5
        }

        //处理图片扩展数据
        extraData?.let {
            // Re-appending after the video keeps the layout consistent with the container item
            // length computed earlier.
            writer.openOutputStream(true).use { stream ->
                stream.write(it)
            }
        }

        return 0
    }

    /**
     * 将MPF数据写入文件
     * @param mpfInfo MPF信息
     * @return 是否成功写入
     */
    override fun writeMpfData(mpfInfo: MpfInfo): Boolean {
        // Delegates directly to the writer, without the size and order handling done in
        // setVideoData.
        return writer.canWriteMpf(mpfInfo)
    }

    /**
     * 将XMP数据写入文件
     * @param primaryXmpInfo XMP信息
     * @return 是否成功写入
     */
    override fun writeXmpData(primaryXmpInfo: PrimaryXmpInfo): Boolean {
        return writer.canWriteXmp(primaryXmpInfo)
    }

    /**
     * 图片扩展数据处理
     */
    private fun extractImageExtraData() {
        FileExtendedContainer().use { container ->
            container.setDataSource(path, OpenFileMode.MODE_READ_AND_WRITE)
            // For a non-extended file, extraData stays null and nothing is appended later.
            if(!container.isExtendFileType){
                OliveEditorLogger.error(TAG, "image file is not a extend file")
            } else {
                writer.openInputStream().use { stream ->
                    stream.skip(container.originalDataLength)
                    extraData = stream.readBytes()
                }

                // After a successful erase, sections are reparsed from the shorter file. On
                // failure, extraData is cleared so the bytes still in the file are not appended a
                // second time.
                val hasRemoved = FileExtendedContainer.eraseExtensionData(path)
                if(hasRemoved) {
                    writer.openInputStream().use { stream ->
                        writer.sections = JpegSectionParser.parseStream(stream)
                    }
                } else {
                    extraData = null
                }
                OliveEditorLogger.debug(TAG, "extractImageExtraData: ${extraData?.size}")
            }
        }
    }

    /**
     * 检查 Section 顺序，若 XMP 不在 MPF 前，则修正 MPF 中的偏移、交换两者顺序并重写文件。
     */
    private fun checkSectionOrder() {
        val sections = writer.sections
        if(sections == null) {
            OliveEditorLogger.verbose(TAG, "checkSectionOrder: pic sections is null")
            return
        }

        var mpfPosition: Int = -1
        var xmpPosition: Int = -1

        // Finds the last APP2 segment with an MPF signature and the last APP1 segment with an XMP
        // signature.
        sections.forEachIndexed { index, section ->
            if(section.marker == 0xE2 && JpegMpfParser.isMpfSection(section.data)) {
                mpfPosition = index
            }

            if(section.marker == 0xE1 && JpegXmpParser.isXmpSection(section.data)) {
                xmpPosition = index
            }
        }

        // This also returns when XMP is absent but MPF exists, since -1 is below any index; the
        // next check handles a missing MPF.
        if(xmpPosition < mpfPosition) {
            OliveEditorLogger.debug(TAG, "checkSectionOrder: no need to adjust order")
            return
        }
        if (xmpPosition == -1 || mpfPosition == -1) {
            return
        }
        OliveEditorLogger.debug(TAG, "checkSectionOrder: " +
                " need to adjust order, mpfPosition=$mpfPosition" +
                " xmpPosition=$xmpPosition")
        val mpfInfo = JpegMpfParser.parseFromBuffer(sections[mpfPosition].data)
        if (mpfInfo == null) return

        // 段长度包含 2 字节标记和 2 字节长度
        val beforeMpfLength = sections[mpfPosition].data.size +
                2 +
                2

        val beforeXmpLength = sections[xmpPosition].data.size +
                2 +
                2

        /**
         * offset 不为 0 的图像，按交换后 MPF 段位置的变化修正 offset
         */
        mpfInfo.mpfValue?.mpEntries?.forEach { index ->
            if (index.imageDataOffset != 0) {
                // This is how far the MPF header moves after the swap. Example: MPF at 1000 (104
                // bytes), XMP at 5000 (2004 bytes). MPF ends up at 6900, so offsets drop by 5000 -
                // 1000 - 104 + 2004 = 5900.
                val addCurrentXmpLength = (sections[xmpPosition].offset
                        - sections[mpfPosition].offset
                        - beforeMpfLength
                        + beforeXmpLength)
                index.imageDataOffset -= addCurrentXmpLength
                OliveEditorLogger.debug(TAG, "checkSectionOrder imageDataOffset=${index.imageDataOffset}")
            }
        }
        //写入MPF
        sections[mpfPosition].data = mpfInfo.toByteArray()

        //交换MPF与XMP的section
        sections[mpfPosition] = sections[xmpPosition].also {
            sections[xmpPosition] = sections[mpfPosition]
        }

        //重写section
        FileOutputStream(path).use { fos ->
            writer.writeSections(fos, sections)
        }
    }
}
