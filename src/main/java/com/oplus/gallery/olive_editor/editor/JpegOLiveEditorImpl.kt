/*
 * Edits a JPEG motion photo in place by putting a new cover image in front of the data already
 * stored at path. A writer over the original file (lazyWriter) supplies the existing sections, XMP
 * and MPF. The mutable writer field points at the cover file being built, and setCover must assign
 * it before rewriteCoverFile and updateMotionPhotoMetadata run. The cover takes Exif, and any XMP
 * or MPF it lacks, from the original, then gets new container items and MPF entries sized to cover
 * the original content. Next the original data is appended, the result is copied back over path
 * and re-parsed, and restoreOriginalCover reverses this by keeping only the bytes from the
 * Original entry's offset onward.
 */
package com.oplus.gallery.olive_editor.editor

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import com.oplus.gallery.olive_decoder.jpeg.JpegSection
import com.oplus.gallery.olive_decoder.jpeg.JpegSectionParser
import com.oplus.gallery.olive_decoder.jpeg.JpegXmpParser
import com.oplus.gallery.olive_decoder.jpeg.getPrimaryImageSize
import com.oplus.gallery.olive_decoder.mpf.JpegMpfParser
import com.oplus.gallery.olive_decoder.mpf.MpfInfo
import com.oplus.gallery.olive_decoder.mpf.MpfItem
import com.oplus.gallery.olive_decoder.mpf.MpfSpec
import com.oplus.gallery.olive_decoder.xmp.PrimaryXmpInfo
import com.oplus.gallery.olive_decoder.xmp.PrimaryXmpInfo.ContainerItem
import com.oplus.gallery.olive_editor.OLiveEditor
import com.oplus.gallery.olive_editor.utils.OliveEditorLogger
import com.oplus.gallery.olive_editor.utils.StreamUtils
import com.oplus.gallery.olive_editor.writer.JpegOLiveWriter
import com.oplus.gallery.utils.JpegSectionUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * 内容：
 * 1.实现JPEG Motion Photo编辑功能
 * 2.设置XMP信息
 *
 */
class JpegOLiveEditorImpl(private val context: Context, private val path: String) : OLiveEditor {
    companion object {
        private const val TAG = "OLIVE.JpegOLiveEditorImpl"
    }

    /** 写入新封面的writer */
    private var writer: JpegOLiveWriter? = null
    /**
     * Writer over the original file at path, created on the first getWriter call and then reused;
     * its sections are reset after each copy back, so later calls see the new layout.
     */
    private val lazyWriter: Lazy<JpegOLiveWriter> = lazy { JpegOLiveWriter(context, path) }

    /** 临时文件路径 */
    private val lazyTmpCoverPath: Lazy<String> = lazy {
        // Fixed name under the app's files directory, so the bitmap setCover and
        // restoreOriginalCover reuse and overwrite the same file.
        context.filesDir.absolutePath + "${File.separator}tmp_cover"
    }

    /**
     * 更新MotionPhoto相关元数据
     */
    private fun updateMotionPhotoMetadata(newTimestampUs: Long, newCoverPath: String, isFirstSet: Boolean) {
        // XMP and MPF are read from the cover writer, so writer must already point at the cover;
        // the cover MPF's first entry size is the starting value, or 0 when there is no MPF.
        val infoPair = JpegSectionUtils.getPrimaryXmpInfo(writer?.sections2)
        val info = infoPair?.second
        val mpf = JpegSectionUtils.getMpfInfo(writer?.sections2)
        var newPrimaryImageSize = mpf?.mpfValue?.mpEntries?.get(0)?.imageSize?.toLong() ?: 0L

        /** 根据原文件的mpf计算原图(Original)的大小 */
        val holderMpfInfo = JpegSectionUtils.getMpfInfoPair(getWriter().sections2)
        val originEntries = holderMpfInfo?.second?.mpfValue?.mpEntries
        // With more than one entry, the entry whose index matches the Original item's index among
        // the XMP container items is used, and the size runs from that entry's data offset to the
        // end of the last entry; e.g. offsets 1000 and 5000 with a last size of 2000 give 4000 +
        // 2000 = 6000.
        if (holderMpfInfo != null && originEntries != null && originEntries.size > 1) {
            val primaryEntry = originEntries.last()
            val index = findOriginalItemIndex(getWriter())
            val item = originEntries.getOrNull(index)
            if (item != null) {
                val lastEntry = originEntries.last()
                val relOffset = lastEntry.imageDataOffset - item.imageDataOffset
                newPrimaryImageSize = relOffset.toLong() + lastEntry.imageSize
            } else {
                // fallback处理
                newPrimaryImageSize = (holderMpfInfo.first.offset + primaryEntry.imageDataOffset + primaryEntry.imageSize + 8).toLong()
            }
        } else {
            // With no MPF, or only one entry, the first section with marker 218 from the original
            // file goes to getPrimaryImageSize together with the current value.
            getWriter().sections2?.firstOrNull {
                // 根据SOS段获取主图尺寸
                it.marker == 218
            }?.let {
                newPrimaryImageSize = getPrimaryImageSize(it, newPrimaryImageSize)
            }
        }
        // Length before the XMP write; compared with the length after canWriteXmp to give
        // xmpSizeDelta.
        val coverLengthBeforeXmp = File(newCoverPath).length()
        info?.let {
            if (isFirstSet) {
                // 只在第一次更新setCover时,将xmp中的motion_photo_presentation_timestamp_us赋给motion_photo_primary_presentation_timestamp_us, 后续只改这
                // 个motion_photo_presentation_timestamp_us
                it.motionPhotoPrimaryPresentationTimestampUs = it.motionPhotoPresentationTimestampUs
            }
            it.motionPhotoPresentationTimestampUs = newTimestampUs
            val gainMapItem = findGainMapItem(it)
            // A zero-length GainMap item, such as the placeholder rewriteCoverFile builds when the
            // cover had no XMP, is retyped as png and the gain map version is cleared.
            if (gainMapItem != null && gainMapItem.length == 0) {
                /** length为0的GainMap改为png类型 */
                it.containerItems?.firstOrNull { item -> item.semantic == "GainMap" }?.mimeType = "image/png"
                // 移除gainmap版本号
                it.hdrgmVersion = ""
            }
            // Appended after the cover's own items: first an Original item sized to the original
            // content, then the MotionPhoto item copied from the original file's XMP.
            it.containerItems?.add(ContainerItem("image/jpeg", "Original", newPrimaryImageSize.toInt()))
            val infoPairForXmp = JpegSectionUtils.getPrimaryXmpInfo(getWriter().sections2)
            val motionPhotoItem = infoPairForXmp?.second?.containerItems?.firstOrNull { item -> item.semantic == "MotionPhoto" }
            if (motionPhotoItem != null) {
                it.containerItems?.add(motionPhotoItem)
            } else {
                OliveEditorLogger.warn(TAG) {
                    "[setNewCoverImage] failed, for video item is null."
                }
            }
            writer?.canWriteXmp(it)
        }

        /** 写入xmp后新封面文件的大小变化量 */
        val xmpSizeDelta = File(newCoverPath).length() - coverLengthBeforeXmp
        val mpfInfo = JpegSectionUtils.getMpfInfo(writer?.sections2)
        // Byte length of the cover's current MPF, or 0 without one, used as the baseline for
        // mpfSizeDelta.
        val originMpfLength = mpfInfo?.toByteArray()?.size ?: 0
        // Only the offset and size of each existing entry are copied into fresh MpfItems, which
        // seed the rebuilt MPF.
        val holderEntries = mpfInfo?.mpfValue?.mpEntries?.mapTo(ArrayList()) {
            MpfItem(imageDataOffset = it.imageDataOffset, imageSize = it.imageSize)
        } ?: ArrayList()

        /* 查找新封面中的mpf段 */
        val newMpfWithBaseImage = writer?.sections2?.firstOrNull {
            if (it.marker == 226) {
                JpegMpfParser.isMpfSection(it.data)
            } else {
                false
            }
        }

        val coverLength = File(newCoverPath).length()
        val originMpfDataOffset = newMpfWithBaseImage?.offset ?: 0
        // Cover length minus the MPF section offset minus 8 marks the end of the cover, where the
        // appended original data will begin; e.g. a length of 50000 with MPF at 200 gives 49792.
        val primaryEntryDataOffset = coverLength - originMpfDataOffset - 8

        if ((findGainMapItem(info)?.length == 0 && holderEntries.size == 1)) {
            /** GainMap长度为0且只有一个entry时, 补充一个大小为0的GainMap entry */
            holderEntries.add(MpfItem(imageDataOffset = primaryEntryDataOffset.toInt(), imageSize = 0))
        }
        // The last entry stands for the original content appended after the cover, sized by
        // newPrimaryImageSize.
        holderEntries.add(MpfItem(imageDataOffset = primaryEntryDataOffset.toInt(), imageSize = newPrimaryImageSize.toInt()))
        val newMpfInfo = MpfInfo.build(holderEntries)
        // The image count is set explicitly so it matches the final entry list.
        newMpfInfo?.mpfIndexIFD?.numberOfImages = holderEntries.size
        val newMpfLength = newMpfInfo?.toByteArray()?.size ?: 0
        /** mpf长度变化量 */
        val mpfSizeDelta = newMpfLength - originMpfLength
        newMpfInfo?.mpfValue?.mpEntries?.forEachIndexed { index, item ->
            /** 0号entry(主图)大小加上xmp与mpf的增量, 其余entry偏移加上mpf增量 */
            if (index == 0) {
                // e.g. an xmpSizeDelta of 120 and an mpfSizeDelta of 16 turn a 3000-byte entry 0
                // into 3136, and an entry at offset 49792 moves to 49808.
                item.imageSize = item.imageSize + xmpSizeDelta.toInt() + mpfSizeDelta
            } else {
                item.imageDataOffset = item.imageDataOffset + mpfSizeDelta
            }
        }
        newMpfInfo?.let {
            // Written only after the entries were shifted by the MPF's own size change, which was
            // measured with toByteArray before this write.
            writer?.canWriteMpf(it)
        }
    }

    /** 是否为exif section */
    private fun isExifSection(section: JpegSection): Boolean {
        val sectionData = section.data
        // Sections shorter than 4 bytes cannot hold the tag, so they are rejected before the copy.
        if (sectionData.size < 4) {
            return false
        }
        try {
            val temp = ByteArray(4)
            System.arraycopy(sectionData, 0, temp, 0, 4)
            // The first 4 bytes, decoded as UTF-8, are compared with "Exif"; any bytes after them
            // are ignored.
            if (String(temp, Charset.forName("UTF-8")) == "Exif") {
                return true
            }
        } catch (error: UnsupportedEncodingException) {
            OliveEditorLogger.verbose("isExifSection error, $error")
        }
        return false
    }

    /**
     * description 设置封面
     * @param coverPath 新封面图片的路径
     */
    override fun setCover(coverPath: String, videoPresentationTimestamp: Long): Int {
        // The original's sections are captured before writer is switched; the branch below uses
        // them to choose first set or repeat set by whether the original XMP already has an
        // Original item.
        val originImpl = getWriter()
        val originJpegSections = originImpl.sections2

        // A separate writer parses the new cover; its section list is reordered in place and later
        // becomes the writer field.
        val newWriter = JpegOLiveWriter(context, coverPath)
        val orderInfo = newWriter.sections2
        if (orderInfo == null) {
            OliveEditorLogger.verbose(TAG, "checkSectionOrder: pic sections is null")
        } else {
            /* 检查新封面中xmp与mpf的顺序, xmp需在mpf之前 */
            var mpfPosition = -1
            var xmpPosition = -1
            // Keeps the index of the last marker-226 section that passes isMpfSection and the last
            // marker-225 section that passes isXmpSection; -1 means none was found.
            for (i in orderInfo.indices) {
                when (orderInfo[i].marker) {
                    226 -> {
                        if (JpegMpfParser.isMpfSection(orderInfo[i].data)) {
                            mpfPosition = i
                        }
                    }
                    225 -> {
                        if (JpegXmpParser.isXmpSection(orderInfo[i].data)) {
                            xmpPosition = i
                        }
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
            /* section顺序正确的情况下则不用修改section顺序 */
            if (xmpPosition < mpfPosition) {
                // Also reached when XMP is missing but MPF exists; when only XMP exists, or
                // neither does, no branch runs and the order is kept.
                OliveEditorLogger.debug(TAG, "checkSectionOrder: no need to adjust order")
            } else if (xmpPosition != -1 && mpfPosition != -1) {
                /* section顺序错误，需要调整section顺序 */
                OliveEditorLogger.debug(TAG, "checkSectionOrder:  need to adjust order, mpfPosition=$mpfPosition xmpPosition=$xmpPosition")
                val mpfInfo = JpegMpfParser.parseFromBuffer(orderInfo[mpfPosition].data)
                if (mpfInfo != null) {
                    val oldMpfRealSize = orderInfo[mpfPosition].data.size + 2 + 2
                    val oldXmpRealSize = orderInfo[xmpPosition].data.size + 2 + 2
                    val entries = mpfInfo.mpfValue?.mpEntries
                    /* mpf中的偏移字节也要修改 */
                    if (entries != null) {
                        for (entry in entries) {
                            if (entry.imageDataOffset != 0) {
                                // Each non-zero entry offset is reduced by the XMP offset minus
                                // the MPF offset minus the old MPF size plus the old XMP size;
                                // e.g. MPF at 100 with size 100 and XMP at 300 with size 200 move
                                // an offset of 5000 down by 300 to 4700.
                                entry.imageDataOffset -= orderInfo[xmpPosition].offset - orderInfo[mpfPosition].offset - oldMpfRealSize + oldXmpRealSize
                                OliveEditorLogger.debug(TAG, "checkSectionOrder imageDataOffset=" + entry.imageDataOffset)
                            }
                        }
                    }
                    /* 调整后写入section buffer中 */
                    val newMpfData = mpfInfo.toByteArray()
                    // The new MPF bytes are stored in the MPF section before the swap, so the
                    // updated data moves with it into the XMP's old slot.
                    orderInfo[mpfPosition].data = newMpfData
                    /* 交换section顺序 */
                    val info = orderInfo[mpfPosition]
                    // Only list positions swap, and the file is rewritten from this list; if
                    // parseFromBuffer returns null, the cover keeps its order.
                    orderInfo[mpfPosition] = orderInfo[xmpPosition]
                    orderInfo[xmpPosition] = info
                    /* 调整后的section写入文件中 */
                    FileOutputStream(coverPath).use { newWriter.writeSections(it, orderInfo) }
                }
            }
        }
        // From here on, rewriteCoverFile and updateMotionPhotoMetadata work on this cover writer.
        writer = newWriter
        val originInfo = JpegSectionUtils.getPrimaryXmpInfo(originJpegSections)?.second
        val originalItem = originInfo?.containerItems?.firstOrNull { it.semantic == "Original" }
        // No Original item in the original's XMP means the cover was never replaced, so the whole
        // original file goes behind the new cover.
        return if (originalItem == null) {
            OliveEditorLogger.debug(TAG, "first set olive image")
            // Null original sections return 1 before either file is touched.
            originJpegSections?.let {
                /* 1.更新cover数据 */
                rewriteCoverFile(coverPath)
                /* 2.更新motionphoto的xmp、mpf */
                updateMotionPhotoMetadata(videoPresentationTimestamp, coverPath, true)
                /* 3.更新后的新图写回原文件，数据同步到buffer */
                writer?.let { currentWriter ->
                    val newOutputStream = currentWriter.openOutputStream(true)
                    // Appends the entire original file after the rewritten cover, so the old cover
                    // remains inside the result.
                    StreamUtils.copyStream(newOutputStream, originImpl.openInputStream())
                    val newInputStream = currentWriter.openInputStream()
                    // Copies the combined cover back over the original path; the temporary file is
                    // deleted only when this copy succeeds.
                    val copyResult = StreamUtils.copyStream(originImpl.openOutputStream(), newInputStream)
                    // 4.删除临时文件,原图替换成新图
                    if (copyResult) {
                        File(tmpCoverPath).delete()
                    }
                    // 5.重新解析原文件的sections
                    originImpl.openInputStream().use { itStream ->
                        originImpl.setSections(JpegSectionParser.parseStream(itStream))
                    }
                    return 0
                } ?: 3
            } ?: 1
        } else {
            // The Original item already exists, so only the bytes from its offset onward are kept
            // and the previously set cover is dropped.
            OliveEditorLogger.debug(TAG, "set olive image")
            /* 1.更新cover数据 */
            rewriteCoverFile(coverPath)
            /* 2.更新motionphoto的xmp、mpf */
            updateMotionPhotoMetadata(videoPresentationTimestamp, coverPath, false)
            /* 3.更新后的新图写回原文件，数据同步到buffer */
            val originInputStream = originImpl.openInputStream()
            val offset = getOriginalCoverOffset()
            if (offset == -1L) {
                originInputStream.close()
                // Returns 6 before the original is overwritten, although the cover file has
                // already been rewritten by this point.
                return 6
            }
            // Skipping to the Original entry's offset leaves out the earlier cover; the rest is
            // appended onto the new cover file.
            originInputStream.skip(offset)
            val newOutputStream = FileOutputStream(coverPath, true)
            StreamUtils.copyStream(newOutputStream, originInputStream)
            val newInputStream = FileInputStream(coverPath)
            val copyResult = StreamUtils.copyStream(originImpl.openOutputStream(), newInputStream)
            // 4.删除临时文件，原图替换成新图
            if (copyResult) {
                File(coverPath).delete()
            }
            // 5.重新解析原文件的sections
            originImpl.openInputStream().use { itStream ->
                originImpl.setSections(JpegSectionParser.parseStream(itStream))
            }
            0
        }
    }

    /** 获取原图(Original)在文件中的偏移, 失败返回-1 */
    private fun getOriginalCoverOffset(): Long {
        val index = findOriginalItemIndex(getWriter())
        // Index 0 is rejected along with -1, so an Original item in the first container slot
        // counts as not found.
        if (index <= 0) {
            OliveEditorLogger.verbose(TAG, "[getOriginalCoverSizeFromNextImage] original file do not change cover")
            return -1L
        }
        val mpfInfo = JpegSectionUtils.getMpfInfoPair(getWriter().sections2) ?: run {
            OliveEditorLogger.verbose(TAG, "[getOriginalCoverSizeFromNextImage] mpf entry is null.")
            return -1L
        }
        val mpEntries = mpfInfo.second?.mpfValue?.mpEntries ?: run {
            OliveEditorLogger.verbose(TAG, "[getOriginalCoverSizeFromNextImage] mpf entry is null.")
            return -1L
        }
        if (mpEntries.size <= index) {
            OliveEditorLogger.verbose(TAG, "[getOriginalCoverSizeFromNextImage] mpf entry size:${mpEntries.size}, but index:$index.")
            return -1L
        }
        val entry = mpEntries.getOrNull(index) ?: run {
            OliveEditorLogger.verbose(TAG, "[getOriginalCoverSizeFromNextImage] get null for index:$index.")
            return -1L
        }
        // The MPF section offset plus the entry's data offset plus 8; e.g. a section at 30 with an
        // entry offset of 40000 gives 40038.
        return (mpfInfo.first.offset + entry.imageDataOffset + 8).toLong()
    }

    /** 查找xmp中Original item的下标, 找不到返回-1 */
    private fun findOriginalItemIndex(writer: JpegOLiveWriter): Int {
        // Callers use this container-list index as an MPF entry index, so both lists must keep the
        // same order.
        val info = JpegSectionUtils.getPrimaryXmpInfo(writer.sections2)?.second ?: return -1
        return info.containerItems?.indexOfFirst { it.semantic == "Original" } ?: -1
    }

    /**
     * 查找xmp中的GainMap item
     */
    private fun findGainMapItem(info: PrimaryXmpInfo?): ContainerItem? {
        return info?.containerItems?.firstOrNull {
            it.semantic == "GainMap"
        }
    }

    /**
     * description rewrite
     *
     * @param newCoverPath src path
     */
    private fun rewriteCoverFile(newCoverPath: String) {
        var xmpFound = false
        var mpfFound = false
        /* 移除新封面中的Exif, 并记录是否存在xmp和mpf */
        val sections = FileInputStream(newCoverPath).use {
            // A cover that fails to parse becomes an empty list, so the rewrite then holds only
            // sections taken from the original.
            val parseStream = JpegSectionParser.parseStream(it) ?: mutableListOf()
            val iterator = parseStream.iterator()
            while (iterator.hasNext()) {
                val element = iterator.next()
                // The Exif check runs before the XMP and MPF checks, so each section is counted
                // once and only Exif sections are removed.
                if (isExifSection(element)) {
                    iterator.remove()
                } else if (JpegXmpParser.isXmpSection(element.data)) {
                    xmpFound = true
                } else if (JpegMpfParser.isMpfSection(element.data)) {
                    mpfFound = true
                }
            }
            parseStream
        }
        /* 从原文件中取出需要补充到新封面的exif、xmp、mpf段 */
        val targetSections = ArrayList<JpegSection>()
        // Every Exif section of the original is taken, and its XMP or MPF only when the cover
        // lacked that kind, all in the original's order.
        getWriter().sections2?.forEach { section ->
            when {
                isExifSection(section) -> {
                    targetSections.add(section)
                }
                /** 新封面没有xmp时使用原文件的xmp */
                !xmpFound && JpegXmpParser.isXmpSection(section.data) -> {
                    targetSections.add(section)
                }
                /** 新封面没有mpf时使用原文件的mpf */
                !mpfFound && JpegMpfParser.isMpfSection(section.data) -> {
                    targetSections.add(section)
                }
                else -> {
                    // do nothing
                }
            }
        }
        // The taken sections are inserted at the front, ahead of all the cover's own sections, and
        // the file is written through the writer field.
        FileOutputStream(newCoverPath).use { outputStream ->
            // 重新构造段
            sections.addAll(0, targetSections)
            writer?.writeSections(outputStream, sections)
        }
        val infoPair = JpegSectionUtils.getPrimaryXmpInfo(writer?.sections2)
        val info = infoPair?.second
        // If the cover writer yields no XMP, the container item and parameter updates are skipped.
        if (info != null) {
            var gainMapItem: ContainerItem? = null
            // When the cover had its own XMP, copyParamsToWithoutItems is called from the
            // original's XMP onto it, and the cover's container items stay as they are.
            if (xmpFound) {
                val xmpPairInfo = JpegSectionUtils.getPrimaryXmpInfo(getWriter().sections2)
                xmpPairInfo?.second?.copyParamsToWithoutItems(info)
            } else {
                /** 新封面没有xmp时, 重建container items, 存在GainMap时保留一个GainMap item */
                gainMapItem = info.containerItems?.firstOrNull {
                    it.semantic == "GainMap"
                }?.let {
                    ContainerItem("image/jpeg", "GainMap", 0)
                }
                // Items become a zero-length Primary, plus a zero-length GainMap when the XMP had
                // one; updateMotionPhotoMetadata later checks for that zero length.
                info.containerItems = mutableListOf(ContainerItem("image/jpeg", "Primary", 0))
                gainMapItem?.let {
                    info.containerItems?.add(it)
                }
            }
            writer?.canWriteXmp(info)
        }
        if (!mpfFound) {
            /* 新封面没有mpf时新建mpf */
            val entries = mutableListOf(MpfItem(MpfSpec.MP_TYPE_CODE_BASELINE_IMAGE, 0, 0))
            MpfInfo.build(entries)?.let { writer?.canWriteMpf(it) }
        }
    }

    private fun getWriter(): JpegOLiveWriter = lazyWriter.value

    private val tmpCoverPath: String
        get() = lazyTmpCoverPath.value

    /**
     * Reads from the original file's writer, not from the cover writer.
     */
    override fun getXmpData(): PrimaryXmpInfo? = JpegSectionUtils.getPrimaryXmpInfo(getWriter().sections2)?.second

    /** 还原原始封面, 将原图数据重新写入文件 return int 返回状态 */
    override fun restoreOriginalCover(): Int {
        // Returns 7 for an empty or missing path, 4 when the reader does not report a live photo,
        // 7 when there is no Original item, 6 when its offset cannot be found, and 0 otherwise.
        val srcFile = File(path)
        /* 1.判断文件是否存在 */
        if (path.isEmpty() || !srcFile.exists()) {
            OliveEditorLogger.verbose(TAG, "source file not exist")
            return 7
        }
        val inputJson = getWriter()
        val liveJson = inputJson.reader
        if (!liveJson.isLivePhoto()) {
            OliveEditorLogger.verbose(TAG, "current file is not olive, can't setCover")
            return 4
        }
        val sections = inputJson.sections2
        val newCoverPath = tmpCoverPath
        /* 设置newWriter用来写入复制出的原图 */
        writer = JpegOLiveWriter(context, newCoverPath)
        val infoPair = JpegSectionUtils.getPrimaryXmpInfo(sections)
        val info = infoPair?.second
        val containerList = info?.containerItems
        val cameraOLITem: ContainerItem? = containerList?.firstOrNull { it.semantic == "Original" }
        /* 2.判断原图封面是否改变 */
        if (cameraOLITem == null) {
            OliveEditorLogger.verbose(TAG, "current file is not olive, can't setCover")
            return 7
        }
        val newWriter = writer ?: return 3
        /* 3.取出原图数据 */
        JpegSectionUtils.getMpfInfo(inputJson.sections2)
        val offset = getOriginalCoverOffset()
        if (offset == -1L) {
            return 6
        }
        /* 偏移到原图的位置 */
        val imageSteam = inputJson.openInputStream()
        // Everything from the Original entry's offset to the end is copied into the temporary
        // file, so the restored file keeps the data that followed it.
        imageSteam.skip(offset)
        StreamUtils.copyStream(newWriter.openOutputStream(), imageSteam)
        val inputStream = newWriter.openInputStream()
        // 4.将临时文件写回原始文件
        val copyResult = StreamUtils.copyStream(inputJson.openOutputStream(), inputStream)
        // 5.删除临时文件
        if (copyResult) {
            File(tmpCoverPath).delete()
        }
        // Re-parsing after the copy keeps the original writer's sections in step with the
        // rewritten file.
        inputJson.openInputStream().use { itStream ->
            inputJson.setSections(JpegSectionParser.parseStream(itStream))
        }
        return 0
    }

    /** 通过bitmap设置封面
     * @param bitmap 封面图片
     * @param videoPresentationTimestamp 封面对应的视频时间戳 */
    @WorkerThread
    override fun setCover(bitmap: Bitmap, videoPresentationTimestamp: Long): Int {
        val sectionPath = path
        val srcFile = File(sectionPath)
        /* 1.判断文件是否存在 */
        if (path.isEmpty() || !srcFile.exists()) {
            OliveEditorLogger.verbose(TAG, "source file not exist")
            return 7
        }
        if (!getWriter().reader.isLivePhoto()) {
            OliveEditorLogger.verbose(TAG, "current file is not olive, can't setCover")
            return 4
        }
        val newCoverPath = tmpCoverPath
        // The bitmap is compressed to JPEG at quality 100 in memory and written to the temporary
        // file, which then goes through the path-based setCover.
        FileOutputStream(newCoverPath).use {
            val byteArrayOutputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
            it.write(byteArrayOutputStream.toByteArray())
            byteArrayOutputStream.close()
        }
        return setCover(newCoverPath, videoPresentationTimestamp)
    }

    /**
     * description 设置oLive打开/关闭
     *
     * @param enable 打开/关闭
     */
    override fun setOLiveEnable(enable: Boolean): Boolean {
        // Returns false when the original has no XMP; otherwise returns the result of canWriteXmp
        // after the flag is changed.
        val infoPair = JpegSectionUtils.getPrimaryXmpInfo(getWriter().sections2)
        val info = infoPair?.second ?: return false
        info.motionEnable = enable
        return getWriter().canWriteXmp(info)
    }

    /**
     * description 设置oLive声音打开/关闭
     *
     * @param enable 打开/关闭
     */
    override fun setOLiveSoundEnable(enable: Boolean): Boolean {
        // Same flow as setOLiveEnable, applied to the sound flag.
        val infoPair = JpegSectionUtils.getPrimaryXmpInfo(getWriter().sections2)
        val info = infoPair?.second ?: return false
        info.motionSoundEnable = enable
        return getWriter().canWriteXmp(info)
    }

    /**
     * description 设置视频裁剪，实际只是修改视频起始时间和结束时间
     *
     * @param startUs   起始时间
     * @param endUs     结束时间
     */
    override fun setVideoTrimRange(startUs: Long, endUs: Long): Boolean {
        // Negative bounds, or a start after the end, are rejected; equal bounds such as 0 and 0
        // pass.
        if (startUs < 0 || endUs < 0 || startUs > endUs) {
            OliveEditorLogger.verbose(TAG, "[setVideoTrimRange] startUs or endUs not valid. startUs=$startUs, endUs=$endUs")
            return false
        }
        val infoPair = JpegSectionUtils.getPrimaryXmpInfo(getWriter().sections2)
        val info = infoPair?.second ?: return false
        info.motionPhotoVideoStart = startUs
        info.motionPhotoVideoEnd = endUs
        return getWriter().canWriteXmp(info)
    }

    /**
     * description 写入mpf信息
     *
     * @param mpfInfo Mpf信息
     */
    override fun writeMpfData(mpfInfo: MpfInfo): Boolean {
        // Both direct write methods act on the original file's writer, unlike the cover edits,
        // which use the writer field.
        return getWriter().canWriteMpf(mpfInfo)
    }

    /**
     * description 将xmp信息写入sections中
     *
     * @param primaryXmpInfo Xmp信息
     */
    override fun writeXmpData(primaryXmpInfo: PrimaryXmpInfo): Boolean {
        return getWriter().canWriteXmp(primaryXmpInfo)
    }
}
