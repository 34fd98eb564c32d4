package com.oplus.gallery.foundation.fileaccess;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The type File constants.
 *
 */
public class FileConstants {
    /**
     * The interface Media type.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            // Source retention: lint checks arguments against these values when compiling. Nothing
            // checks them at run time. The set is 0, 1 and 3; 2 is not a media type here.
            MediaType.MEDIA_TYPE_NULL,
            MediaType.MEDIA_TYPE_IMAGE,
            MediaType.MEDIA_TYPE_VIDEO
    })

    public @interface MediaType {
        /**
         * The constant MEDIA_TYPE_NULL.
         */
        int MEDIA_TYPE_NULL = 0;

        /**
         * The constant MEDIA_TYPE_IMAGE.
         */
        int MEDIA_TYPE_IMAGE = 1;

        /**
         * The constant MEDIA_TYPE_VIDEO.
         */
        int MEDIA_TYPE_VIDEO = 3;
    }

    /**
     * The interface File type.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            // These ints are separate from MediaType and CreateFileType. The same number means
            // different things in each set, so do not pass one set where another is expected.
            FileType.TYPE_FILE,
            FileType.TYPE_MEDIA_STORE,
            FileType.TYPE_FILE_STREAM
    })
    public @interface FileType {
        /**
         * The constant TYPE_FILE.
         */
        int TYPE_FILE = 1;

        /**
         * The constant TYPE_MEDIA_STORE.
         */
        int TYPE_MEDIA_STORE = 2;

        /**
         * The constant TYPE_FILE_STREAM.
         */
        int TYPE_FILE_STREAM = 3;
    }

    /**
     * The interface Create file type.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            // Lint accepts only 0 to 3 here. A new creation kind needs both a constant and an
            // entry in this list.
            CreateFileType.TYPE_DEFAULT,
            CreateFileType.TYPE_EDIT,
            CreateFileType.TYPE_CLOUD,
            CreateFileType.TYPE_RECYCLE
    })
    public @interface CreateFileType {
        /**
         * The constant TYPE_DEFAULT.
         */
        int TYPE_DEFAULT = 0;

        /**
         * The constant TYPE_EDIT.
         */
        int TYPE_EDIT = 1;

        /**
         * The constant TYPE_CLOUD.
         */
        int TYPE_CLOUD = 2;

        /**
         * The constant TYPE_RECYCLE.
         */
        int TYPE_RECYCLE = 3;
    }

    /**
     * The interface File mode.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({FileMode.MODE_READ, FileMode.MODE_WRITE})
    public @interface FileMode {
        /**
         * The constant MODE_READ.
         */
        String MODE_READ = "r";

        /**
         * The constant MODE_WRITE.
         */
        String MODE_WRITE = "w";
    }

    /**
     * The interface File mode type.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FileModeType.MODE_READ, FileModeType.MODE_WRITE,
            FileModeType.MODE_READ_AND_WRITE})
    public @interface FileModeType {
        /**
         * The constant MODE_READ.
         */
        int MODE_READ = 0;

        /**
         * The constant MODE_WRITE.
         */
        int MODE_WRITE = 1;

        /**
         * The constant MODE_READ_AND_WRITE.
         */
        int MODE_READ_AND_WRITE = 2;
    }
}
