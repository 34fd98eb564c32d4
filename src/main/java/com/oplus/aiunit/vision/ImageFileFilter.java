package com.oplus.aiunit.vision;

import com.oplus.gallery.collagepage.CollageActivity;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the image files of a folder for the collage (CollageActivity's import from /Pictures/):
 * plain files whose name gives an image mime type.
 */
public final class ImageFileFilter implements FileFilter {
    public final CollageActivity activity;

    public ImageFileFilter(CollageActivity activity) {
        this.activity = activity;
    }

    @Override // java.io.FileFilter
    public boolean accept(File file) {
        return file.isFile() && MimeTypeUtils.isImage(MimeTypeUtils.getMimeType(file.getName(), (String) null));
    }
}
