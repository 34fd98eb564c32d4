/*
 * Reads motion-photo metadata from a JPEG supplied by a DecodeSource. The segment list is parsed
 * once, lazily and under a lock, and the MPF offset, MPF info and XMP lookups all share it.
 * isLivePhoto instead opens its own stream, parses only the first section, and caches that
 * section's XMP pair. getPrimaryXmpInfo then returns the cached pair rather than scanning again.
 */
package com.oplus.gallery.olive_decoder.reader

import com.adobe.xmp.XMPMeta
import com.oplus.gallery.olive_decoder.jpeg.JpegSection
import com.oplus.gallery.olive_decoder.jpeg.JpegSectionParser
import com.oplus.gallery.olive_decoder.jpeg.JpegXmpParser
import com.oplus.gallery.olive_decoder.mpf.JpegMpfParser
import com.oplus.gallery.olive_decoder.mpf.MpfInfo
import com.oplus.gallery.olive_decoder.source.DecodeSource
import com.oplus.gallery.olive_decoder.xmp.PrimaryXmpInfo

/**
 * JPEG格式动态照片读取器
 *
 * 负责从JPEG图片中读取包含动态照片数据的相关信息
 *
 */
internal class JpegOLiveReader(
    private val source: DecodeSource
) : OLiveReader {

    /**
     * The parse runs once, on first access, and the lock lets concurrent callers share that one
     * result. The value stays null when the source has no stream or the parser returns null, and
     * the stream is closed after parsing.
     */
    private val sectionsLazy: Lazy<MutableList<JpegSection>?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            source.getInputStream()?.use { stream ->
                JpegSectionParser.parseStream(stream)
            }
        }

    private fun loadSections(): MutableList<JpegSection>? = sectionsLazy.value

    /**
     * 获取文件中MP字段的字节序标记偏移量
     *
     * @return MP字段字节序标记偏移量，未找到时返回0
     */
    fun getMpEndianOffset(): Int {
        // Having no parsed sections returns 0, the same as not finding an MPF section.
        val sections = loadSections() ?: return 0

        var mpEndianOffset = 0

        // The loop never breaks, so if several APP2 sections pass the MPF check, the offset of the
        // last one is returned.
        for (section in sections) {
            // 处理APP2段（0xE2）
            if (section.marker == 226) {
                val data = section.data

                // 如果是MPF段，更新偏移量（段起始 + 标记 + 长度 + 4字节MPF标识）
                if (JpegMpfParser.isMpfSection(data)) {
                    // This skips 2 marker bytes, 2 length bytes and the 4-byte identifier, so a
                    // section at offset 100 gives 108.
                    mpEndianOffset = section.offset + 2 + 2 + 4
                }
            }
        }

        return mpEndianOffset
    }

    /**
     * Only isLivePhoto fills this field, so it stays null until that method runs or when its parse
     * yields nothing.
     */
    private var cachedXmpPair: Pair<XMPMeta?, PrimaryXmpInfo?>? = null
    override fun isLivePhoto(): Boolean {
        // A separate stream is opened here instead of using the shared lazy list, and only the
        // first section from this parse is kept.
        var section: JpegSection? =
            source.getInputStream()?.use { inputStream ->
                // 首先读取一遍文件，区分出各段的数据，因为有些段非常大，如果全部进行字节级读取相对较慢，
                // 故采取先区分出各段，仍然保留对应段的二进制数据在内存中，用户层有需求需要数值时，直接转换即可，避免文件重复IO带来的消耗
                JpegSectionParser.parseStream(
                    inputStream,
                    true,
                    false
                )?.getOrNull(0)
            }
        if (section == null) {
            return false
        }
        // 将XMP数据中的xmpMeta信息缓存下来，方便后续使用
        cachedXmpPair = JpegXmpParser.parseFromBuffer(section)
        // A null pair or a null info part counts as not a live photo.
        return cachedXmpPair?.second?.isLivePhoto() ?: false
    }

    /**
     * 获取MPF (Multi-Picture Format) 信息
     *
     * @return 解析成功返回MpfInfo对象，失败返回null
     */
    override fun getMpfInfo(): MpfInfo? {
        // The first section whose data parses as MPF wins, and later sections are not examined.
        loadSections()?.forEach { section ->
            val mpfInfo = JpegMpfParser.parseFromBuffer(section.data)
            if (mpfInfo != null) {
                return mpfInfo
            }
        }
        return null
    }

    override fun getPrimaryXmpInfo(): PrimaryXmpInfo? {
        if (cachedXmpPair == null) {
            // With no cached pair, the first non-null pair ends the scan even if its info part is
            // null, and this result is not stored in the cache.
            loadSections()?.forEach { section ->
                val xmpPair = JpegXmpParser.parseFromBuffer(section)
                if (xmpPair != null) {
                    return xmpPair.second
                }
            }
        }
        // This line is reached when a cached pair exists or when no section parsed.
        return cachedXmpPair?.second
    }

    fun getSections() = loadSections()
}
