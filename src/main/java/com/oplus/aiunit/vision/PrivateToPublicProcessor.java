/*
 * File copier whose mode chooses how the source file is handled. Mode 0 deletes the file directly
 * and opens it as a plain FileInputStream. Any other mode uses the base copier's delete and open
 * steps. The log tag also differs by mode.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.net.Uri;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PrivateToPublicProcessor extends AbstractFileCopier {
    public final int mode;

    public PrivateToPublicProcessor(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean deleteFile(Context context, File file, Uri uri) {
        switch (mode) {
            case 0:
                return file.delete();
            default:
                return super.deleteFile(context, file, uri);
        }
    }

    @Override
    public String getLogTag() {
        switch (mode) {
            case 0:
                return "PrivateToPublicProcessor";
            default:
                return "NonPrivateToPublicProcessor";
        }
    }

    @Override
    public FileInputStream openSourceStream(Context context, File file, Uri uri) {
        switch (mode) {
            case 0:
                FileInputStream inputUnprocess = null;
                try {
                    // A missing file is logged and null is returned, so mode 0 callers of
                    // openSourceStream receive null instead of an exception.
                    inputUnprocess = new FileInputStream(file.getFile());
                } catch (FileNotFoundException ex) {
                    GLog.d("PrivateToPublicProcessor", "openSrcFile openSrcFile: " + ex);
                }
                return inputUnprocess;
            default:
                return super.openSourceStream(context, file, uri);
        }
    }
}
