package com.oplus.breakpad;

import com.oplus.gallery.foundation.security.CrcUtil;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Breakpad utilities.
 */
public final class BreakpadUtil {

    @NotNull
    public static final BreakpadUtil INSTANCE = new BreakpadUtil();

    /**
     * generate crash key.
     *
     * @param filePath the file path of the crashed photo.
     * @param dateModifiedInSec the update time of the crashed photo.
     * @return the key result string
     */
    @JvmStatic
    @NotNull
    public static final String generateKey(@Nullable String filePath, @Nullable Long dateModifiedInSec) {
        // A null path, an empty path or a null time yields an empty string instead of a CRC key.
        if (filePath == null || filePath.length() == 0 || dateModifiedInSec == null) {
            return "";
        }
        // Hashes the text path + '+' + path.hashCode() + '+' + seconds with CRC-64 and returns the
        // long as decimal text.
        return String.valueOf(CrcUtil.crc64Long(CrcUtil.getBytes(
                filePath + '+' + filePath.hashCode() + "+" + dateModifiedInSec)));
    }

    /**
     * generate crash key.
     *
     * @param tombstone the tombstone of the crashed photo.
     * @return the key result string.
     */
    @JvmStatic
    @NotNull
    public static final String generateKey(@Nullable BreakpadTombstone tombstone) {
        // A null tombstone maps to the empty key.
        return BreakpadUtil.generateKey(tombstone != null ? tombstone.getFilePath() : null,
                tombstone != null ? tombstone.getDateModifiedInSec() : null);
    }

}
