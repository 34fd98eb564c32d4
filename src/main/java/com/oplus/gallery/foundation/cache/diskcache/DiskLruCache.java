/*
 * Replays the journal into an access-ordered map of entries at open, then appends one journal line
 * for each change so a later open can replay the same state. Writes go through an Editor that
 * fills key.i.tmp files; completeEdit renames them to key.i, adjusts the size total, logs CLEAN or
 * REMOVE, trims the least recently used entries and compacts the journal once stale lines pile up.
 * get opens streams on the clean files, hands them over in a Snapshot and logs READ. Most public
 * methods, and the Editor's stream method, lock the cache instance, so one monitor guards the map,
 * the size and the journal writer.
 */
package com.oplus.gallery.foundation.cache.diskcache;

import com.oplus.gallery.standard_lib.file.File;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

/**
 * A cache of keyed entries in a directory, each of valueCount files, bounded by maxSize bytes in total; the least
 * recently used entries are dropped past the bound. Its state is kept in a journal file in the directory
 * ("libcore.io.DiskLruCache" format: DIRTY / CLEAN / REMOVE / READ lines), so a cache written by the camera or an
 * earlier run is read back by {@link #open}. A cache opened read-only never writes: {@link #edit} gives null and
 * {@link #remove} false. Keys match [a-zA-Z0-9_-]{1,120} (camera titles such as IMG20240101 are keys).
 */
public final class DiskLruCache implements Closeable {
    static final String JOURNAL_FILE = "journal";
    /**
     * rebuildJournal writes the compacted journal to the temp file, then swaps it in, keeping the
     * previous journal as the backup meanwhile.
     */
    static final String JOURNAL_FILE_TEMP = "journal.tmp";
    static final String JOURNAL_FILE_BACKUP = "journal.bkp";
    static final String MAGIC = "libcore.io.DiskLruCache";
    static final String VERSION_1 = "1";
    /**
     * Keys become file names, so only letters, digits, '_' and '-' are allowed.
     */
    private static final Pattern LEGAL_KEY_PATTERN = Pattern.compile("[a-zA-Z0-9_-]{1,120}");
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";
    /**
     * Compaction also needs at least as many stale lines as live entries; see
     * rebuildJournalIfNeeded.
     */
    private static final int REBUILD_OPERATION_THRESHOLD = 2000;

    private final java.io.File directory;
    private final java.io.File journalFile;
    private final java.io.File journalFileTmp;
    private final java.io.File journalFileBackup;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    private final boolean readOnly;
    /**
     * Access order (third argument true) moves an entry to the end on each get or put, so
     * iteration starts at the least recently used entry, the order trimToSize removes in.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Total bytes of the values of the clean entries.
     */
    private long size = 0;
    private Writer journalWriter;
    /**
     * Journal lines beyond one per live entry: 10 lines for 3 entries make 7.
     */
    private int redundantOpCount;
    private boolean closed;

    private DiskLruCache(java.io.File directory, int appVersion, int valueCount, long maxSize, boolean readOnly) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new java.io.File(directory, JOURNAL_FILE);
        this.journalFileTmp = new java.io.File(directory, JOURNAL_FILE_TEMP);
        this.journalFileBackup = new java.io.File(directory, JOURNAL_FILE_BACKUP);
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.readOnly = readOnly;
    }

    /**
     * Opens the cache in directory, creating it unless readOnly. A journal of another appVersion or
     * valueCount, or a corrupt one, empties a writable cache; a read-only one is then just empty.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize, boolean readOnly)
            throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        final java.io.File dir = directory.getFile();
        final java.io.File backupFile = new java.io.File(dir, JOURNAL_FILE_BACKUP);
        final java.io.File journal = new java.io.File(dir, JOURNAL_FILE);
        // rebuildJournal moves the journal to journal.bkp before moving journal.tmp in. A backup
        // with no journal is the last complete journal and is restored; with both present the
        // journal is the newer one.
        if (!readOnly && backupFile.exists()) {
            if (journal.exists()) {
                backupFile.delete();
            } else {
                backupFile.renameTo(journal);
            }
        }
        DiskLruCache cache = new DiskLruCache(dir, appVersion, valueCount, maxSize, readOnly);
        // A read-only cache renames nothing, so it reads the backup in place.
        final java.io.File source = (readOnly && !journal.exists() && backupFile.exists()) ? backupFile : journal;
        if (source.exists()) {
            try {
                cache.readJournal(source);
                cache.processJournal();
                if (!readOnly) {
                    // Append mode makes new lines follow the replayed ones.
                    cache.journalWriter = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(journal, true), StandardCharsets.US_ASCII));
                }
                return cache;
            } catch (IOException journalIsCorrupt) {
                if (readOnly) {
                    // The failed instance holds a half-read map, so a fresh empty one is returned
                    // and nothing on disk is touched.
                    return new DiskLruCache(dir, appVersion, valueCount, maxSize, true);
                }
                // delete closes the cache and removes the directory; it is recreated empty below.
                cache.delete();
            }
        }
        if (readOnly) {
            return cache;
        }
        dir.mkdirs();
        cache = new DiskLruCache(dir, appVersion, valueCount, maxSize, false);
        // Writes a journal with just the header.
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal(java.io.File source) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(source),
                StandardCharsets.US_ASCII))) {
            final String magic = reader.readLine();
            final String version = reader.readLine();
            final String appVersionString = reader.readLine();
            final String valueCountString = reader.readLine();
            final String blank = reader.readLine();
            // With appVersion 1 and valueCount 2 the header lines are the magic, "1", "1", "2" and
            // an empty line. A file with fewer lines gives null here, which fails the check.
            if (!MAGIC.equals(magic) || !VERSION_1.equals(version)
                    || !Integer.toString(appVersion).equals(appVersionString)
                    || !Integer.toString(valueCount).equals(valueCountString) || !"".equals(blank)) {
                throw new IOException("unexpected journal header: [" + magic + ", " + version + ", "
                        + valueCountString + ", " + blank + "]");
            }
            int lineCount = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                readJournalLine(line);
                lineCount++;
            }
            // Every line not needed to rebuild a live entry counts as stale.
            redundantOpCount = lineCount - lruEntries.size();
        }
    }

    private void readJournalLine(String line) throws IOException {
        final int firstSpace = line.indexOf(' ');
        // Lines look like "CLEAN key 12 34", "DIRTY key", "READ key" or "REMOVE key".
        if (firstSpace == -1) {
            throw new IOException("unexpected journal line: " + line);
        }
        final int keyBegin = firstSpace + 1;
        final int secondSpace = line.indexOf(' ', keyBegin);
        final String key;
        if (secondSpace == -1) {
            key = line.substring(keyBegin);
            // Comparing the first space to the word's length keeps, for example, "REMOVED k" from
            // matching REMOVE.
            if ((firstSpace == REMOVE.length()) && line.startsWith(REMOVE)) {
                lruEntries.remove(key);
                return;
            }
        } else {
            key = line.substring(keyBegin, secondSpace);
        }
        // This get also moves the entry to the recent end, so replaying rebuilds the access order.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        }
        if ((secondSpace != -1) && (firstSpace == CLEAN.length()) && line.startsWith(CLEAN)) {
            entry.readable = true;
            entry.currentEditor = null;
            // The lengths follow the key, one for each value; setLengths rejects any other count.
            entry.setLengths(line.substring(secondSpace + 1).split(" "));
        } else if ((secondSpace == -1) && (firstSpace == DIRTY.length()) && line.startsWith(DIRTY)) {
            // Marks an edit in progress; a later CLEAN clears it, and one left set makes
            // processJournal drop the entry.
            entry.currentEditor = new Editor(entry);
        } else if (!((secondSpace == -1) && (firstSpace == READ.length()) && line.startsWith(READ))) {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /**
     * Sums the sizes of the clean entries; entries left dirty by a crash are dropped (their files deleted
     * unless read-only).
     */
    private void processJournal() {
        if (!readOnly) {
            // A temp journal left by an unfinished rebuild is discarded.
            journalFileTmp.delete();
        }
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            final Entry entry = i.next();
            if (entry.currentEditor == null) {
                for (int t = 0; t < valueCount; t++) {
                    size += entry.lengths[t];
                }
            } else {
                entry.currentEditor = null;
                if (!readOnly) {
                    for (int t = 0; t < valueCount; t++) {
                        entry.getCleanFile(t).delete();
                        entry.getDirtyFile(t).delete();
                    }
                }
                i.remove();
            }
        }
    }

    private synchronized void rebuildJournal() throws IOException {
        // The old writer is closed because the journal file is about to be replaced.
        if (journalWriter != null) {
            journalWriter.close();
        }
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFileTmp),
                StandardCharsets.US_ASCII))) {
            writer.write(MAGIC + "\n" + VERSION_1 + "\n" + appVersion + "\n" + valueCount + "\n\n");
            for (Entry entry : lruEntries.values()) {
                if (entry.currentEditor != null) {
                    // In-progress edits are written as DIRTY, so after a crash replay drops them
                    // unless a CLEAN follows.
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
                }
            }
        }
        // Each step keeps one complete journal under the journal or backup name, which open can
        // recover.
        if (journalFile.exists()) {
            journalFileBackup.delete();
            if (!journalFile.renameTo(journalFileBackup)) {
                throw new IOException("cannot back up " + journalFile);
            }
        }
        if (!journalFileTmp.renameTo(journalFile)) {
            throw new IOException("cannot rename " + journalFileTmp);
        }
        journalFileBackup.delete();
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true),
                StandardCharsets.US_ASCII));
        redundantOpCount = 0;
    }

    /**
     * The clean entry of key, or null when there is none; the caller closes the snapshot.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        final Entry entry = lruEntries.get(key);
        // An entry is not readable until its first edit commits.
        if ((entry == null) || !entry.readable) {
            return null;
        }
        final InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            // A file was deleted by hand: close what was opened and report a miss.
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            return null;
        }
        if (journalWriter != null) {
            // READ lines only make the access order last across opens, so each one counts as
            // stale.
            redundantOpCount++;
            journalWriter.append(READ + ' ').append(key).append('\n');
            rebuildJournalIfNeeded();
        }
        // The lengths are cloned so later edits do not change the snapshot.
        return new Snapshot(key, ins, entry.lengths.clone());
    }

    /**
     * An editor of key's entry, or null when it is being edited already or the cache is read-only.
     */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        if (readOnly) {
            return null;
        }
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        final Editor editor = new Editor(entry);
        entry.currentEditor = editor;
        // The DIRTY line is flushed before any file is written, so a crash leaves a marker that
        // processJournal acts on.
        journalWriter.write(DIRTY + ' ' + key + '\n');
        journalWriter.flush();
        return editor;
    }

    public java.io.File getDirectory() {
        return directory;
    }

    public synchronized long getMaxSize() {
        return maxSize;
    }

    /**
     * Bytes used by the clean entries.
     */
    public synchronized long size() {
        return size;
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        final Entry entry = editor.entry;
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        // A first edit must write every value. A value marked written whose temp file is missing
        // aborts without an exception.
        if (success && !entry.readable) {
            for (int i = 0; i < valueCount; i++) {
                if (!editor.written[i]) {
                    // Aborting before the throw releases the entry so a new edit can start.
                    editor.abort();
                    throw new IllegalStateException("Newly created entry didn't create value for index " + i);
                }
                if (!entry.getDirtyFile(i).exists()) {
                    editor.abort();
                    return;
                }
            }
        }
        for (int i = 0; i < valueCount; i++) {
            final java.io.File dirty = entry.getDirtyFile(i);
            if (success) {
                if (dirty.exists()) {
                    final java.io.File clean = entry.getCleanFile(i);
                    clean.delete();
                    // The rename replaces the old value: old 100 bytes, new 150 and size 1000 give
                    // 1050.
                    dirty.renameTo(clean);
                    final long oldLength = entry.lengths[i];
                    final long newLength = clean.length();
                    entry.lengths[i] = newLength;
                    size = size - oldLength + newLength;
                }
            } else {
                // An abort deletes only the temp files; clean values stay.
                dirty.delete();
            }
        }
        redundantOpCount++;
        entry.currentEditor = null;
        // An aborted edit of an existing entry leaves its old values readable; an aborted first
        // edit removes the entry.
        if (entry.readable || success) {
            entry.readable = true;
            journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write(REMOVE + ' ' + entry.key + '\n');
        }
        journalWriter.flush();
        // Trims after the commit, since the size may have grown past maxSize.
        trimToSize();
        rebuildJournalIfNeeded();
    }

    private void rebuildJournalIfNeeded() throws IOException {
        // With 5000 entries compaction waits for 5000 stale lines; with 100 entries, for 2000.
        if ((redundantOpCount >= REBUILD_OPERATION_THRESHOLD) && (redundantOpCount >= lruEntries.size())) {
            rebuildJournal();
        }
    }

    /**
     * Drops key's clean entry; false when there is none, it is being edited, or the cache is read-only.
     */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        final Entry entry = lruEntries.get(key);
        // Read-only caches and entries being edited are left alone.
        if (readOnly || (entry == null) || (entry.currentEditor != null)) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            final java.io.File file = entry.getCleanFile(i);
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        redundantOpCount++;
        // The line is buffered and reaches the file at the next flush, edit or close.
        journalWriter.append(REMOVE + ' ').append(key).append('\n');
        lruEntries.remove(key);
        rebuildJournalIfNeeded();
        return true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * Trims to maxSize and writes the journal out.
     */
    public synchronized void flush() throws IOException {
        checkNotClosed();
        if (journalWriter != null) {
            trimToSize();
            journalWriter.flush();
        }
    }

    /**
     * Closes the cache, aborting the edits in progress.
     */
    @Override
    public synchronized void close() throws IOException {
        if (closed) {
            return;
        }
        // Iterates a copy because aborting a first edit removes its entry from the map.
        for (Entry entry : new ArrayList<>(lruEntries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        if (journalWriter != null) {
            // Trims while the writer is still open, so the REMOVE lines reach the journal before
            // it closes.
            trimToSize();
            journalWriter.close();
            journalWriter = null;
        }
        closed = true;
    }

    private void trimToSize() throws IOException {
        // Least recently used first; entries being edited are skipped.
        for (String key : new ArrayList<>(lruEntries.keySet())) {
            if (size <= maxSize) {
                return;
            }
            // remove also logs REMOVE and may compact the journal.
            remove(key);
        }
    }

    /**
     * Closes the cache and deletes all of its files (the directory included).
     */
    public void delete() throws IOException {
        close();
        deleteContents(directory);
    }

    private static void deleteContents(java.io.File dir) throws IOException {
        final java.io.File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (java.io.File file : files) {
            if (file.isDirectory()) {
                // Empties subdirectories first so their own delete can succeed.
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
        // The result of this delete is ignored.
        dir.delete();
    }

    private void validateKey(String key) {
        if (!LEGAL_KEY_PATTERN.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match regex [a-zA-Z0-9_-]{1,120}: \"" + key + "\"");
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    /**
     * The values of an entry as they were when {@link #get} was called.
     */
    public final class Snapshot implements Closeable {
        private final String key;
        private final InputStream[] ins;
        private final long[] lengths;

        private Snapshot(String key, InputStream[] ins, long[] lengths) {
            this.key = key;
            this.ins = ins;
            this.lengths = lengths;
        }

        public String getKey() {
            return key;
        }

        public InputStream getInputStream(int index) {
            // The caller reads the value from this stream; close releases all of them.
            return ins[index];
        }

        public long getLength(int index) {
            return lengths[index];
        }

        @Override
        public void close() {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
        }
    }

    /**
     * Writes the values of an entry; {@link #commit} publishes them, {@link #abort} drops them.
     */
    public final class Editor {
        private final Entry entry;
        private final boolean[] written;
        private boolean committed;

        private Editor(Entry entry) {
            this.entry = entry;
            // Written flags are kept only for new entries; an edit of an existing entry may
            // replace some values and keep the others.
            this.written = entry.readable ? null : new boolean[valueCount];
        }

        /**
         * A stream to the value at index; the value is only seen after {@link #commit}.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            synchronized (DiskLruCache.this) {
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                if (!entry.readable) {
                    written[index] = true;
                }
                final java.io.File dirtyFile = entry.getDirtyFile(index);
                try {
                    return new FileOutputStream(dirtyFile);
                } catch (FileNotFoundException e) {
                    // The directory may have been deleted outside the cache; it is recreated and
                    // the open retried once.
                    directory.mkdirs();
                    return new FileOutputStream(dirtyFile);
                }
            }
        }

        public void commit() throws IOException {
            completeEdit(this, true);
            // Set only when completeEdit returns without throwing.
            committed = true;
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }

        /**
         * Meant for a finally block after commit; IOExceptions from the abort are dropped.
         */
        public void abortUnlessCommitted() {
            if (!committed) {
                try {
                    abort();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    private final class Entry {
        private final String key;
        /**
         * One byte count per value, as read from CLEAN lines or measured at commit.
         */
        private final long[] lengths;
        private boolean readable;
        private Editor currentEditor;

        private Entry(String key) {
            this.key = key;
            this.lengths = new long[valueCount];
        }

        /**
         * Two values of 12 and 34 bytes give " 12 34", with the leading space that follows the key
         * in a CLEAN line.
         */
        String getLengths() {
            final StringBuilder result = new StringBuilder();
            for (long length : lengths) {
                result.append(' ').append(length);
            }
            return result.toString();
        }

        void setLengths(String[] strings) throws IOException {
            if (strings.length != valueCount) {
                throw new IOException("unexpected journal line: " + java.util.Arrays.toString(strings));
            }
            try {
                for (int i = 0; i < strings.length; i++) {
                    lengths[i] = Long.parseLong(strings[i]);
                }
            } catch (NumberFormatException e) {
                throw new IOException("unexpected journal line: " + java.util.Arrays.toString(strings));
            }
        }

        java.io.File getCleanFile(int i) {
            // Key "abc", index 0 gives "abc.0"; its temp file is "abc.0.tmp".
            return new java.io.File(directory, key + "." + i);
        }

        java.io.File getDirtyFile(int i) {
            return new java.io.File(directory, key + "." + i + ".tmp");
        }
    }
}
