package com.oplus.gallery.foundation.database.util;

import com.oplus.aiunit.vision.StringBuilderHelper;
import com.oplus.aiunit.vision.StringBuilderUtils;
import com.oplus.gallery.foundation.util.mask.PathMask;

/**
 * Parser detail of date taken.
 */
public class ParseDetail {
    /**
     * The REASON_ values are stored in mReason to record which strategy produced mDateTaken.
     */
    public static final String REASON_NAME_CAMERA_DIR_IMAGE = "NAME_CAMERA_DIR_IMAGE";
    public static final String REASON_NAME_CAMERA_DIR_VIDEO = "NAME_CAMERA_DIR_VIDEO";
    public static final String REASON_NAME_MICROMSG_DIR_IMAGE = "NAME_MICROMSG_DIR_IMAGE";
    public static final String REASON_NAME_QQ_SCREENSHOT_DIR_IMAGE = "NAME_QQ_SCREENSHOT_DIR_IMAGE";
    public static final String REASON_NAME_SCREENSHOT_DIR_IMAGE = "NAME_SCREENSHOT_DIR_IMAGE";
    public static final String REASON_NAME_SHARE_CAMERA_DIR_IMAGE = "NAME_SHARE_CAMERA_DIR_IMAGE";
    public static final String REASON_NAME_SHARE_MICROMSG_DIR_IMAGE = "NAME_SHARE_MICROMSG_DIR_IMAGE";
    public static final String REASON_NAME_SHARE_SCREENSHOT_DIR_IMAGE = "NAME_SHARE_SCREENSHOT_DIR_IMAGE";
    public static final String REASON_NAME_SHARE_WECHAT_DIR_IMAGE = "NAME_SHARE_WECHAT_DIR_IMAGE";
    public static final String REASON_NAME_WECHAT_DIR_IMAGE = "NAME_WECHAT_DIR_IMAGE";
    public static final String REASON_VIDEO_FILE = "VIDEO_FILE";
    public static final String REASON_EXCEPTION = "EXCEPTION";

    public static final String REASON_DATE_MODIFIED = "DATE_MODIFIED";

    public static final String REASON_OLD_DATE_TAKEN = "OLD_DATE_TAKEN";

    public static final String REASON_EXIF_ORIGINAL_WITH_TIMEZONE = "EXIF_ORIGINAL_WITH_TIMEZONE";

    public static final String REASON_EXIF_DATE_WITH_TIMEZONE = "EXIF_DATE_WITH_TIMEZONE";

    public static final String REASON_EXIF_DATE_WITH_MODIFIED = "EXIF_DATE_WITH_MODIFIED";

    public static final String REASON_EXIF_ORIGINAL_WITH_MODIFIED = "EXIF_ORIGINAL_WITH_MODIFIED";

    public static final String REASON_EXIF_DATE_WITH_SYSTEM_TIMEZONE = "EXIF_DATE_WITH_SYSTEM_TIMEZONE";

    public static final String REASON_EXIF_ORIGINAL_WITH_SYSTEM_TIMEZONE = "EXIF_ORIGINAL_WITH_SYSTEM_TIMEZONE";

    public static final String REASON_EXIF_GPS_WITH_ORIGINAL = "EXIF_GPS_WITH_ORIGINAL";

    public static final String REASON_EXIF_GPS_WITH_DATE = "EXIF_GPS_WITH_DATE";

    public static final String REASON_EXIF_DATE_WITH_GPS_TIME = "EXIF_DATE_WITH_GPS_TIME";

    public static final String REASON_EXIF_ORIGINAL_VAGUE = "EXIF_ORIGINAL_VAGUE";

    public static final String REASON_EXIF_DATE_VAGUE = "EXIF_DATE_VAGUE";

    /// parse from sync operation
    public static final int FROM_SYNC      = 0x1 << 0;
    /// parse from the refreshing operation
    public static final int FROM_PARSE     = 0x1 << 1;

    /**
     * Entries accumulate in call order, and nothing in this class resets the builder. Reusing one
     * instance for another item carries the old entries over.
     */
    public final StringBuilder processInfoBuilder = new StringBuilder();

    /**
     * The media id of the parsed item.
     */
    public long mMediaId;
    /**
     * The method of parsing.
     */
    public int mFrom;
    /**
     * The strategy of parsing.
     */
    public String mReason;
    /**
     * The new date taken time after parsing.
     */
    public long mDateTaken;
    /**
     * The old date taken time before parsing.
     */
    public long mOldDateTaken;

    /**
     * The file path of this item.
     */
    public String mFilePath;

    /**
     * The new date modified time after parsing.
     */
    public long mDateModified;

    /**
     * The old date modified time before parsing.
     */
    public long mOldDateModified;

    /**
     * The Constructor.
     * @param from the from of this parse.
     * @param mediaId the media id of this parsed item.
     */
    public ParseDetail(final int from, final long mediaId) {
        // The reason, the dates and the path stay null or 0 until the caller fills them in.
        mFrom = from;
        mMediaId = mediaId;
    }

    /**
     * Append some advisory information after process.
     *
     * @param processInfo prompt information
     */
    public void appendProcessInfo(final String processInfo) {
        // Each entry is wrapped in angle brackets. For example, appendProcessInfo("a") gives
        // "<a>".
        StringBuilderHelper.append(processInfoBuilder, "<", processInfo, ">");
    }

    /**
     * Get the process information for debug.
     *
     * @return Return the process information for debug.
     */
    public String getProcessInfo() {
        return processInfoBuilder.toString();
    }

    @Override
    public String toString() {
        // All fields are printed in one line for logging, with processInfo last.
        final StringBuilder builder = StringBuilderUtils.newLogBuilder("ParseDetail{mediaId=");
        builder.append(mMediaId).append(", ");
        builder.append("from=").append(mFrom).append(", ");
        builder.append("reason=").append(mReason).append(", ");
        builder.append("dateTaken=").append(mDateTaken).append(", ");
        builder.append("oldDateTaken=").append(mOldDateTaken).append(", ");
        builder.append("dateModified=").append(mDateModified).append(", ");
        builder.append("oldDateModified=").append(mOldDateModified).append(", ");
        // The path goes through PathMask, so toString never writes the raw file path into logs.
        builder.append("filePath='").append(PathMask.INSTANCE.mask(mFilePath)).append('\'').append(", ");
        builder.append("processInfo=").append(getProcessInfo());
        builder.append('}');
        return builder.toString();
    }

    /**
     * Append some advisory information after process.
     *
     * @param processInfo prompt information
     * @param note notes
     */
    public void appendProcessInfo(final String processInfo, final String note) {
        StringBuilder builder = this.processInfoBuilder;
        // The closing ">" is appended separately after the four parts. For example, ("b", "c")
        // gives "<b:c>", and after a prior "<a>" the whole reads "<a><b:c>".
        StringBuilderUtils.appendFour(builder, "<", processInfo, ":", note);
        builder.append(">");
    }
}
