package com.oplus.gallery.framework.editingability.pipeline;

import com.oplus.gallery.standard_lib.app.AppConstants;

import org.jetbrains.annotations.NotNull;

/**
 * Convert metadata of exif in RGB image.
 */
public final class ExifMetadataConvert {
    @NotNull
    public static final ExifMetadataConvert INSTANCE = new ExifMetadataConvert();

    /**
     * Parse orientation of exif and return the degree.
     */
    public final int parseDegree(int orientation) {
        // The mapping from orientation to degrees is defined by
        // AppConstants.Degree.orientationToDegree.
        return AppConstants.Degree.orientationToDegree(orientation);
    }
}
