/*
 * Keeps an undo/redo history of bitmaps on disk: each pushed bitmap is written to a numbered file
 * handed out by a FilesCacheManager, and a TextureEntry records that path with the size, color
 * space and flag needed to read it back. A pointer marks the current step; undo, redo and peek
 * move or read it and decode the entry's file into a new ResultState. The stack depth and the
 * manager's file counter move together (push takes the next path, pop and branch truncation delete
 * the last one), so calls that change one without the other put them out of step. A single
 * separate temp file sits beside the numbered files.
 */
package com.oplus.gallery.pictureeditorpage.frame.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.decoder.Image;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.frame.IPhotoEditCacheStack;
import com.oplus.gallery.standard_lib.codec.DecodeUtils;
import com.oplus.gallery.standard_lib.file.File;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class represents a stack management for managing texture.
 * It provides methods for pushing, popping, undoing, and redoing operations on a stack of texture.
 *
 * @see IPhotoEditCacheStack
 *
 */
public class TextureStack implements IPhotoEditCacheStack<Bitmap, ResultState> {

    private static final String TAG = "TextureStack";

    /**
     * Serves both as the pointer value of an empty stack and as the default flag for push(Bitmap).
     */
    public static final int EMPTY_STACK_FLAG = -1;

    public final FilesCacheManager cacheManager;

    /**
     * Index 0 holds the base image; the pointer indexes into this stack, not its top.
     */
    public final Stack<TextureEntry> entries;

    /**
     * Chooses the file format: false writes BMP and decodes with BitmapFactory; true writes a raw
     * stream that can only be read back into a bitmap preallocated at the saved width and height.
     */
    public final boolean needAlphaChannel;

    public int pointer = EMPTY_STACK_FLAG;

    public TextureStack(Context context, String dirName) {
        this(context, dirName, false);
    }

    /**
     * Initializes a new instance of the TextureStack class.
     *
     * @param context The application context.
     * @param dirName The directory name for caching texture files.
     * @param needAlphaChannel Indicates whether alpha channel is needed.
     */
    public TextureStack(Context context, String dirName, boolean needAlphaChannel) {
        entries = new Stack<>();
        // Files are named parent/texture_N.bin, where N is the manager's counter.
        cacheManager = new FilesCacheManager(context, dirName, "texture_");
        this.needAlphaChannel = needAlphaChannel;
    }

    /**
     * Each call decodes the file again into a fresh ResultState, so callers receive a new bitmap
     * every time.
     */
    public final ResultState buildResultState(TextureEntry entry) {
        if (entry == null) {
            String logSb = "buildResultState, entry is null! mPtr = " + pointer + ", size = " + entries.size();
            GLog.w(TAG, logSb);
            return null;
        }

        ResultState resultState = new ResultState(entry.hashCode());
        loadResultState(entry, resultState);

        resultState.setFlag(entry.getFlag());

        return resultState;
    }

    /**
     * Returns false only for a null resultState; a failed decode still returns true and is
     * reported through state 1.
     */
    public final boolean loadResultState(TextureEntry entry, ResultState resultState) {
        if (resultState == null) {
            String logSb = "loadResultState, entry is null or resultState is null ! mPtr = " + pointer + ", size = "
                    + entries.size();
            GLog.w(TAG, logSb);
            return false;
        }

        // These sizes are what the alpha path uses to allocate the target bitmap, so an entry that
        // never recorded a size cannot be decoded that way.
        resultState.setWidth(entry.getWidth());
        resultState.setHeight(entry.getHeight());

        String filePath = entry.getFilePath();
        // State 1 means failed, 0 means the bitmap was loaded.
        resultState.setState(1);
        if (!TextUtils.isEmpty(filePath)) {
            long start = System.currentTimeMillis();
            try {
                Bitmap bitmap = null;
                if (!needAlphaChannel) {
                    bitmap = BitmapFactory.decodeFile(filePath);
                } else {
                    bitmap = Bitmap.createBitmap(resultState.getWidth(), resultState.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    if (!Image.readBitmapFromStream(bitmap, filePath)) {
                        bitmap = null;
                    }
                }

                if (bitmap != null) {
                    // The stored color space is reapplied because the saved file is not relied on
                    // to carry it.
                    bitmap = DecodeUtils.ensureGLCompatibleBitmap(bitmap);
                    bitmap.setColorSpace(entry.getColorSpace());
                    GLog.d(TAG, "loadBitmap, : " + bitmap.getColorSpace());
                }
                if (bitmap != null) {
                    resultState.setState(0);
                    resultState.setBitmap(bitmap);
                }
            } catch (IllegalArgumentException illegalArgumentException) {
                GLog.w(TAG, illegalArgumentException);
            } finally {
                GLog.d(TAG, "loadBitmap, time: " + GLog.getTime(start));
            }
        }

        return true;
    }

    public final int saveBitmap(@NonNull Bitmap image, TextureEntry entry) {
        // State 1 means failed, 0 means the bitmap was saved.
        int state = 1;
        if (TextUtils.isEmpty(entry.getFilePath())) {
            return state;
        }

        boolean ok = cacheManager.isDirMk();
        if (!ok) {
            return state;
        }

        long start = System.currentTimeMillis();

        // Recorded on the entry so loadResultState can restore it after decoding.
        entry.setColorSpace(image.getColorSpace());

        try {
            if (!needAlphaChannel) {
                ok = Image.saveBitmapAsBmp(image, entry.getFilePath());
                if (ok) {
                    state = 0;
                }
            } else {
                // Width and height are stored only in alpha mode, since BMP decoding recovers the
                // size from the file itself.
                entry.setWidth(image.getWidth());
                entry.setHeight(image.getHeight());
                ok = Image.saveBitmapAsStream(image, entry.getFilePath());
                if (ok) {
                    state = 0;
                }
            }
        } catch (Exception exception) {
            GLog.w(TAG, exception);
        } finally {
            GLog.d(TAG, "saveBitmap, time: " + GLog.getTime(start));
        }

        return state;
    }

    @Override
    public synchronized boolean canRedo() {
        // With pointer 1 and three entries, 1 < 2 is true, so one redo is possible.
        return pointer < entries.size() - 1;
    }

    @Override
    public synchronized boolean canUndo() {
        // Undo stops at index 0, so the base image is never undone.
        return pointer > 0;
    }

    @Override
    public synchronized void clear() {
        // Deletes the whole cache directory, including the temp file, and resets the file counter
        // to 0 so numbering restarts.
        cacheManager.clear();

        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            ((TextureEntry) next).clear();
        }

        entries.clear();
        pointer = EMPTY_STACK_FLAG;
    }

    public void deleteTmpFile() {
        String filePath = cacheManager.getTmpFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if ((file.exists()) && file.isFile()) {
            FileOperationUtils.deleteQuietly(file);
        }
    }

    @Override
    public synchronized int getCurrentIndex() {
        return pointer;
    }

    /**
     * Returns null because this stack does not support fix.
     */
    @Override
    public ResultState fix(Bitmap image, int flag) {
        GLog.w(TAG, "[fix] TextureStack unsupport fix");
        return null;
    }

    /**
     * Checks if a temporary file exists for the texture.
     *
     * @return True if a temporary file exists, false otherwise.
     */
    public boolean hasTmpFile() {
        String filePath = cacheManager.getTmpFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if ((file.exists()) && file.isFile()) {
            return true;
        }

        return false;
    }

    public final boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public synchronized ResultState peek() {
        // Clamps a pointer above the top back to the last entry before reading.
        if (pointer >= entries.size()) {
            pointer = entries.size() - 1;
            GLog.w(TAG, "peek, Ptr is too high, it had happen somethings not expected!");
        }
        if ((entries.isEmpty()) || (pointer < 0)) {
            GLog.w(TAG, "peek, mStack empty or mPtr < 0! mPtr = " + pointer);
            return null;
        } else {
            TextureEntry peekEntry = entries.get(pointer);
            return buildResultState(peekEntry);
        }
    }

    @Override
    public synchronized ResultState peek(int pos) {
        ResultState resultState = null;

        if ((entries.size() > pos) && (pos >= 0)) {
            TextureEntry entry = entries.get(pos);
            resultState = buildResultState(entry);
        }

        return resultState;
    }

    /**
     * Removes the top entry whatever the pointer is, decodes its file into the entry's own load
     * state before the file is deleted, and leaves the pointer on the new top.
     */
    @Override
    public synchronized ResultState pop() {
        if (entries.isEmpty()) {
            return null;
        }

        TextureEntry removedItem = entries.pop();
        if (removedItem == null) {
            GLog.d(TAG, "entry is null");
            pointer = entries.size() - 1;
            return null;
        } else {
            ResultState loadState = removedItem.getLoadState();
            loadResultState(removedItem, loadState);

            // Deletes the file with the highest counter number, which matches the popped entry
            // only while pushes and pops have kept counter and stack in step.
            String filePath = cacheManager.deleteCurrentFile();
            if (TextUtils.isEmpty(filePath) || !filePath.equalsIgnoreCase(removedItem.getFilePath())) {
                GLog.d(TAG, "pop, cache not match stack");
            }

            pointer = entries.size() - 1;

            return loadState;
        }
    }

    @Override
    @Nullable
    public ResultState push(@NotNull Bitmap image) {
        return push(image, EMPTY_STACK_FLAG);
    }

    /**
     * Drops every entry above the pointer, then saves the bitmap to a new file and makes it the
     * top. Example: three entries with pointer 0 pops two, deleting texture_2.bin and
     * texture_1.bin, then writes the new bitmap to texture_1.bin with pointer 1.
     */
    public synchronized ResultState push(@NonNull Bitmap image, int flag) {
        TextureEntry removedItem = null;
        ResultState result = null;

        int size = entries.size();
        while (pointer < size - 1 && size > 0) {
            removedItem = entries.pop();
            if (removedItem == null) {
                return null;
            }

            // Each dropped entry is decoded into its load state before deleteCurrentFile removes
            // its file.
            ResultState loadState = removedItem.getLoadState();
            loadResultState(removedItem, loadState);
            String filePath = cacheManager.deleteCurrentFile();
            if (TextUtils.isEmpty(filePath) || !filePath.equalsIgnoreCase(removedItem.getFilePath())) {
                GLog.d(TAG, "pop, cache not match stack");
            }
            size = entries.size();
        }

        TextureEntry textureEntry = new TextureEntry();
        // getCurrentFilePath hands out the counter's path and advances the counter, so the path
        // must be taken exactly once per pushed entry.
        textureEntry.setFilePath(cacheManager.getCurrentFilePath());


        ResultState saveState = textureEntry.getSaveState();
        int saveStatus = saveBitmap(image, textureEntry);
        // A failed save is not rolled back; the entry is still pushed with state 1.
        saveState.setState(saveStatus);
        textureEntry.setFlag(flag);

        // Stack.push returns its argument, so removedItem is now the new entry and the result is
        // its save state with the flag set.
        removedItem = entries.push(textureEntry);
        pointer = entries.size() - 1;

        if (removedItem != null) {
            removedItem.getSaveState().setFlag(flag);
        }

        result = removedItem == null ? null : removedItem.getSaveState();

        return result;
    }

    /**
     * Rebuilds entries from leftover files in ascending index order; the manager's counter is set
     * past the highest index, but the pointer is left as it is. Recovered entries carry only a
     * path, with no size, flag or color space.
     */
    public synchronized void recover() {
        List<String> fileCache = cacheManager.recover();
        if (fileCache == null || fileCache.isEmpty()) {
            return;
        }

        for (String filePath : fileCache) {
            if (!TextUtils.isEmpty(filePath)) {
                TextureEntry editEntry = new TextureEntry();
                editEntry.setFilePath(filePath);
                entries.push(editEntry);
            }
        }
    }

    @Override
    public synchronized ResultState redo() {
        if (entries.isEmpty()) {
            return null;
        }

        // Moves forward first and steps back if this overran the top, returning null in that case.
        ++pointer;
        if (pointer >= entries.size()) {
            pointer = entries.size() - 1;
            return null;
        } else {
            TextureEntry entry = entries.get(pointer);
            return buildResultState(entry);
        }
    }

    @Override
    public synchronized ResultState undo() {
        if (entries.isEmpty()) {
            return null;
        }

        int current = pointer;
        // A negative pointer on a non-empty stack is normalised to the empty marker instead of
        // being moved.
        if (current < 0) {
            pointer = EMPTY_STACK_FLAG;
            return null;
        }
        if (current == 0) {
            return null;
        }
        current--;
        pointer = current;
        TextureEntry entry = entries.get(current);
        return buildResultState(entry);
    }

    /**
     * Decodes the base entry at index 0 without changing the pointer.
     */
    public synchronized ResultState resetInitState() {
        if (isEmpty()) {
            return null;
        }
        TextureEntry entry = entries.get(0);
        return buildResultState(entry);
    }

    /**
     * Writes to texture_tmp.bin in the same directory; its "tmp" suffix fails the integer parse in
     * parseIndexFromPath, so recover never counts it as a history entry.
     */
    public void saveTmpFile(Bitmap image) {
        String tmpFilePath = cacheManager.getTmpFilePath();
        if (TextUtils.isEmpty(tmpFilePath)) {
            return;
        }

        long start = System.currentTimeMillis();
        try {
            // Write failures are only logged; the caller is not told.
            if (!needAlphaChannel) {
                Image.saveBitmapAsBmp(image, tmpFilePath);
            } else {
                Image.saveBitmapAsStream(image, tmpFilePath);
            }
        } catch (Exception exception) {
            GLog.w(TAG, exception);
        } finally {
            GLog.d(TAG, "saveTmpFile, time: " + GLog.getTime(start));
        }
    }

    /**
     * Loads the temporary file for the texture and returns the bitmap.
     *
     * @return The temporary bitmap file, or null if not found or loading fails.
     */
    public synchronized Bitmap loadTmpFile() {
        String tmpFilePath = cacheManager.getTmpFilePath();
        if (TextUtils.isEmpty(tmpFilePath)) {
            return null;
        }

        File file = new File(tmpFilePath);
        if ((!file.exists()) || (!file.isFile())) {
            return null;
        }

        long start = System.currentTimeMillis();
        try {
            Bitmap bitmap = null;
            if (!needAlphaChannel) {
                bitmap = BitmapFactory.decodeFile(tmpFilePath);
            } else {
                // The raw stream has no stored size, so the current entry's width and height are
                // borrowed; the temp file must have been written from a bitmap of that size.
                if (pointer < 0 || pointer >= entries.size()) {
                    GLog.e(TAG, "loadTmpFile, mNeedAlphaChannel=true,"
                            + " mPtr=" + pointer + ">=mStack.size()");
                    return null;
                }
                TextureEntry entry = entries.get(pointer);
                if (entry == null) {
                    GLog.e(TAG, "loadTmpFile, mNeedAlphaChannel=true, entry==null.");
                    return null;
                }
                bitmap = Bitmap.createBitmap(entry.getWidth(), entry.getHeight(),
                        Bitmap.Config.ARGB_8888);

                if (!Image.readBitmapFromStream(bitmap, tmpFilePath)) {
                    bitmap = null;
                }
            }
            if (bitmap != null) {
                // Applied to both decode paths so the result is GL-compatible, as in
                // loadResultState.
                bitmap = DecodeUtils.ensureGLCompatibleBitmap(bitmap);
            }
            return bitmap;
        } catch (IllegalArgumentException illegalArgumentException) {
            GLog.w(TAG, illegalArgumentException);
            return null;
        } finally {
            GLog.d(TAG, "loadTmpFile, time: " + GLog.getTime(start));
        }
    }

}
