package com.oplus.gallery.pictureeditorpage.frame.data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for entries whose content lives in a .bin file; the two states carry the results of writing
 * and reading that file.
 */
public abstract class EditBinEntry implements EditCacheEntry {

    @Nullable
    public String filePath;

    /**
     * Caller-defined tag; TextureStack.push stores its flag argument here and buildResultState
     * copies it into each result.
     */
    public int flag;

    /**
     * Both states are tagged with this entry's hashCode(), taken while the entry is being
     * constructed.
     */
    @NotNull
    public final ResultState saveState = new ResultState(hashCode());

    @NotNull
    public final ResultState loadState = new ResultState(hashCode());

    /**
     * Gets the file path of the current edit bin entry.
     *
     * @return The file path, or null if not set.
     */
    @Nullable
    public final String getFilePath() {
        return filePath;
    }

    /**
     * Gets the flag value of the current edit bin entry.
     *
     * @return The flag value.
     */
    public final int getFlag() {
        return flag;
    }

    /**
     * Gets the state information during load operation.
     *
     * @return The load state represented by the ResultState object.
     */
    @NotNull
    public final ResultState getLoadState() {
        return loadState;
    }

    /**
     * Gets the state information during save operation.
     *
     * @return The save state represented by the ResultState object.
     */
    @NotNull
    public final ResultState getSaveState() {
        return saveState;
    }

    /**
     * Sets the file path of the current edit bin entry.
     *
     * @param filePath The file path to set.
     */
    public final void setFilePath(@Nullable String filePath) {
        this.filePath = filePath;
    }

    /**
     * Sets the flag value of the current edit bin entry.
     *
     * @param flag The flag value to set.
     */
    public final void setFlag(int flag) {
        this.flag = flag;
    }
}
