package com.oplus.gallery.foundation.fileaccess;

import com.oplus.gallery.standard_lib.file.File;

import java.io.IOException;

/**
 * Thrown to indicate that a file already exists.
 *
 */
public class FileExistsException extends IOException {
    /**
     * A fixed serial version keeps serialized instances readable as long as the fields do not
     * change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new File exists exception.
     */
    public FileExistsException() {
        super();
    }

    /**
     * Instantiates a new File exists exception.
     *
     * @param message the message
     */
    public FileExistsException(String message) {
        super(message);
    }

    /**
     * Instantiates a new File exists exception.
     *
     * @param file the file
     */
    public FileExistsException(File file) {
        // The message uses the file's string form, so a null file gives "File null exists".
        super("File " + file + " exists");
    }
}
