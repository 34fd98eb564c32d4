/*
 * Keeps the cache state in two places that must move together: the indexHeader array, copied into
 * the memory-mapped index by updateIndexHeader after each change, and the two hash tables, edited
 * in place through indexBuffer. lookupInternal leaves its result in the slotOffset and fileOffset
 * fields, which insertInternal, getBlob, clearEntry and blobKeyMatches then read, so each probe
 * must be used before the next one. The pointer of the active data file is the append position, so
 * every method that reads or writes elsewhere in that file seeks back when done. Integers in both
 * files are little-endian, and the header and blobs are checked with Adler-32.
 */
package com.oplus.gallery.foundation.cache.diskcache;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.Adler32;

/**
 * A cache of byte arrays keyed by longs, kept in three files: path.idx (a header and two hash tables) and the
 * data files path.0 and path.1 (the same format as the gallery's BlobCache of old, so caches of earlier runs read
 * back). Blobs are appended to the active data file; when it is full, or its table half used, the other region
 * becomes active and is emptied, so the older half of the cache is dropped at once. Entries looked up in the
 * inactive region are copied to the active one. Not thread-safe: callers lock on the instance.
 */
public class BlobCache implements Closeable {
    private static final String TAG = "BlobCache";

    /**
     * resetCache writes these and loadIndex checks them; a file whose first int differs is rebuilt
     * as an empty cache.
     */
    private static final int MAGIC_INDEX_FILE = 0xB3273030;
    private static final int MAGIC_DATA_FILE = 0xBD248510;

    // Index header: magic, max entries, max bytes, active region, active entries, active bytes, version, checksum.
    private static final int IH_MAGIC = 0;
    private static final int IH_MAX_ENTRIES = 4;
    private static final int IH_MAX_BYTES = 8;
    private static final int IH_ACTIVE_REGION = 12;
    private static final int IH_ACTIVE_ENTRIES = 16;
    private static final int IH_ACTIVE_BYTES = 20;
    private static final int IH_VERSION = 24;
    private static final int IH_CHECKSUM = 28;
    /**
     * The header holds eight ints; the checksum covers the first 28 bytes (up to IH_CHECKSUM), so
     * every header change has to go through updateIndexHeader to stay valid.
     */
    private static final int INDEX_HEADER_SIZE = 32;

    /**
     * Each data file starts with its 4-byte magic, so a blob never sits at offset 0;
     * lookupInternal relies on this to treat offset 0 as an empty slot.
     */
    private static final int DATA_HEADER_SIZE = 4;

    // Blob header: key, checksum, offset, length.
    private static final int BH_KEY = 0;
    private static final int BH_CHECKSUM = 8;
    private static final int BH_OFFSET = 12;
    private static final int BH_LENGTH = 16;
    /**
     * The blob header is an 8-byte key followed by three ints: checksum, offset and length.
     */
    private static final int BLOB_HEADER_SIZE = 20;
    /**
     * A slot is an 8-byte key plus the 4-byte blob offset. With maxEntries 1000 the index is 32 +
     * 1000 * 12 * 2 = 24032 bytes.
     */
    private static final int HASH_SLOT_SIZE = 12;

    private final String path;
    private final int version;
    private RandomAccessFile indexFile;
    private RandomAccessFile dataFile0;
    private RandomAccessFile dataFile1;
    private FileChannel indexChannel;
    private MappedByteBuffer indexBuffer;

    /**
     * These fields mirror the index header; loadIndex fills them and flipRegion, insert and lookup
     * change them.
     */
    private int maxEntries;
    private int maxBytes;
    private int activeRegion;
    private int activeEntries;
    private int activeBytes;
    /**
     * Byte offsets of the two tables in the index: 32 and 32 + maxEntries * 12, in one order or
     * the other depending on activeRegion.
     */
    private int activeHashStart;
    private int inactiveHashStart;
    private RandomAccessFile activeDataFile;
    private RandomAccessFile inactiveDataFile;

    private final byte[] indexHeader = new byte[INDEX_HEADER_SIZE];
    /**
     * Shared scratch buffers, one more reason calls must not overlap.
     */
    private final byte[] blobHeader = new byte[BLOB_HEADER_SIZE];
    private final Adler32 adler32 = new Adler32();

    // Result of lookupInternal: the slot of the key, or the empty slot where it would go.
    private int slotOffset;
    /**
     * Valid only after lookupInternal returns true.
     */
    private int fileOffset;

    /**
     * Opens the cache at path (path.idx, path.0, path.1), creating it when missing, when reset is true, or when
     * the files do not match maxEntries, maxBytes and version.
     */
    public BlobCache(String path, int maxEntries, int maxBytes, boolean reset, int version) throws IOException {
        this.path = path;
        this.version = version;
        indexFile = new RandomAccessFile(path + ".idx", "rw");
        try {
            dataFile0 = new RandomAccessFile(path + ".0", "rw");
            dataFile1 = new RandomAccessFile(path + ".1", "rw");
            // A new, empty index file or one that does not match the arguments fails here, so the
            // files are rebuilt.
            if (!reset && loadIndex(maxEntries, maxBytes)) {
                return;
            }
            resetCache(maxEntries, maxBytes);
        } catch (IOException e) {
            closeAll();
            throw e;
        }
        // resetCache only writes the files; loading them again maps the index and sets the active
        // fields.
        if (!loadIndex(maxEntries, maxBytes)) {
            closeAll();
            throw new IOException("unable to load index");
        }
    }

    /**
     * Deletes the three files of the cache at path.
     */
    public static void deleteFiles(String path) {
        deleteFileSilently(path + ".idx");
        deleteFileSilently(path + ".0");
        deleteFileSilently(path + ".1");
    }

    private static void deleteFileSilently(String path) {
        final File file = new File(path);
        // A failed delete is only logged; the next open rebuilds any leftover files that do not
        // match.
        if (file.exists() && !file.delete()) {
            GLog.w(TAG, "deleteFileSilently, fail to delete " + path);
        }
    }

    @Override
    public void close() {
        // Syncs first so the mapped index and both data files reach storage before their handles
        // close.
        syncAll();
        closeAll();
    }

    private void closeAll() {
        closeSilently(indexChannel);
        closeSilently(indexFile);
        closeSilently(dataFile0);
        closeSilently(dataFile1);
    }

    private static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            GLog.w(TAG, "closeSilently, " + e);
        }
    }

    private boolean loadIndex(int expectedMaxEntries, int expectedMaxBytes) {
        try {
            // Seeking back is needed because the constructor can call this twice, after resetCache
            // has left each pointer past what it wrote.
            indexFile.seek(0);
            dataFile0.seek(0);
            dataFile1.seek(0);
            final byte[] buf = indexHeader;
            // A freshly created index file is empty, so read returns -1 and the cache is reset.
            if (indexFile.read(buf) != INDEX_HEADER_SIZE) {
                return false;
            }
            if ((readInt(buf, IH_MAGIC) != MAGIC_INDEX_FILE) || (readInt(buf, IH_VERSION) != version)) {
                return false;
            }
            maxEntries = readInt(buf, IH_MAX_ENTRIES);
            maxBytes = readInt(buf, IH_MAX_BYTES);
            activeRegion = readInt(buf, IH_ACTIVE_REGION);
            activeEntries = readInt(buf, IH_ACTIVE_ENTRIES);
            activeBytes = readInt(buf, IH_ACTIVE_BYTES);
            final int sum = readInt(buf, IH_CHECKSUM);
            // activeBytes below 4 would point into the data file header, and above maxBytes past
            // the region bound.
            if ((checkSum(buf, 0, IH_CHECKSUM) != sum) || (maxEntries != expectedMaxEntries)
                    || (maxBytes != expectedMaxBytes) || ((activeRegion != 0) && (activeRegion != 1))
                    || (activeEntries < 0) || (activeEntries > maxEntries)
                    || (activeBytes < DATA_HEADER_SIZE) || (activeBytes > maxBytes)) {
                return false;
            }
            // The cast to long keeps a large maxEntries from overflowing the expected length.
            if (indexFile.length() != INDEX_HEADER_SIZE + (long) maxEntries * HASH_SLOT_SIZE * 2) {
                return false;
            }
            final byte[] magic = new byte[4];
            if ((dataFile0.read(magic) != 4) || (readInt(magic, 0) != MAGIC_DATA_FILE)) {
                return false;
            }
            if ((dataFile1.read(magic) != 4) || (readInt(magic, 0) != MAGIC_DATA_FILE)) {
                return false;
            }
            indexChannel = indexFile.getChannel();
            // The whole index is mapped read-write, so the getLong and putLong calls on
            // indexBuffer change the file itself; syncIndex forces those pages out.
            indexBuffer = indexChannel.map(FileChannel.MapMode.READ_WRITE, 0, indexFile.length());
            // Little-endian matches readInt and writeInt, which build the same header in the byte
            // array.
            indexBuffer.order(ByteOrder.LITTLE_ENDIAN);
            setActiveVariables();
            return true;
        } catch (IOException e) {
            GLog.e(TAG, "loadIndex failed. " + e);
            return false;
        }
    }

    private void setActiveVariables() throws IOException {
        activeDataFile = (activeRegion == 0) ? dataFile0 : dataFile1;
        inactiveDataFile = (activeRegion == 1) ? dataFile0 : dataFile1;
        // Cutting the active file to activeBytes drops bytes appended after the header last
        // recorded a length, and the seek makes the next write an append.
        activeDataFile.setLength(activeBytes);
        activeDataFile.seek(activeBytes);
        activeHashStart = INDEX_HEADER_SIZE;
        inactiveHashStart = INDEX_HEADER_SIZE;
        // Region 0's table comes right after the header and region 1's follows it.
        if (activeRegion == 0) {
            inactiveHashStart += maxEntries * HASH_SLOT_SIZE;
        } else {
            activeHashStart += maxEntries * HASH_SLOT_SIZE;
        }
    }

    private void resetCache(int newMaxEntries, int newMaxBytes) throws IOException {
        // Truncating to zero first discards the old tables before the file is sized for the new
        // maxEntries.
        indexFile.setLength(0);
        indexFile.setLength(INDEX_HEADER_SIZE + (long) newMaxEntries * HASH_SLOT_SIZE * 2);
        indexFile.seek(0);
        final byte[] buf = indexHeader;
        writeInt(buf, IH_MAGIC, MAGIC_INDEX_FILE);
        writeInt(buf, IH_MAX_ENTRIES, newMaxEntries);
        writeInt(buf, IH_MAX_BYTES, newMaxBytes);
        writeInt(buf, IH_ACTIVE_REGION, 0);
        writeInt(buf, IH_ACTIVE_ENTRIES, 0);
        writeInt(buf, IH_ACTIVE_BYTES, DATA_HEADER_SIZE);
        writeInt(buf, IH_VERSION, version);
        // The checksum is computed last, over the 28 bytes already filled in.
        writeInt(buf, IH_CHECKSUM, checkSum(buf, 0, IH_CHECKSUM));
        indexFile.write(buf);
        dataFile0.setLength(0);
        dataFile1.setLength(0);
        dataFile0.seek(0);
        dataFile1.seek(0);
        // indexHeader is reused here to hold the data magic once the header is written; the
        // constructor's loadIndex then reads the header back into it.
        writeInt(buf, 0, MAGIC_DATA_FILE);
        dataFile0.write(buf, 0, 4);
        dataFile1.write(buf, 0, 4);
    }

    /**
     * Makes the inactive region active and empties it.
     */
    private void flipRegion() throws IOException {
        // Toggles between 0 and 1.
        activeRegion = 1 - activeRegion;
        activeEntries = 0;
        activeBytes = DATA_HEADER_SIZE;
        writeInt(indexHeader, IH_ACTIVE_REGION, activeRegion);
        writeInt(indexHeader, IH_ACTIVE_ENTRIES, activeEntries);
        writeInt(indexHeader, IH_ACTIVE_BYTES, activeBytes);
        // The header is written before setActiveVariables cuts the new active data file down to
        // its 4-byte header.
        updateIndexHeader();
        setActiveVariables();
        // Only the new active table is cleared; the inactive table still serves lookups of the
        // older half.
        clearHash(activeHashStart);
        syncIndex();
    }

    private void updateIndexHeader() {
        // The whole 32-byte array is copied into the mapped index, so fields written into
        // indexHeader earlier are stored here too.
        writeInt(indexHeader, IH_CHECKSUM, checkSum(indexHeader, 0, IH_CHECKSUM));
        indexBuffer.position(0);
        indexBuffer.put(indexHeader);
    }

    private void clearHash(int hashStart) {
        // Zeroes the table in 1 KB chunks. With maxEntries 1000 that is 12000 bytes: eleven full
        // chunks and one of 736.
        final byte[] zero = new byte[1024];
        indexBuffer.position(hashStart);
        for (int count = maxEntries * HASH_SLOT_SIZE; count > 0; ) {
            final int todo = Math.min(count, zero.length);
            indexBuffer.put(zero, 0, todo);
            count -= todo;
        }
    }

    /**
     * Stores data under key, replacing an older blob of the same key.
     */
    public void insert(long key, byte[] data) throws IOException {
        // With maxBytes 1000 the largest blob is 1000 - 4 - 20 = 976 bytes; a larger one can never
        // fit in a region.
        if (DATA_HEADER_SIZE + BLOB_HEADER_SIZE + data.length > maxBytes) {
            throw new RuntimeException("blob is too large!");
        }
        // Flips when the blob would not fit or the table is half full. With maxEntries 1000 the
        // flip comes once 500 entries are active, so the table keeps empty slots and probes end.
        if ((activeBytes + BLOB_HEADER_SIZE + data.length > maxBytes) || (activeEntries * 2 >= maxEntries)) {
            flipRegion();
        }
        // On a miss slotOffset is the empty slot and the entry count grows; on a hit the key's
        // slot is reused and later pointed at the new blob, whose old bytes stay as dead space.
        if (!lookupInternal(key, activeHashStart)) {
            activeEntries++;
            writeInt(indexHeader, IH_ACTIVE_ENTRIES, activeEntries);
        }
        insertInternal(key, data, data.length);
        // Stores the entry count and the activeBytes that insertInternal just raised.
        updateIndexHeader();
    }

    /**
     * Drops the blob of key from the active region (its bytes stay until the region is emptied).
     */
    public void clearEntry(long key) throws IOException {
        // Only the active region is searched.
        if (!lookupInternal(key, activeHashStart)) {
            return;
        }
        final byte[] header = blobHeader;
        // The slot still points at this blob; getBlob and blobKeyMatches read the zero key as a
        // miss.
        Arrays.fill(header, (byte) 0);
        // The pointer is restored because it is the append position that insertInternal writes at.
        final long oldPosition = activeDataFile.getFilePointer();
        try {
            activeDataFile.seek(fileOffset);
            activeDataFile.write(header);
        } finally {
            activeDataFile.seek(oldPosition);
        }
    }

    private void insertInternal(long key, byte[] data, int length) throws IOException {
        final byte[] header = blobHeader;
        // The checksum covers the data only, not the header.
        final int sum = checkSum(data, 0, length);
        writeLong(header, BH_KEY, key);
        writeInt(header, BH_CHECKSUM, sum);
        // Storing the offset lets getBlob reject a slot that points at the wrong bytes.
        writeInt(header, BH_OFFSET, activeBytes);
        writeInt(header, BH_LENGTH, length);
        // Writes at the current pointer, which is kept at activeBytes.
        activeDataFile.write(header);
        activeDataFile.write(data, 0, length);
        indexBuffer.putLong(slotOffset, key);
        // A nonzero offset (at least 4) marks the slot used.
        indexBuffer.putInt(slotOffset + 8, activeBytes);
        // activeBytes 4 and a 100-byte blob place the next blob at 124.
        activeBytes += BLOB_HEADER_SIZE + length;
        writeInt(indexHeader, IH_ACTIVE_BYTES, activeBytes);
    }

    /**
     * True when key has a blob.
     */
    public boolean exists(long key) throws IOException {
        // The && order matters, because the second lookupInternal overwrites fileOffset. An active
        // slot whose blob was cleared falls through to the inactive table.
        return (lookupInternal(key, activeHashStart) && blobKeyMatches(activeDataFile, fileOffset, key))
                || (lookupInternal(key, inactiveHashStart) && blobKeyMatches(inactiveDataFile, fileOffset, key));
    }

    /**
     * False for a cleared entry, whose blob header is zeroed.
     */
    private boolean blobKeyMatches(RandomAccessFile file, int offset, long key) throws IOException {
        final long oldPosition = file.getFilePointer();
        try {
            file.seek(offset);
            // Only the 8-byte key is read; length and checksum are checked only by getBlob.
            return (file.read(blobHeader, 0, 8) == 8) && (readLong(blobHeader, BH_KEY) == key);
        } finally {
            file.seek(oldPosition);
        }
    }

    /**
     * The blob of key, or null.
     */
    public byte[] lookup(long key) throws IOException {
        // With a null buffer getBlob allocates exactly length bytes, so the buffer is returned as
        // is.
        final LookupRequest request = new LookupRequest();
        request.key = key;
        request.buffer = null;
        return lookup(request) ? ((request.length == request.buffer.length)
                ? request.buffer : Arrays.copyOf(request.buffer, request.length)) : null;
    }

    /**
     * Looks up request.key. On a hit request.buffer holds the blob (the given buffer when big enough, else a new
     * one) and request.length its size.
     */
    public boolean lookup(LookupRequest request) throws IOException {
        if (lookupInternal(request.key, activeHashStart)) {
            if (getBlob(activeDataFile, fileOffset, request)) {
                return true;
            }
        }
        // After an active miss this is the empty active slot for the key, and after a failed
        // active hit the key's own slot; the inactive probe below overwrites slotOffset.
        final int insertOffset = slotOffset;
        if (lookupInternal(request.key, inactiveHashStart)) {
            if (getBlob(inactiveDataFile, fileOffset, request)) {
                // Copy it to the active region, unless that would flip the regions now.
                if ((activeBytes + BLOB_HEADER_SIZE + request.length > maxBytes)
                        || (activeEntries * 2 >= maxEntries)) {
                    return true;
                }
                // Points insertInternal at the active slot saved above rather than the inactive
                // one just probed.
                slotOffset = insertOffset;
                try {
                    insertInternal(request.key, request.buffer, request.length);
                    activeEntries++;
                    writeInt(indexHeader, IH_ACTIVE_ENTRIES, activeEntries);
                    updateIndexHeader();
                } catch (Throwable t) {
                    GLog.e(TAG, "cannot copy over, " + t);
                }
                return true;
            }
        }
        return false;
    }

    private boolean getBlob(RandomAccessFile file, int offset, LookupRequest request) throws IOException {
        final byte[] header = blobHeader;
        final long oldPosition = file.getFilePointer();
        try {
            file.seek(offset);
            if (file.read(header) != BLOB_HEADER_SIZE) {
                GLog.w(TAG, "cannot read blob header");
                return false;
            }
            final long blobKey = readLong(header, BH_KEY);
            if (blobKey == 0) {
                // A cleared entry.
                return false;
            }
            if (blobKey != request.key) {
                GLog.w(TAG, "blob key does not match: " + blobKey);
                return false;
            }
            final int sum = readInt(header, BH_CHECKSUM);
            final int blobOffset = readInt(header, BH_OFFSET);
            // A slot pointing at the wrong bytes would show a different offset in the header found
            // there.
            if (blobOffset != offset) {
                GLog.w(TAG, "blob offset does not match: " + blobOffset);
                return false;
            }
            final int length = readInt(header, BH_LENGTH);
            // The blob must end within maxBytes; maxBytes 1000 and offset 124 allow up to 856
            // bytes. The subtraction form cannot overflow the way offset + 20 + length could.
            if ((length < 0) || (length > maxBytes - offset - BLOB_HEADER_SIZE)) {
                GLog.w(TAG, "invalid blob length: " + length);
                return false;
            }
            // A caller's buffer is reused when big enough, so request.length may be smaller than
            // buffer.length.
            if ((request.buffer == null) || (request.buffer.length < length)) {
                request.buffer = new byte[length];
            }
            final byte[] blob = request.buffer;
            request.length = length;
            if (file.read(blob, 0, length) != length) {
                GLog.w(TAG, "cannot read blob data");
                return false;
            }
            if (checkSum(blob, 0, length) != sum) {
                GLog.w(TAG, "blob checksum does not match: " + sum);
                return false;
            }
            return true;
        } catch (Throwable t) {
            GLog.e(TAG, "getBlob failed. " + t);
            return false;
        } finally {
            // Restores the pointer even on failure, since for the active file it is the append
            // position.
            file.seek(oldPosition);
        }
    }

    /**
     * Linear probing over the hash table at hashStart. On a hit slotOffset is the key's slot and fileOffset its
     * blob; on a miss slotOffset is the empty slot where the key would go.
     */
    private boolean lookupInternal(long key, int hashStart) {
        // Java's % keeps the sign of the key, so a negative key is shifted up: key -3 with
        // maxEntries 10 gives -3, then slot 7.
        int slot = (int) (key % maxEntries);
        if (slot < 0) {
            slot += maxEntries;
        }
        final int slotBegin = slot;
        while (true) {
            final int offset = hashStart + slot * HASH_SLOT_SIZE;
            final long candidateKey = indexBuffer.getLong(offset);
            final int candidateOffset = indexBuffer.getInt(offset + 8);
            // A zero key alone does not mean empty; only offset 0 does.
            if (candidateOffset == 0) {
                slotOffset = offset;
                return false;
            } else if (candidateKey == key) {
                slotOffset = offset;
                fileOffset = candidateOffset;
                return true;
            }
            if (++slot >= maxEntries) {
                slot = 0;
            }
            // A full wrap means no empty slot was found. Clearing the starting slot makes the next
            // pass stop there, so the call ends with a miss at that slot. With at most half the
            // slots used, as insert and lookup keep it, a probe meets an empty slot first.
            if (slot == slotBegin) {
                GLog.w(TAG, "corrupted index: clear the slot.");
                indexBuffer.putInt(hashStart + slot * HASH_SLOT_SIZE + 8, 0);
            }
        }
    }

    public void syncIndex() {
        try {
            // Writes the changed pages of the mapped index to storage.
            indexBuffer.force();
        } catch (Throwable t) {
            GLog.w(TAG, "sync index failed. " + t);
        }
    }

    public void syncAll() {
        syncIndex();
        try {
            dataFile0.getFD().sync();
        } catch (Throwable t) {
            GLog.w(TAG, "sync data file 0 failed. " + t);
        }
        try {
            dataFile1.getFD().sync();
        } catch (Throwable t) {
            GLog.w(TAG, "sync data file 1 failed. " + t);
        }
    }

    /**
     * Entries in the active region.
     */
    public int getActiveCount() {
        int count = 0;
        for (int i = 0; i < maxEntries; i++) {
            final int offset = activeHashStart + i * HASH_SLOT_SIZE;
            final long candidateKey = indexBuffer.getLong(offset);
            final int candidateOffset = indexBuffer.getInt(offset + 8);
            // Slots with key 0 are not counted.
            if ((candidateOffset != 0) && (candidateKey != 0)) {
                count++;
            }
        }
        if (count == activeEntries) {
            return count;
        }
        GLog.e(TAG, "wrong active count: " + activeEntries + " vs " + count);
        // -1 signals that the header's count and the table disagree.
        return -1;
    }

    private int checkSum(byte[] data, int offset, int nbytes) {
        adler32.reset();
        adler32.update(data, offset, nbytes);
        // Adler-32 is an unsigned 32-bit value held in a long; the cast keeps its low 32 bits,
        // matching the int stored in headers.
        return (int) adler32.getValue();
    }

    private static int readInt(byte[] buf, int offset) {
        // Little-endian: byte 0 is the lowest.
        return (buf[offset] & 0xff) | ((buf[offset + 1] & 0xff) << 8) | ((buf[offset + 2] & 0xff) << 16)
                | ((buf[offset + 3] & 0xff) << 24);
    }

    private static long readLong(byte[] buf, int offset) {
        // Builds the value from the highest byte (offset + 7) down to byte 0.
        long result = buf[offset + 7] & 0xff;
        for (int i = 6; i >= 0; i--) {
            result = (result << 8) | (buf[offset + i] & 0xff);
        }
        return result;
    }

    private static void writeInt(byte[] buf, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            buf[offset + i] = (byte) (value & 0xff);
            // Each step takes the low 8 bits before shifting, so sign extension of negative values
            // does not matter.
            value >>= 8;
        }
    }

    private static void writeLong(byte[] buf, int offset, long value) {
        for (int i = 0; i < 8; i++) {
            buf[offset + i] = (byte) (value & 0xff);
            value >>= 8;
        }
    }

    /**
     * A lookup: key in; buffer (reused when big enough) and length out.
     */
    public static class LookupRequest {
        public long key;
        public byte[] buffer;
        public int length;
    }

    @Override
    public String toString() {
        return TAG + "(" + path + ")";
    }
}
