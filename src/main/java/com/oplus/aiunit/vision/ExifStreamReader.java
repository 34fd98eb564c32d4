/*
 * Reads EXIF data from a stream into a ByteOrderHolder by pulling events from an ExifDataParser
 * until event 5. Each event does one of these: records an IFD directory, stores a tag, reads a
 * deferred tag value, or copies thumbnail or strip bytes through readBytes. The sizes for those
 * copies come from the parser's size tags.
 */
package com.oplus.aiunit.vision;

import android.util.Log;

import com.oplus.gallery.foundation.exif.oplus.OplusExifInterface;
import com.oplus.gallery.foundation.exif.oplus.OplusExifInvalidFormatException;
import com.oplus.gallery.foundation.exif.oplus.OplusExifTag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExifStreamReader {
    public final OplusExifInterface exifInterface;

    public ExifStreamReader(OplusExifInterface oplusExifInterface) {
        this.exifInterface = oplusExifInterface;
    }

    public ByteOrderHolder read(InputStream inputStream) throws OplusExifInvalidFormatException, IOException {
        int size;
        ExifDataParser parser = ExifDataParser.parse(inputStream, this.exifInterface);
        ByteOrderHolder byteOrderHolder = new ByteOrderHolder(parser.stream.byteBuffer.order());
        int event = parser.next();
        // Each branch handles one event kind, and the parser is asked for the next event at the
        // end of the loop.
        while (event != 5) {
            if (event != 0) {
                if (event == 1) {
                    OplusExifTag tag = parser.tag;
                    // A tag whose value is already read is filed under its IFD. A tag without one
                    // is deferred only if its offset is not behind the current stream position;
                    // otherwise it is dropped.
                    if (tag.hasValue()) {
                        byteOrderHolder.getIfdData(tag.getIfd()).setTag(tag);
                    } else if (tag.getOffset() >= parser.stream.position) {
                        // Remember tags whose value lies further in the stream
                        parser.pendingTags.put(tag.getOffset(), new ExifDataParser.TagEvent(tag, true));
                    }
                } else if (event == 2) {
                    OplusExifTag registeredTag = parser.tag;
                    // For data type 7 the value bytes are read from the stream before the tag is
                    // filed; other types are filed as they are.
                    if (registeredTag.getDataType() == 7) {
                        parser.readTagValue(registeredTag);
                    }
                    byteOrderHolder.getIfdData(registeredTag.getIfd()).setTag(registeredTag);
                } else if (event != 3) {
                    if (event == 4) {
                        OplusExifTag stripSizeTag = parser.stripSizeTag;
                        if (stripSizeTag != null) {
                            // The strip length comes from the first value of the parser's strip
                            // size tag; without that tag the size is 0, which gives an empty
                            // array.
                            size = (int) stripSizeTag.getValueAt(0);
                        } else {
                            size = 0;
                        }
                        byte[] stripBytes = readBytes(parser, size);
                        if (stripBytes != null) {
                            int stripIndex = parser.currentStrip.index;
                            // Strips are stored by index and any gap is padded with nulls. For
                            // example, with 1 stored strip and index 3, nulls fill slots 1 and 2
                            // and the bytes go in slot 3.
                            if (stripIndex < byteOrderHolder.strips.size()) {
                                byteOrderHolder.strips.set(stripIndex, stripBytes);
                            } else {
                                for (int count = byteOrderHolder.strips.size(); count < stripIndex; count++) {
                                    byteOrderHolder.strips.add(null);
                                }
                                byteOrderHolder.strips.add(stripBytes);
                            }
                        } else {
                            Log.w("ExifReader", "Failed to read the strip bytes");
                        }
                    }
                } else {
                    OplusExifTag thumbnailSizeTag = parser.thumbnailSizeTag;
                    if (thumbnailSizeTag != null) {
                        size = (int) thumbnailSizeTag.getValueAt(0);
                    } else {
                        size = 0;
                    }
                    byte[] thumbnailBytes = readBytes(parser, size);
                    if (thumbnailBytes != null) {
                        byteOrderHolder.thumbnail = thumbnailBytes;
                    } else {
                        Log.w("ExifReader", "Failed to read the compressed thumbnail");
                    }
                }
            } else {
                ExifIfdDirectory directory = new ExifIfdDirectory(parser.currentIfd);
                // Each directory goes into the slot of its IFD id, replacing any earlier directory
                // with that id.
                byteOrderHolder.ifdDirectories[directory.ifdId] = directory;
            }
            event = parser.next();
        }
        return byteOrderHolder;
    }

    private static byte[] readBytes(ExifDataParser parser, int size) throws IOException {
        // A negative size returns null, which callers log as a failed read; a size of 0 returns an
        // empty array.
        if (size < 0) {
            return null;
        }
        // Reads in chunks of at most 8192 bytes and shrinks the buffer for the last chunk: 20000
        // bytes are read as 8192, 8192, then 3616.
        int chunk = Math.min(size, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buffer = new byte[chunk];
        int remaining = size;
        while (remaining > 0) {
            if (remaining < buffer.length) {
                buffer = new byte[remaining];
            }
            // Any short read returns null instead of partial data.
            if (parser.stream.read(buffer) != buffer.length) {
                return null;
            }
            out.write(buffer, 0, buffer.length);
            remaining -= buffer.length;
        }
        return out.toByteArray();
    }
}
