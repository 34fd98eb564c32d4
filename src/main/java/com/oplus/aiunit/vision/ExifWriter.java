/*
 * Rewrites EXIF tag values in place inside an existing EXIF byte buffer, without changing its
 * layout. The constructor parses the header once to learn the byte order and where the EXIF data
 * begins. collectEntries then walks the IFDs already in the buffer, matches each replacement tag
 * held by ifdEncoder against the tag already there, and records the offset of its value. Only when
 * every replacement tag is found with the same data type and component count does writeValues
 * overwrite the bytes at those offsets.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.exif.oplus.OplusExifInterface;
import com.oplus.gallery.foundation.exif.oplus.OplusExifInvalidFormatException;
import com.oplus.gallery.foundation.exif.oplus.OplusExifTag;
import com.oplus.gallery.foundation.exif.oplus.OplusRational;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExifWriter {
    public final ByteBuffer buffer;
    public final ByteOrderHolder ifdEncoder;
    public final OplusExifInterface exifInterface;
    /**
     * One entry per matched tag, holding the replacement tag and the offset of its value relative
     * to position. collectEntries fills it and writeValues consumes it.
     */
    public final List<TagEntry> entries = new ArrayList();
    /**
     * Absolute buffer index where the EXIF data starts: the buffer's position at construction plus
     * the parser's dataOffset. Each tag offset is added to it when writing.
     */
    public int position;

    public static class TagEntry {
        public final int offset;
        public final OplusExifTag tag;

        public TagEntry(OplusExifTag oplusExifTag, int i) {
            this.tag = oplusExifTag;
            this.offset = i;
        }
    }

    public ExifWriter(ByteBuffer byteBuffer, OplusExifInterface oplusExifInterface) throws IOException, OplusExifInvalidFormatException {
        this.buffer = byteBuffer;
        this.position = byteBuffer.position();
        this.exifInterface = oplusExifInterface;
        ByteBufferInputStream byteBufferInputStream = null;
        try {
            byteBufferInputStream = new ByteBufferInputStream(byteBuffer);
            ExifDataParser parser = ExifDataParser.parse(byteBufferInputStream, oplusExifInterface);
            // The byte order of the parsed data is captured so values can later be written in that
            // same order. The buffer is then rewound to 0 so the next parse starts from the
            // beginning.
            this.ifdEncoder = new ByteOrderHolder(parser.input.buffer.order());
            this.position += parser.dataOffset;
            ((Buffer) byteBuffer).position(0);
        } finally {
            OplusExifInterface.closeSilently(byteBufferInputStream);
        }
    }

    /**
     * Returns false and writes nothing when a tag already in the buffer differs from its
     * replacement in component count or data type, or when any replacement tag is never found.
     * Only a full match calls writeValues and returns true.
     */
    public boolean collectEntries() throws IOException, OplusExifInvalidFormatException {
        ByteBufferInputStream byteBufferInputStream = null;
        try {
            byteBufferInputStream = new ByteBufferInputStream(this.buffer);
            ExifIfdDirectory[] ifds = {this.ifdEncoder.getIfd(0), this.ifdEncoder.getIfd(1), this.ifdEncoder.getIfd(2), this.ifdEncoder.getIfd(3), this.ifdEncoder.getIfd(4)};
            // Only the IFDs that are present are requested from the parser.
            int i = ifds[0] != null ? 1 : 0;
            if (ifds[1] != null) {
                i |= 2;
            }
            if (ifds[2] != null) {
                i |= 4;
            }
            if (ifds[4] != null) {
                i |= 8;
            }
            // The bits are not in IFD order: IFD 4 takes 8 and IFD 3 takes 16. With only
            // directories 0, 2 and 3 present, options is 1|4|16 = 21.
            int options = i;
            if (ifds[3] != null) {
                options = i | 16;
            }
            ExifDataParser exifDataParser = new ExifDataParser(byteBufferInputStream, options, this.exifInterface);
            ExifIfdDirectory currentIfd = null;
            // Event 0 is handled as entering the parser's currentIfd, event 1 as a tag, and 5 ends
            // the loop. Any other event is passed over.
            for (int event = exifDataParser.next(); event != 5; event = exifDataParser.next()) {
                if (event != 0) {
                    if (event == 1) {
                        OplusExifTag oplusExifTag = exifDataParser.tag;
                        // A tag seen before any wanted IFD, or one with no replacement in the
                        // current directory, is ignored.
                        if (oplusExifTag != null && currentIfd != null) {
                            OplusExifTag tag = currentIfd.getTag(oplusExifTag.getTagId());
                            if (tag != null) {
                                if (tag.getComponentCount() == oplusExifTag.getComponentCount() && tag.getDataType() == oplusExifTag.getDataType()) {
                                    this.entries.add(new TagEntry(tag, oplusExifTag.getOffset()));
                                    // Removing the matched tag keeps the directory's tag count
                                    // equal to the number of tags still unmatched. Once that count
                                    // reaches zero, the rest of the IFD is skipped.
                                    currentIfd.removeTag(oplusExifTag.getTagId());
                                    if (currentIfd.getTagCount() == 0) {
                                        exifDataParser.skipCurrentIfd();
                                    }
                                } else {
                                    // Component count and data type fix how many bytes a value
                                    // occupies, so a mismatch means the new value would not fit
                                    // the existing slot. The whole rewrite is abandoned before
                                    // anything is written.
                                    return false;
                                }
                            }
                        }
                    }
                } else {
                    ExifIfdDirectory nextIfd = ifds[exifDataParser.currentIfd];
                    if (nextIfd == null) {
                        exifDataParser.skipCurrentIfd();
                    }
                    currentIfd = nextIfd;
                }
            }
            // A replacement tag that is still left over was never found in the buffer and has no
            // slot to write into, so the rewrite fails.
            for (int i3 = 0; i3 < 5; i3++) {
                if (ifds[i3] != null && ifds[i3].getTagCount() > 0) {
                    return false;
                }
            }
            writeValues();
            return true;
        } finally {
            OplusExifInterface.closeSilently(byteBufferInputStream);
        }
    }

    /**
     * For each recorded tag, seeks to position plus its offset and writes the components in the
     * captured byte order. Types 1 and 7 are written as raw bytes, 2 as a terminated string, 3 as
     * 16-bit values, 4 and 9 as 32-bit values, and 5 and 10 as numerator/denominator pairs. Any
     * other type is passed over without writing.
     */
    public final void writeValues() {
        this.buffer.order(this.ifdEncoder.byteOrder);
        Iterator<TagEntry> it = this.entries.iterator();
        while (true) {
            int i = 0;
            if (!it.hasNext()) {
                return;
            }
            TagEntry next = it.next();
            OplusExifTag oplusExifTag = next.tag;
            int offset = next.offset;
            ((Buffer) this.buffer).position(this.position + offset);
            short dataType = oplusExifTag.getDataType();
            if (dataType == 1 || dataType == 7) {
                byte[] bytes = new byte[oplusExifTag.getComponentCount()];
                oplusExifTag.getBytes(bytes);
                this.buffer.put(bytes);
            } else if (dataType == 2) {
                byte[] stringByte = oplusExifTag.getStringByte();
                // The string and its terminating zero must fit in componentCount bytes. If the
                // bytes already fill the count, the last one is replaced with 0; otherwise a 0 is
                // appended. With a count of 5, "ABCDE" is written as "ABCD\0" and "ABC" as
                // "ABC\0".
                if (stringByte.length == oplusExifTag.getComponentCount()) {
                    stringByte[stringByte.length - 1] = 0;
                    this.buffer.put(stringByte);
                } else {
                    this.buffer.put(stringByte);
                    this.buffer.put((byte) 0);
                }
            } else if (dataType == 3) {
                int componentCount = oplusExifTag.getComponentCount();
                while (i < componentCount) {
                    // Each value is narrowed by the cast, so only its low 16 bits are stored.
                    this.buffer.putShort((short) oplusExifTag.getValueAt(i));
                    i++;
                }
            } else if (dataType == 4 || dataType == 9) {
                int componentCount2 = oplusExifTag.getComponentCount();
                while (i < componentCount2) {
                    this.buffer.putInt((int) oplusExifTag.getValueAt(i));
                    i++;
                }
            } else if (dataType == 5 || dataType == 10) {
                int componentCount3 = oplusExifTag.getComponentCount();
                while (i < componentCount3) {
                    // Each rational takes 8 bytes: the numerator and then the denominator, each
                    // narrowed to 32 bits.
                    OplusRational rational = oplusExifTag.getRational(i);
                    this.buffer.putInt((int) rational.getNumerator());
                    this.buffer.putInt((int) rational.getDenominator());
                    i++;
                }
            }
        }
    }
}
