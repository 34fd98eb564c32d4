/*
 * Reads and writes a super text image: an encoded effect image followed by a trailing region that
 * holds a block table, edit-data blocks, and an eight-byte trailer made of a magic number and an
 * int giving the region's size. Decoding runs decodeFile → decodeFileImpl. decodeFileImpl first
 * parses the trailer through decodeSuperTextFile and decodeSuperTextImage into the options'
 * SuperTextProperties, then decodes the effect bitmap from the start of the file. Encoding runs
 * encodeFile → encodeToByte, which compresses the effect bitmap, writes the table and each block's
 * payload at SOT-relative offsets, closes with the trailer, and only then replaces the file.
 * Subclasses supply the magic number and the log tag.
 */
package com.oplus.gallery.foundation.codec.supertext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainerExt;
import com.oplus.gallery.foundation.security.CrcUtil;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * super text image codec Base Class.
 * <p>
 * tag: --------------------------------------
 * major 1 byte | minor 1 byte
 * --------------------------------------
 * offset: -----------------------------------------
 * 4 byte
 * -----------------------------------------
 * length: -----------------------------------------
 * 4 byte
 * -----------------------------------------
 * version: -----------------------------------------
 * 4 byte
 * -----------------------------------------
 * <p>
 * total: 14 bytes
 */
public abstract class BaseSuperTextImageCodec implements ISuperTextImageCodec {
    /**
     * Fixed tag used by a few log calls; most messages go through the subclass's getTag().
     */
    private static final String TAG = "BaseSuperTextImageCodec";
    /**
     * Path that is decoded from and, in encodeFile, overwritten; an empty path makes decodeFile
     * return null and encodeFile return false.
     */
    public final String filePath;
    /**
     * Compared against the magic number in isExtendedFile; nothing else in this class reads it.
     */
    public byte[] sourceBytes = null;

    /**
     * No validation happens here; an empty filePath is only caught when decoding or encoding.
     */
    public BaseSuperTextImageCodec(final String filePath, final byte[] sourceBytes) {
        this.filePath = filePath;
        this.sourceBytes = sourceBytes;
    }

    @Override
    public boolean isSuperText() {
        // Default answer is false; whether a file actually carries super text data is found by
        // decodeSuperTextImage and recorded in SuperTextProperties instead.
        return false;
    }

    @Override
    public boolean isExtendedFile() {
        // Compares sourceBytes with the subclass's magic number through CrcUtil.byteEquals; no
        // file access happens here.
        return CrcUtil.byteEquals(sourceBytes, getMagicNumberFlag());
    }

    /**
     * Decode the image
     */
    @Nullable
    @Override
    public Bitmap decodeFile(final @Nullable SuperTextOptions options) {
        Bitmap bitmap = null;
        // Empty path: the error is logged and null is returned without opening anything.
        if (TextUtils.isEmpty(filePath)) {
            GLog.e(getTag(), "decodeFileImpl bitmap is null");
        } else if (options == null) {
            // A null options is replaced by fresh defaults, so in that case the parsed properties
            // never reach the caller.
            bitmap = decodeFileImpl(new SuperTextOptions(), filePath);
        } else {
            bitmap = decodeFileImpl(options, filePath);
        }
        return bitmap;
    }

    @Override
    public boolean encodeFile(final @Nullable FileDescriptor fileDescriptor,
                              final @Nullable SuperTextOptions options) {
        if (TextUtils.isEmpty(filePath)) {
            GLog.e(getTag(), "encodeFileImpl filePath is null so return false");
            return false;
        }
        // filePathFile is both the source of the original image, read inside encodeToByte when no
        // descriptor is given, and the destination, so the new bytes must be fully built before
        // the delete below.
        final File filePathFile = new File(filePath);
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // encodeToByte returns null for missing bitmaps, an empty block table or unreadable
            // original image data; nothing is written then and the existing file stays as it was.
            final byte[] data = encodeToByte(options, fileDescriptor, filePathFile);
            if (data == null) {
                GLog.e(getTag(), "encodeFileImpl data is null, return false");
            } else {
                // The delete happens only after the whole new content is in memory, so the source
                // has already been read by this point.
                if (filePathFile.exists()) {
                    filePathFile.delete();
                }
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(filePathFile.getFile()));
                bufferedOutputStream.write(data);
                bufferedOutputStream.flush();
                // True is returned only after flush succeeds; the stream is closed in finally
                // either way.
                return true;
            }
        } catch (IOException e) {
            GLog.e(getTag(), "encodeFileImpl: ", e);
        } finally {
            IOUtils.closeQuietly(bufferedOutputStream);
        }
        return false;
    }

    /**
     * Parses the trailer into options.getProperties(), then decodes the whole file as the effect
     * bitmap unless only the type or edit data is requested or an effect bitmap is already
     * present. Any exception is logged and gives null.
     */
    public final Bitmap decodeFileImpl(final SuperTextOptions options, final String filePath) {
        FileInputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // The stream stays at position zero: decodeSuperTextFile uses its own
            // RandomAccessFile, so BitmapFactory later reads from the file start, where the effect
            // image lives.
            inputStream = new FileInputStream(filePath);
            // The length from FileExtendedContainerExt, with -1 passed as its fallback argument,
            // is taken by decodeSuperTextImage as the end of the super text data; every block
            // offset is computed back from it.
            options.setOriginDataLength(FileExtendedContainerExt.getOriginDataLength(ContextGetter.context, filePath, -1));
            decodeSuperTextFile(filePath, options);
            // Skipped when only the type or edit data is wanted, or when an effect bitmap is
            // already set, so an existing bitmap is not decoded again.
            if (!options.getInJustDecodeType() && !options.getInJustDecodeEditData()
                && options.getProperties().getEffectBitmap() ==  null) {
                // The SuperTextOptions object is passed as the BitmapFactory options, so its
                // decode settings apply; the result is also stored as the effect bitmap.
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                options.getProperties().setEffectBitmap(bitmap);
            }
        } catch (Exception e) {
            GLog.e(getTag(), "decodeFileImpl", e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return bitmap;
    }

    /**
     * Opens the file read-only, delegates to decodeSuperTextImage and closes it; an open failure
     * is only logged and leaves the properties untouched.
     */
    public final void decodeSuperTextFile(final String filePath, final SuperTextOptions options) {
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(filePath, "r");
            decodeSuperTextImage(randomAccessFile, options);
        } catch (Exception e) {
            GLog.e(getTag(), "decodeSuperTextImageRandomAccessFile", e);
        } finally {
            IOUtils.closeQuietly(randomAccessFile);
        }
    }

    /**
     * decode super text image
     */
    public final void decodeSuperTextImage(final RandomAccessFile randomAccessFile,
                                           final SuperTextOptions options) {
        try {
            // The trailer ends at originDataLength: magic number at originDataLength - 8, then the
            // trailing region size as an int at originDataLength - 4.
            final int originDataLength = options.getOriginDataLength();
            final byte[] magicNumber = SuperTextImageUtils.getMagicNumber(randomAccessFile, originDataLength);
            boolean hasMagicNumber =  CrcUtil.byteEquals(magicNumber, getMagicNumberFlag());
            final SuperTextProperties properties = options.getProperties();
            // setSuperText is recorded before either early return, so even a type-only decode
            // reports whether the file is super text.
            properties.setSuperText(hasMagicNumber);
            if (!hasMagicNumber) {
                GLog.d(getTag(), "decodeSuperTextImage hasMagicNumber is false so return ");
                return;
            }
            // A type-only decode stops here, with no block table or payload parsed.
            if (options.getInJustDecodeType()) {
                GLog.d(getTag(), "decodeSuperTextImage inJustDecodeType is true so return ");
                return;
            }
            int sotOffset = 0;
            try {
                randomAccessFile.seek(0);
                randomAccessFile.seek(originDataLength - 4);
                // RandomAccessFile.readInt is big-endian, matching the default order of the
                // ByteBuffer the encoder writes with; a failed read leaves 0 to be stored.
                sotOffset = randomAccessFile.readInt();
            } catch (Exception e) {
                GLog.e(getTag(), "getSotOffset RandomAccessFile", e);
            }
            // Stored as the raw trailing region size, which encodeToByte later reuses as the size
            // of everything after the effect data when re-encoding.
            properties.setSotOffset(sotOffset);
            properties.setDataBlockInfos(readSuperTextDataBlockInfo(randomAccessFile, originDataLength));
            randomAccessFile.seek(0);
            randomAccessFile.seek(originDataLength - 4);
            // startOffset is the absolute position of the SOT marker, and table offsets are
            // relative to it. Example: originDataLength 1500 and a trailing int of 500 give
            // startOffset 1000, so a block with offset 100 starts at byte 1100.
            final int startOffset = originDataLength - randomAccessFile.readInt();
            // A null table, from bad markers, counts or read errors, leaves every block-derived
            // property unset.
            if (properties.getDataBlockInfos() != null) {
                for (final SuperTextProperties.Companion.DataBlockInfo blockInfo : properties.getDataBlockInfos()) {
                    final byte[] tag = blockInfo.getTag();
                    final int blockOffset = blockInfo.getOffset();
                    final int blockLength = blockInfo.getLength();
                    final int blockVersion = blockInfo.getVersion();
                    // Blocks are dispatched by tag; unknown tags are skipped, and a later block
                    // with a repeated tag overwrites the earlier result.
                    if (CrcUtil.byteEquals(tag, SuperTextProperties.Companion.getTAG_CORRECT_VERTEX())) {
                        final float[] correctVertex = readCorrectVertex(randomAccessFile,
                                startOffset + blockOffset, blockLength, blockVersion);
                        // A null result, from a bad offset, length or range, keeps any existing
                        // correctVertex; an exception inside the reader yields an empty array,
                        // which is stored.
                        if (correctVertex != null) {
                            properties.setCorrectVertex(correctVertex);
                        }
                    } else if (CrcUtil.byteEquals(tag, SuperTextProperties.Companion.getTAG_EFFECT_TYPE())) {
                        // readEffectType returns 0 for invalid or unreadable blocks, so 0 is
                        // stored in those cases.
                        properties.setEffectType(readEffectType(randomAccessFile,
                                startOffset + blockOffset, blockLength, blockVersion));
                    } else if (CrcUtil.byteEquals(tag, SuperTextProperties.Companion.getTAG_TEXT_ORIGIN_IMAGE())) {
                        // With inJustDecodeEditData the vertex and effect type are still read, but
                        // the original image bitmap is not decoded.
                        if (!options.getInJustDecodeEditData()) {
                            properties.setOriginBitmap(decodeOriginImage(randomAccessFile,
                                    startOffset + blockOffset, blockLength, blockVersion));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged; properties already set before the failure keep their values.
            GLog.e(getTag(), "decodeSuperTextImage RandomAccessFile", e);
        }
    }

    /**
     * Builds the complete file in memory. The layout is the compressed effect bitmap at 0; at
     * effectData.length the SOT marker, the block count and the table entries, then EOT; block
     * payloads at effectData.length plus their offset; and the magic number and sotOffset in the
     * last eight bytes. properties.getSotOffset() must already cover everything after the effect
     * data, or a put runs past the buffer and throws.
     */
    public final byte[] encodeToByte(final SuperTextOptions options, final FileDescriptor fileDescriptor,
                                     final File filePathFile)
        throws IOException {
        // Both bitmaps are required. The effect bitmap becomes the file head, while the original
        // image bytes themselves are taken from the source file, not from the original bitmap.
        if(options == null || options.getProperties().getEffectBitmap() == null ||
            options.getProperties().getOriginBitmap() == null) {
            GLog.e(getTag(), "encodeToByte: null param");
            return null;
        }
        final SuperTextProperties properties = options.getProperties();
        final byte[] effectData = BitmapUtils.compressToBytes(properties.getEffectBitmap(),
            options.getEncodeFormat());
        // Example: 1000 bytes of effect data and sotOffset 500 give a 1500-byte buffer, with SOT
        // at 1000 and the trailer at bytes 1492 to 1499.
        final int allSize = properties.getSotOffset() + effectData.length;
        final ByteBuffer byteBuffer = ByteBuffer.allocate(allSize);
        byteBuffer.rewind();
        byteBuffer.put(effectData);
        // Each step sets an absolute buffer position, so no step depends on where the previous one
        // stopped.
        if (!encodeSuperTextDataBlockInfos(byteBuffer, allSize, effectData.length, properties)) {
            GLog.e(getTag(), "encodeToByte: encodeSuperTextDataBlockInfos failed");
            return null;
        }
        if (!encodeSuperTextEditData(fileDescriptor, filePathFile, byteBuffer, effectData.length, properties)) {
            GLog.e(getTag(), "encodeToByte: encodeSuperTextEditData failed");
            return null;
        }
        // the magic number (4 bytes) and the sot offset (4 bytes) close the buffer
        byteBuffer.rewind();
        // The layout reserves four bytes for the magic number, matching the four bytes
        // readSuperTextDataBlockInfo reads back from the same place.
        byteBuffer.position(allSize - 4 - 4);
        final byte[] magicNumberFlag = getMagicNumberFlag();
        for (final byte aMagicNumberFlag : magicNumberFlag) {
            byteBuffer.put(aMagicNumberFlag);
        }
        // The value written is the trailing region size, not an absolute position; readers recover
        // the SOT position as end minus this value.
        byteBuffer.putInt(properties.getSotOffset());
        // array() returns the heap buffer's backing array, whose length is exactly allSize.
        return byteBuffer.array();
    }

    /**
     * Writes the block table at blockTagStart, which is the effect data length: SOT marker, entry
     * count, one tag/offset/length/version entry per block, then EOT. readDataBlockInfos expects
     * two-byte tags, giving 14-byte entries. An absent or empty table returns false, which aborts
     * encoding.
     */
    private boolean encodeSuperTextDataBlockInfos(final ByteBuffer byteBuffer, final int allSize,
            int blockTagStart, final SuperTextProperties properties) {
        final SuperTextProperties.Companion.DataBlockInfo[] dataBlockInfos = properties.getDataBlockInfos();
        if (dataBlockInfos == null || dataBlockInfos.length == 0) {
            GLog.e(getTag(), "encodeSuperTextDataBlockInfos: blockInfo items is empty");
            return false;
        }
        byteBuffer.rewind();
        // Big-endian by default, matching RandomAccessFile.readInt on the decode side.
        byteBuffer.position(blockTagStart);
        byteBuffer.put(SuperTextProperties.Companion.getSOT());
        byteBuffer.putInt(dataBlockInfos.length);
        for (final SuperTextProperties.Companion.DataBlockInfo blockInfo : dataBlockInfos) {
            byteBuffer.put(blockInfo.getTag());
            byteBuffer.putInt(blockInfo.getOffset());
            byteBuffer.putInt(blockInfo.getLength());
            byteBuffer.putInt(blockInfo.getVersion());
        }
        byteBuffer.put(SuperTextProperties.Companion.getEOT());
        return true;
    }

    /**
     * Writes each block's payload at effectDataLength plus its table offset, the same SOT-relative
     * scheme the reader uses. If the properties mark the source as super text, only its embedded
     * original image block is extracted; otherwise the whole source file becomes the original
     * image. Missing original image bytes return false and abort the encode.
     */
    private boolean encodeSuperTextEditData(final FileDescriptor fileDescriptor, final File filePathFile,
        final ByteBuffer byteBuffer, final int effectDataLength, final SuperTextProperties properties) {
        final SuperTextProperties.Companion.DataBlockInfo[] dataBlockInfos = properties.getDataBlockInfos();
        if (dataBlockInfos != null) {
            for (final SuperTextProperties.Companion.DataBlockInfo blockInfo : dataBlockInfos) {
                final byte[] tag = blockInfo.getTag();
                final int blockOffset = blockInfo.getOffset();
                final int blockLength = blockInfo.getLength();
                final int blockVersion = blockInfo.getVersion();
                if (CrcUtil.byteEquals(tag, SuperTextProperties.Companion.getTAG_TEXT_ORIGIN_IMAGE())) {
                    byte[] originImageData = null;
                    if (properties.isSuperText()) {
                        originImageData = decodeOriginImageInSuperTextImage(fileDescriptor, filePathFile,
                            blockOffset, blockLength, blockVersion);
                    } else {
                        originImageData = decodeOriginImage(fileDescriptor, filePathFile, blockOffset, blockLength,
                            blockVersion);
                    }
                    if (originImageData == null) {
                        GLog.e(getTag(), "encodeSuperTextEditData: origin image data is null");
                        return false;
                    }
                    byteBuffer.rewind();
                    // Example: 1000 bytes of effect data and a block offset of 40 place the
                    // original image at byte 1040.
                    byteBuffer.position(blockOffset + effectDataLength);
                    byteBuffer.put(originImageData);
                } else if (CrcUtil.byteEquals(tag, SuperTextProperties.Companion.getTAG_CORRECT_VERTEX())) {
                    final float[] correctVertex = properties.getCorrectVertex();
                    // Floats are written four bytes each from the block start; blockLength only
                    // gates the call, so the array has to fit inside the block.
                    encodeCorrectVertex(byteBuffer, blockOffset + effectDataLength, blockLength,
                        blockVersion, correctVertex);
                } else if (CrcUtil.byteEquals(tag, SuperTextProperties.Companion.getTAG_EFFECT_TYPE())) {
                    final int effectType = properties.getEffectType();
                    encodeSuperTextEffectType(byteBuffer, blockOffset + effectDataLength, blockLength,
                        blockVersion, effectType);
                }
            }
            // A table of any size returns true here, even one with no original image block; only a
            // null table reaches the false below.
            return true;
        }
        return false;
    }

    /**
     * Extracts the original image block from a source that is already super text; the descriptor
     * wins over the path when both are given. The whole file is mapped, the last four bytes give
     * the trailing region size, and the block is read at (mapped size - that size) + blockOffset.
     * The end of the mapping serves as the end of the data here, not originDataLength.
     */
    private byte[] decodeOriginImageInSuperTextImage(final FileDescriptor fileDescriptor, final File filePathFile,
        final int blockOffset, final int blockLength, final int blockVersion) {
        // A non-positive length gives null, which makes encodeSuperTextEditData fail.
        if (blockLength <= 0) {
            GLog.e(getTag(), "decodeOriginImageInSuperTextImage: param is null");
            return null;
        }

        FileInputStream decodeManagerFileInputStream = null;
        MappedByteBuffer mapByteBuffer = null;
        try {
            if (fileDescriptor != null) {
                decodeManagerFileInputStream = new FileInputStream(fileDescriptor);
            } else {
                decodeManagerFileInputStream = new FileInputStream(filePathFile.getFile());
            }
            mapByteBuffer = IOUtils.mapByteBuffer(decodeManagerFileInputStream.getChannel(),
                decodeManagerFileInputStream.available(), FileChannel.MapMode.READ_ONLY);
            if (mapByteBuffer == null) {
                GLog.e(getTag(), "decodeOriginImageInSuperTextImage, mapByteBuffer is null");
                return null;
            }
            mapByteBuffer.order(ByteOrder.BIG_ENDIAN);
            mapByteBuffer.rewind();
            final int bufferCapacity = mapByteBuffer.remaining();
            mapByteBuffer.position(bufferCapacity - 4);
            final int startOffset = bufferCapacity - mapByteBuffer.getInt();
            final long blockStart = (long) startOffset + blockOffset;
            // The range check runs in long arithmetic. Example: a 1500-byte mapping ending in 500
            // gives startOffset 1000; offset 100 with length 300 covers bytes 1100 to 1399, inside
            // 1500.
            if (blockStart < 0 || blockStart + blockLength > bufferCapacity) {
                GLog.e(getTag(), "decodeOriginImageInSuperTextImage, block out of range, offset = " + blockStart
                    + ", length = " + blockLength + ", capacity = " + bufferCapacity);
                return null;
            }

            final byte[] target = new byte[blockLength];
            mapByteBuffer.rewind();
            mapByteBuffer.position(startOffset + blockOffset);
            mapByteBuffer.get(target);
            return target;
        } catch (IOException e) {
            GLog.e(BaseSuperTextImageCodec.TAG, "decodeOriginImageInSuperTextImage, error:" + e);
        } finally {
            IOUtils.closeQuietly(decodeManagerFileInputStream);
            // The mapping is released whether or not extraction succeeded; target is a heap copy
            // and stays valid afterwards.
            IOUtils.unmapByteBuffer(mapByteBuffer);
        }
        return null;
    }


    /**
     * Used when the source is not yet super text: the entire mapped source file is returned as the
     * original image bytes. The descriptor is preferred over the path when both are given.
     */
    private byte[] decodeOriginImage(final FileDescriptor fileDescriptor, final File filePathFile, final int offset,
        final int length, final int version) {
        byte[] originImage = null;
        FileInputStream decodeManagerFileInputStream = null;
        MappedByteBuffer mapByteBuffer = null;
        try {
            if (fileDescriptor != null) {
                decodeManagerFileInputStream = new FileInputStream(fileDescriptor);
            } else {
                decodeManagerFileInputStream = new FileInputStream(filePathFile.getFile());
            }

            mapByteBuffer = IOUtils.mapByteBuffer(decodeManagerFileInputStream.getChannel(),
                    decodeManagerFileInputStream.available(), FileChannel.MapMode.READ_ONLY);
            if (mapByteBuffer == null) {
                GLog.d(getTag(), "decodeOriginImage, mapByteBuffer is null");
                return null;
            }
            mapByteBuffer.order(ByteOrder.BIG_ENDIAN);
            mapByteBuffer.rewind();
            final int contentLength = mapByteBuffer.remaining();
            // Copies the mapping into a heap array before finally unmaps it, so the returned bytes
            // outlive the mapping.
            originImage = new byte[contentLength];
            mapByteBuffer.get(originImage);
            GLog.d(getTag(), "decodeOriginImage, contentLength " + contentLength);
        } catch (IOException e) {
            GLog.e(BaseSuperTextImageCodec.TAG, "decodeOriginImage, error " + e);
        } finally {
            IOUtils.closeQuietly(decodeManagerFileInputStream);
            IOUtils.unmapByteBuffer(mapByteBuffer);
        }
        return originImage;
    }

    /**
     * Writes the vertex array as consecutive big-endian floats starting at offset. A negative
     * offset, non-positive length or null vertex returns false and leaves the buffer unchanged.
     */
    private boolean encodeCorrectVertex(final ByteBuffer byteBuffer, final int offset, final int length,
                                        final int version, final float[] vertex) {
        if (offset < 0 || length <= 0 || vertex == null) {
            GLog.e(getTag(), "encodeCorrectVertex, offset = " + offset + ", length = " + length
                    + ", version = " + version + ", vertex = " + Arrays.toString(vertex));
            return false;
        }

        byteBuffer.rewind();
        byteBuffer.position(offset);
        for (float aVertex : vertex) {
            byteBuffer.putFloat(aVertex);
        }
        return true;
    }

    /**
     * Writes the effect type as one big-endian int at offset after the same offset and length
     * checks; the Integer is unboxed by putInt.
     */
    private boolean encodeSuperTextEffectType(final ByteBuffer byteBuffer, final int offset, final int length,
                                              final int version, final Integer effectType) {
        if (offset < 0 || length <= 0) {
            GLog.e(getTag(), "encodeSuperTextEffectType, offset = " + offset + ", length = " + length
                    + ", version = " + version + ", EffectType = " + effectType);
            return false;
        }

        byteBuffer.rewind();
        byteBuffer.position(offset);
        byteBuffer.putInt(effectType);
        return true;
    }

    /**
     * Reads a vertex block at an absolute file offset and converts each four bytes with
     * CrcUtil.bytesToFloat. Returns null for a bad offset, length or out-of-file range, and an
     * empty array if reading throws. Example: length 32 yields 8 floats, and length 30 yields 7,
     * leaving the last two bytes unused.
     */
    public final float[] readCorrectVertex(final RandomAccessFile randomAccessFile, final int offset, final int length,
                                           final int version) {
        float[] correctVertex;
        if (offset < 0 || length <= 0) {
            GLog.e(getTag(), "decodeCorrectVertex, offset = " + offset + ", length = " + length
                    + ", version = " + version);
            return null;
        }
        try {
            GLog.d(TAG, "CorrectVertexCodec decode RandomAccessFile, offset = " + Integer.toHexString(offset) +
                ", length = " + length);
            if (!isRangeInFile(randomAccessFile, offset, length)) {
                GLog.e(getTag(), "decodeCorrectVertex, block out of file range, offset = " + offset
                        + ", length = " + length);
                return null;
            }
            final byte[] correctVertexByteBuffer = new byte[length];
            randomAccessFile.seek(offset);
            int readLength = randomAccessFile.read(correctVertexByteBuffer);
            // A short read is only logged; unread bytes stay zero in the buffer and are converted
            // like the rest.
            if (readLength < length) {
                GLog.w(BaseSuperTextImageCodec.TAG,
                        "decode,there may be a problem with the number of bytes read correctVertexByteBuffer.");
            }
            int index = 0;
            final int floatNum = length / 4;
            correctVertex = new float[floatNum];
            for (int i = 0; i < floatNum; i++) {
                correctVertex[i] = CrcUtil.bytesToFloat(correctVertexByteBuffer, index);
                index += 4;
            }
        } catch (Exception e) {
            GLog.e(BaseSuperTextImageCodec.TAG, "decode(RandomAccessFile buffer, int offset, int length)",
                e);
            correctVertex = new float[0];
        }
        return correctVertex;
    }

    /**
     * Reads the effect-type block and converts it with CrcUtil.bytesToInt. Invalid parameters, an
     * out-of-file range or a read error all return 0, so that result cannot be told apart from a
     * stored type of 0.
     */
    public final int readEffectType(final RandomAccessFile randomAccessFile, final int offset, final int length,
                                    final int version) {
        Integer effectType;
        if (offset < 0 || length <= 0) {
            GLog.e(getTag(), "decodeEffectType, offset = " + offset + ", length = " + length
                    + ", version = " + version);
            return 0;
        }
        try {
            GLog.d(TAG, "EffectTypeCodec decode , offset = " + Integer.toHexString(offset) +
                ", length = " + length);
            if (!isRangeInFile(randomAccessFile, offset, length)) {
                GLog.e(getTag(), "decodeEffectType, block out of file range, offset = " + offset
                        + ", length = " + length);
                return 0;
            }
            final byte[] effectTypeByteBuffer = new byte[length];
            randomAccessFile.seek(offset);
            int readLength = randomAccessFile.read(effectTypeByteBuffer);
            if (readLength < length) {
                GLog.w(BaseSuperTextImageCodec.TAG,
                        "decode,there may be a problem with the number of bytes read effectTypeByteBuffer.");
            }
            effectType = CrcUtil.bytesToInt(effectTypeByteBuffer);
        } catch (Exception e) {
            GLog.e(BaseSuperTextImageCodec.TAG, "decode RandomAccessFile ", e);
            effectType = 0;
        }
        return effectType;
    }

    /**
     * Reads the original image block into memory and decodes it with
     * BitmapFactory.decodeByteArray; returns null for bad parameters, an out-of-file range, an
     * exception, or bytes BitmapFactory cannot decode.
     */
    public final Bitmap decodeOriginImage(final RandomAccessFile randomAccessFile, final int offset, final int length,
                                          final int version) {
        Bitmap bitmap = null;
        if (offset < 0 || length <= 0) {
            GLog.e(getTag(), "decodeOriginImage, offset = " + offset + ", length = " + length
                    + ", version = " + version);
            return null;
        }
        try {
            GLog.d(TAG, "originImageCodec decode , offset = " + Integer.toHexString(offset) +
                ", length = " + length);
            if (!isRangeInFile(randomAccessFile, offset, length)) {
                GLog.e(getTag(), "decodeOriginImage, block out of file range, offset = " + offset
                        + ", length = " + length);
                return null;
            }
            final byte[] originImageByteBuffer = new byte[length];
            randomAccessFile.seek(offset);
            int readLength = randomAccessFile.read(originImageByteBuffer);
            if (readLength < length) {
                GLog.w(BaseSuperTextImageCodec.TAG,
                        "decode,there may be a problem with the number of bytes read originImageByteBuffer.");
            }
            bitmap = BitmapFactory.decodeByteArray(originImageByteBuffer, 0, originImageByteBuffer.length);
        } catch (Exception e) {
            GLog.e(BaseSuperTextImageCodec.TAG, "decode", e);
        }
        return bitmap;
    }

    /**
     * Parses the block table. It reads the magic number and trailing int from the eight bytes
     * before originDataLength, takes the SOT position as originDataLength minus that int, and
     * checks the SOT marker. It then reads the count and the entries and checks the EOT marker
     * right after the last entry. A marker mismatch, null entries or an exception give null.
     */
    public final SuperTextProperties.Companion.DataBlockInfo[] readSuperTextDataBlockInfo(final RandomAccessFile randomAccessFile,
        final int originDataLength) {
        try {
            randomAccessFile.seek(0);
            final byte[] magicNumberFlag = new byte[4];
            final byte[] verifySot = new byte[2];
            final byte[] verifyEot = new byte[2];
            // blockinfo before offset
            final int beforeOffset = originDataLength - 4 - 4;
            randomAccessFile.seek(beforeOffset);
            if (randomAccessFile.read(magicNumberFlag, 0, magicNumberFlag.length) < magicNumberFlag.length) {
                GLog.w(getTag(),
                        "readSuperTextDataBlockInfo,there may be a problem with the number of bytes read magicNumber.");
            }
            // Here sotOffset is the absolute SOT position, unlike the raw trailing value that
            // decodeSuperTextImage stores under the same name.
            final int sotOffset = originDataLength - randomAccessFile.readInt();
            GLog.d(getTag(), "readSuperTextDataBlockInfo, magicNumber = " + Integer.toHexString(
                CrcUtil.bytesToInt(magicNumberFlag)) + ", originDataLength = " + originDataLength + ", sotOffset = "
                + Integer.toHexString(sotOffset));
            if (!CrcUtil.byteEquals(magicNumberFlag, getMagicNumberFlag())
                    && sotOffset >= 0 && sotOffset < originDataLength) {
                //not superText
                return null;
            }
            randomAccessFile.seek(sotOffset);
            if (randomAccessFile.read(verifySot, 0, verifySot.length) < verifySot.length) {
                GLog.w(getTag(),
                        "readSuperTextDataBlockInfo,there may be a problem with the number of bytes read by block Info.");
            }
            GLog.d(getTag(), "readSuperTextDataBlockInfo, sot = " + Integer.toHexString(CrcUtil.bytesToShort(verifySot)));
            if (!CrcUtil.byteEquals(verifySot, SuperTextProperties.Companion.getSOT())) {
                return null;
            }
            // The count follows the two-byte SOT marker directly, so the file pointer already sits
            // on the first entry when readDataBlockInfos is called.
            final int blockInfoCount = randomAccessFile.readInt();
            GLog.d(getTag(), "readSuperTextDataBlockInfo, blockInfoCount = " + blockInfoCount);
            final SuperTextProperties.Companion.DataBlockInfo[] blockInfos =
                readDataBlockInfos(randomAccessFile, beforeOffset, blockInfoCount);
            if(blockInfos == null) {
                GLog.e(getTag(), "readSuperTextDataBlockInfo, blockInfos is null");
                return null;
            }
            // EOT is read from wherever the entry read left the pointer, directly after the last
            // entry.
            if (randomAccessFile.read(verifyEot) < verifyEot.length) {
                GLog.w(getTag(),
                        "readSuperTextDataBlockInfo,there may be a problem with the number of bytes read eot.");
            }
            GLog.d(getTag(), "readSuperTextDataBlockInfo, eot = " + Integer.toHexString(CrcUtil.bytesToShort(verifyEot)));
            if(!CrcUtil.byteEquals(verifyEot, SuperTextProperties.Companion.getEOT())) {
                GLog.e(getTag(), "readSuperTextDataBlockInfo end error.");
                return null;
            }
            return blockInfos;
        } catch (Exception e) {
            GLog.e(getTag(), "readSuperTextDataBlockInfo", e);
        }
        return null;
    }

    /**
     * Reads blockInfoCount 14-byte entries from the current file pointer. Returns null when the
     * count is zero or negative, or when count * 14, computed as a long, is not below
     * beforeOffset, which limits the allocation before it happens. Example: 3 entries need 42
     * bytes, so beforeOffset must exceed 42.
     */
    @Nullable
    public final SuperTextProperties.Companion.DataBlockInfo[] readDataBlockInfos(final RandomAccessFile randomAccessFile, final int beforeOffset,
                                              final int blockInfoCount) throws IOException {
        SuperTextProperties.Companion.DataBlockInfo[] dataBlockInfoList = null;
        if (blockInfoCount > 0) {
            // each block info: 2 bytes tag, 4 bytes offset, 4 bytes length, 4 bytes version
            final long byteBufferLength = (long) blockInfoCount * 14;
            if (byteBufferLength < beforeOffset) {
                dataBlockInfoList = new SuperTextProperties.Companion.DataBlockInfo[blockInfoCount];
                final byte[] dataBlockInfoArray = new byte[(int) byteBufferLength];
                final int readLength = randomAccessFile.read(dataBlockInfoArray);
                // A short read is only logged; entries past the bytes actually read decode as zero
                // tags and zero offsets, lengths and versions.
                if (readLength < byteBufferLength) {
                    GLog.w(getTag(), "getDataBlockInfos," +
                            "there may be a problem with the number of bytes read by block Info.");
                }
                final ByteBuffer blockInfoBuffer = ByteBuffer.wrap(dataBlockInfoArray);
                for (int i = 0; i < blockInfoCount; i++) {
                    final byte[] mTag = new byte[2];
                    blockInfoBuffer.get(mTag);
                    final int mOffset = blockInfoBuffer.getInt();
                    final int mLength = blockInfoBuffer.getInt();
                    final int mVersion = blockInfoBuffer.getInt();
                    final SuperTextProperties.Companion.DataBlockInfo dataBlockInfo = new SuperTextProperties.Companion.DataBlockInfo(mTag,
                        mOffset, mLength, mVersion);
                    GLog.d(getTag(), "getDataBlockInfos, index = " + i + ", mTag = " + Arrays.toString(dataBlockInfo.getTag())
                        + ", mOffset = " + dataBlockInfo.getOffset() + ", mLength "
                        + "= " + dataBlockInfo.getLength());
                    dataBlockInfoList[i] = dataBlockInfo;
                }
            }
        }
        return dataBlockInfoList;
    }

    /**
     * Checks in long arithmetic that offset through offset + length lies within the current file
     * length, so a large offset plus length cannot wrap negative and pass.
     */
    private static boolean isRangeInFile(final RandomAccessFile randomAccessFile, final int offset, final int length)
            throws IOException {
        return (offset >= 0) && (length >= 0) && ((long) offset + length <= randomAccessFile.length());
    }

    /**
     * Subclass magic number; the encoded layout reserves four bytes for it directly before the
     * trailing int.
     */
    public abstract byte[] getMagicNumberFlag();

    /**
     * Log tag used by most messages in this class.
     */
    public abstract String getTag();
}
