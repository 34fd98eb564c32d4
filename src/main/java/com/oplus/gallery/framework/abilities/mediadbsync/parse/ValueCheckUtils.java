/*
 * Works out a media item's date-taken time in milliseconds and records in a ParseDetail how that
 * time was chosen. For images it reads EXIF fields: the original time, DateTime, their offset tags
 * and the GPS time. For videos it reads the recording date through a metadata retriever. Either
 * result is kept only if it passes API-level and old-value checks. Otherwise both paths try, in
 * order, the old stored value (which tryUseModifiedTime may replace), a time parsed from a file
 * name in a known folder, and the file's modified seconds. Each step writes mReason and process
 * info, so the final choice can be traced afterwards.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.parse;

import android.media.ExifInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.foundation.database.util.ParseDetail;
import com.oplus.gallery.foundation.exif.raw.ExifUtils;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.frameextractor_lib.IMediaMetadataRetriever;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ValueCheckUtils {

    /**
     * Folder suffixes like these are joined to each storage root in isInStorageDir, so they must
     * start with a separator. The match ignores case, so only the letters matter, not their case.
     */
    public static final String MICROMSG_DIR = "/tencent/micromsg";

    public static final String MICROMSG_WEIXIN_DIR = "/tencent/micromsg/weixin";

    public static final String MICROMSG_WECHAT_DIR = "/Tencent/MicroMsg/WeChat";

    public static final String QQ_SCREENSHOT_DIR = "/QQ_Screenshot";

    /**
     * The camera and screenshot bucket paths are read once, when the class loads, and then
     * compared the same way as the fixed suffixes above.
     */
    public static final String CAMERA_DIR = Dir.getCAMERA().getBucketPath();

    public static final String SCREENSHOT_DIR = Dir.getSCREENSHOTS().getBucketPath();

    /**
     * Seconds-based lower bound for modified times. NORMAL_MIN_DATETAKEN is the same instant in
     * milliseconds; validateMillisTimeWhenFromName uses it as the exclusive lower bound for times
     * parsed from names.
     */
    public static final long NORMAL_MIN_DATE_MODIFIED = 631123200L;

    public static final long NORMAL_MIN_DATETAKEN = 631123200L * 1000;

    // 24 hours, covers every timezone offset
    public static final long ALL_TIMEZONE_TOTAL_TIME = 24 * 3600 * 1000L;

    /**
     * Set lazily from config on the first image parsed with EXIF, then reused for the life of the
     * process. Null means the config has not been read yet.
     */
    public static Boolean cachedNewParserEnabled = null;

    /**
     * Parses the video recording date. It is shared and static, and in this class it is used only
     * inside the synchronized parseVideoDateTaken, so those parses never overlap. The static block
     * pins it to UTC.
     */
    public static SimpleDateFormat videoDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");

    static {
        videoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Runs when no usable time was found and mFrom is 2. It records existence, lastModified, size
     * and the creation, access and modified times read without following symbolic links. The
     * attributes are read inside a try, so a failed read is stored as text instead of aborting.
     * The previous reason is kept as the label of the process info, and mReason is then
     * overwritten with EXCEPTION.
     */
    public static void appendFileTimeInfo(ParseDetail mediaItemDetail) {
        File sourceFile = new File(mediaItemDetail.mFilePath);
        String oldReason = mediaItemDetail.mReason;
        StringBuilder fileInfoBuilder = LogMessageBuilder.newLogBuilder("exists=")
                .append(sourceFile.exists())
                .append(", lastModified=")
                .append(sourceFile.lastModified())
                .append(", size=")
                .append(sourceFile.length())
                .append(",");
        BasicFileAttributeView viewNoFollow = Files.getFileAttributeView(Paths.get(mediaItemDetail.mFilePath), BasicFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
        String otherInfo;
        try {
            BasicFileAttributes attrNoFollow = viewNoFollow.readAttributes();
            otherInfo = LogMessageBuilder.newLogBuilder("creationTime=")
                    .append(attrNoFollow.creationTime().toMillis())
                    .append(", lastAccessTime=")
                    .append(attrNoFollow.lastAccessTime().toMillis())
                    .append(", lastModifiedTime=")
                    .append(attrNoFollow.lastModifiedTime().toMillis())
                    .toString();
        } catch (Exception exception) {
            GLog.e("ValueCheckUtils", "createOtherTimeInfo, error: " + exception);
            otherInfo = "getOtherTimeFail=" + exception;
        }
        String secondInfo = fileInfoBuilder.append(otherInfo)
                .toString();
        mediaItemDetail.appendProcessInfo(oldReason, secondInfo);
        mediaItemDetail.mReason = "EXCEPTION";
    }

    // rounds the difference to whole quarter hours before adding it
    public static long alignToQuarterHour(long baseTime, long diff) {
        // One quarter hour is 3,600,000 / 4 = 900,000 ms. Example: diff 1,000,000 gives 1.11,
        // which rounds to 1 and adds 900,000. An 8-hour diff of 28,800,000 adds exactly 32
        // quarters. The result is the base time shifted by a whole-quarter-hour zone offset.
        return baseTime + (Math.round(diff / (60 * 60 * 1000f / 4)) * 15 * 60 * 1000L);
    }

    /**
     * Compares the whole directory with each storage root plus dirPath, ignoring case. It is a
     * test for equality, so a file in a subfolder of the camera folder does not match. The
     * multi-app root is checked only when the feature is supported and the two main roots did not
     * match.
     */
    public static boolean isInStorageDir(String filePath, String dirPath) {
        boolean result = false;
        if (dirPath == null) {
            return result;
        }

        String internal = OplusEnvironment.getInternalPath();
        String external = OplusEnvironment.getExternalPath();
        if ((internal != null && filePath.equalsIgnoreCase(internal + dirPath))
                || (external != null && filePath.equalsIgnoreCase(external + dirPath))) {
            result = true;
        } else if (FeatureUtils.isSupportMultiApp()) {
            String localMultiAppExternalPath = OplusEnvironment.getLocalMultiAppPath();
            if ((localMultiAppExternalPath != null) && filePath.equalsIgnoreCase(
                    localMultiAppExternalPath + dirPath)) {
                result = true;
            }
        }

        if (GProperty.DEBUG && result) {
            GLog.d("ValueCheckUtils", LogMessageBuilder.newLogBuilder("checkNeedComputeTaken relativeDir=")
                    .append(dirPath).toString());
        }

        return result;
    }

    /**
     * A MIME type that is already an image or video type is returned unchanged. Any other value is
     * replaced by one derived from the path and the expected media type.
     */
    public static String checkMimeType(String oldMimeType, String filePath, int expectedMediaType) {
        String mimeType = oldMimeType;
        if (!MimeTypeUtils.isImage(oldMimeType) && !MimeTypeUtils.isVideo(oldMimeType)) {
            mimeType = MimeTypeUtils.getMimeType(filePath, expectedMediaType);
        }
        return mimeType;
    }

    /**
     * The separator must come after index 0 and before the last dot, so a path without a folder or
     * an extension returns 0. Only the folder decides which name format is tried: videos only from
     * the camera folder, images from camera, screenshot and the fixed folders. Each matching
     * branch sets mReason before parsing, even when the parse then returns 0.
     */
    public static long computeTaken(String filePath, boolean isVideo, @NonNull ParseDetail mediaItemDetail) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        int beginIndex = filePath.lastIndexOf(File.separatorChar);
        int lastIndex = filePath.lastIndexOf('.');
        if (!(beginIndex > 0 && lastIndex > 0 && beginIndex < lastIndex)) {
            return 0;
        }

        String filePathWithoutName = filePath.substring(0, beginIndex);
        String fileName = filePath.substring(beginIndex + 1, lastIndex);
        if (isVideo) {
            if (isInStorageDir(filePathWithoutName, CAMERA_DIR)) {
                mediaItemDetail.mReason = "NAME_CAMERA_DIR_VIDEO";
                return parseDateWithPattern(fileName, "'VID'yyyyMMddHHmmss");
            }
        } else {
            if (isInStorageDir(filePathWithoutName, CAMERA_DIR)) {
                mediaItemDetail.mReason = "NAME_CAMERA_DIR_IMAGE";
                return parseDateWithPattern(fileName, "'IMG'yyyyMMddHHmmss");
            } else if (isInStorageDir(filePathWithoutName, SCREENSHOT_DIR)) {
                mediaItemDetail.mReason = "NAME_SCREENSHOT_DIR_IMAGE";
                return parseDateWithPattern(fileName, "'Screenshot_'yyyy-MM-dd-HH-mm-ss-SS");
            } else if (isInStorageDir(filePathWithoutName, MICROMSG_DIR)) {
                mediaItemDetail.mReason = "NAME_MICROMSG_DIR_IMAGE";
                return parseMillisPrefix(fileName);
            } else if (isInStorageDir(filePathWithoutName, MICROMSG_WEIXIN_DIR)
                    || isInStorageDir(filePathWithoutName, MICROMSG_WECHAT_DIR)) {
                mediaItemDetail.mReason = "NAME_WECHAT_DIR_IMAGE";
                return parseWeChatTimestamp(fileName);
            } else if (isInStorageDir(filePathWithoutName, QQ_SCREENSHOT_DIR)) {
                mediaItemDetail.mReason = "NAME_QQ_SCREENSHOT_DIR_IMAGE";
                long qqResult = 0;
                // In this folder the whole file name must be a plain number, taken as
                // milliseconds. Any other name leaves the result at 0.
                if (!TextUtils.isEmpty(fileName)) {
                    try {
                        qqResult = Long.parseLong(fileName);
                    } catch (Exception ignored) {
                        // ignored
                    }
                }
                return qqResult;
            } else if (isInStorageDir(filePathWithoutName, AppBrandConstants.Path.getPATH_PICTURE_SHARE_DIR())) {
                mediaItemDetail.mReason = "NAME_SHARE_SCREENSHOT_DIR_IMAGE";
                long parseResult = parseDateWithPattern(fileName, "'Screenshot_'yyyy-MM-dd-HH-mm-ss-SS");
                if (parseResult == 0) {
                    mediaItemDetail.mReason = "NAME_SHARE_CAMERA_DIR_IMAGE";
                    parseResult = parseDateWithPattern(fileName, "'IMG'yyyyMMddHHmmss");
                }
                if (parseResult == 0) {
                    mediaItemDetail.mReason = "NAME_SHARE_MICROMSG_DIR_IMAGE";
                    parseResult = parseMillisPrefix(fileName);
                }
                if (parseResult == 0) {
                    mediaItemDetail.mReason = "NAME_SHARE_WECHAT_DIR_IMAGE";
                    parseResult = parseWeChatTimestamp(fileName);
                }
                return parseResult;
            }
        }
        return 0;
    }

    /**
     * The result is truncated to whole seconds, so the SS field of the screenshot pattern is
     * dropped. DateFormat.parse reads from the start and may ignore trailing text, so suffixes
     * after the timestamp are tolerated. Any parse failure returns 0, and the pattern is read in
     * the device's default time zone.
     */
    public static long parseDateWithPattern(String fileName, String pattern) {
        long result = 0;
        try {
            long resultInSecond = new SimpleDateFormat(pattern).parse(fileName).getTime() / 1000;
            result = resultInSecond * 1000;
        } catch (Exception ignored) {
            // ignored
        }
        return result;
    }

    /**
     * Logs only in debug builds and only for a positive time and a non-empty path. The log line is
     * posted to the IO dispatcher on the app scope, so the caller does not wait for it.
     */
    public static void debugImageDatetaken(long dateTaken, String filePath, long oldDateTaken, long dateModified) {
        if (GProperty.DEBUG && dateTaken > 0 && !TextUtils.isEmpty(filePath)) {
            BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
                GLog.d("ValueCheckUtils", "debugImageDatetaken, dateTaken=" + dateTaken
                        + ", oldDateTaken=" + oldDateTaken + ", dateModified=" + dateModified);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Needs exactly one underscore, with text on both sides. The part before it is read as a
     * number. For example, "12345_abc" gives 12345; "a_b_c" gives 0 because the first and last
     * underscores differ; "_x" gives 0.
     */
    public static long parseMillisPrefix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return 0;
        }
        long result = 0;
        int nameSepIndex = fileName.indexOf("_");
        if (nameSepIndex > 0 && nameSepIndex < fileName.length() - 1
                && nameSepIndex == fileName.lastIndexOf("_")) {
            try {
                result = Long.parseLong(fileName.substring(0, nameSepIndex));
            } catch (Exception ignored) {
                // ignored
            }
        }
        return result;
    }

    /**
     * The digits after the 8-character "mmexport" prefix or the 10-character "wx_camera_" prefix
     * are read as milliseconds. A name with any other prefix, or with non-digits after the prefix,
     * gives 0.
     */
    public static long parseWeChatTimestamp(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return 0;
        }
        long result = 0;
        if (fileName.startsWith("mmexport")) {
            try {
                result = Long.parseLong(fileName.substring(8));
            } catch (Exception ignored) {
                // ignored
            }
        } else if (fileName.startsWith("wx_camera_")) {
            try {
                result = Long.parseLong(fileName.substring(10));
            } catch (Exception ignored) {
                // ignored
            }
        }
        return result;
    }

    public static String formatResult(Object value) {
        return "result=" + value;
    }

    /**
     * Only for items with mFrom 2 and valid modified seconds. A valid time from the name wins.
     * Otherwise the modified time is used only if it is earlier than value, the current candidate.
     * When it returns false the caller keeps value itself, though computeTaken may already have
     * changed mReason.
     */
    public static boolean tryUseModifiedTime(ParseDetail mediaItemDetail, long value,
            long modifiedSecond, boolean isVideo) {
        boolean result = false;
        if (mediaItemDetail.mFrom == 2) {
            if (validateSecondTime(modifiedSecond)) {
                long nameGeneratedTime = computeTaken(mediaItemDetail.mFilePath, isVideo, mediaItemDetail);
                if (validateMillisTimeWhenFromName(nameGeneratedTime)) {
                    mediaItemDetail.mDateTaken = nameGeneratedTime;
                    result = true;
                } else if (modifiedSecond * 1000 < value) {
                    mediaItemDetail.mReason = "DATE_MODIFIED";
                    mediaItemDetail.mDateTaken = modifiedSecond * 1000;
                    result = true;
                }
            }
        }
        return result;
    }

    @VisibleForTesting
    public static boolean isMediaProviderStrategyChange(long newDateTaken, long oldDateTaken) {
        if (newDateTaken == oldDateTaken) {
            return false;
        }

        long newMillisPart = newDateTaken % 1000;
        long oldMillisPart = oldDateTaken % 1000;
        if (oldMillisPart <= 0) {
            return false;
        }

        long newSecPart = newDateTaken - newMillisPart;
        long oldSecPart = oldDateTaken - oldMillisPart;
        if (newSecPart != oldSecPart) {
            return false;
        }

        // original milli part is 2 bits, like "99", "90"...
        // new milli part is 3 bits, like "990", "900"...
        while (oldMillisPart < newMillisPart) {
            oldMillisPart *= 10;
            if (oldMillisPart == newMillisPart) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps dateModified when it is valid seconds. Otherwise it reads the file's lastModified in
     * seconds, or returns 0 for an empty path.
     */
    public static long parseDateModified(long dateModified, String filePath) {
        return validateSecondTime(dateModified) ? dateModified : TextUtils.isEmpty(filePath)
                ? 0 : new File(filePath).lastModified() / 1000;
    }

    /**
     * mDateTaken is reset to 0 here, and each return path that ends with a time sets it again. The
     * -1 marks that no EXIF candidate has been chosen yet.
     */
    public static long parseImageDateTaken(String filePath, long oldDateTaken, long dateModified,
            ExifInterface exIf, @NonNull ParseDetail mediaItemDetail) {
        mediaItemDetail.mFilePath = filePath;
        mediaItemDetail.mOldDateTaken = oldDateTaken;
        mediaItemDetail.mDateTaken = 0;
        long resultFromExif = -1;
        if (exIf != null) {
            if (cachedNewParserEnabled == null) {
                // The flag defaults to true when the config has no value. It is cached, so a later
                // change to the config has no effect until the process restarts.
                cachedNewParserEnabled = ConfigAbilityWrapper.getBoolean("feature_is_new_date_taken_parse_enabled", true);
                GLog.d("ValueCheckUtils", LogMessageBuilder.newLogBuilder("parseImageDateTaken,  use new date taken parser: ").append(cachedNewParserEnabled).toString());
            }
            if (cachedNewParserEnabled) {
                long originalTime = ExifUtils.getDateTimeOriginal(exIf);
                mediaItemDetail.appendProcessInfo("originalTime=" + originalTime);
                boolean exifResolved = false;
                // original time is milli second
                if (validateMillisTime(originalTime)) {
                    if (exIf.hasAttribute("OffsetTimeOriginal")) {
                        resultFromExif = originalTime;
                        mediaItemDetail.mReason = "EXIF_ORIGINAL_WITH_TIMEZONE";
                        exifResolved = true;
                    } else {
                        long gpsTime = ExifUtils.getGpsDateTime(exIf);
                        mediaItemDetail.appendProcessInfo("gpsTime=" + gpsTime);
                        if (validateMillisTime(gpsTime) && Math.abs((gpsTime - originalTime)) < ALL_TIMEZONE_TOTAL_TIME) {
                            resultFromExif = alignToQuarterHour(originalTime, gpsTime - originalTime);
                            mediaItemDetail.mReason = "EXIF_GPS_WITH_ORIGINAL";
                            exifResolved = true;
                        }
                    }
                }

                // Second chance on the DateTime tag, using the same offset-tag or GPS alignment
                // rules as the original time. The GPS value is read again here because the branch
                // above may not have read it.
                if (!exifResolved) {
                    long dateTime = ExifUtils.getDateTime(exIf);
                    mediaItemDetail.appendProcessInfo("dateTime=" + dateTime);
                    long dateTimeOfGps = ExifUtils.getGpsDateTime(exIf);
                    mediaItemDetail.appendProcessInfo("gpsTime=" + dateTimeOfGps);
                    if (validateMillisTime(dateTime)) {
                        if (exIf.hasAttribute("OffsetTime")) {
                            resultFromExif = dateTime;
                            mediaItemDetail.mReason = "EXIF_DATE_WITH_TIMEZONE";
                            exifResolved = true;
                        } else if (validateMillisTime(dateTimeOfGps) && Math.abs(dateTimeOfGps - dateTime) < ALL_TIMEZONE_TOTAL_TIME) {
                            resultFromExif = alignToQuarterHour(dateTime, dateTimeOfGps - dateTime);
                            mediaItemDetail.mReason = "EXIF_GPS_WITH_DATE";
                            exifResolved = true;
                        }
                    }

                    // Last EXIF fallbacks: the original time read in the system time zone, then
                    // DateTime in the system time zone, then the bare GPS time.
                    if (!exifResolved) {
                        long systemTimeOriginal = ExifUtils.getDateTimeOriginalWithSystemTimezone(exIf);
                        if (validateMillisTime(systemTimeOriginal)) {
                            resultFromExif = systemTimeOriginal;
                            mediaItemDetail.mReason = "EXIF_ORIGINAL_WITH_SYSTEM_TIMEZONE";
                        } else {
                            long systemDateTime = ExifUtils.getDateTimeWithSystemTimezone(exIf);
                            if (validateMillisTime(systemDateTime)) {
                                resultFromExif = systemDateTime;
                                mediaItemDetail.mReason = "EXIF_DATE_WITH_SYSTEM_TIMEZONE";
                            } else if (validateMillisTime(dateTimeOfGps)) {
                                resultFromExif = dateTimeOfGps;
                                mediaItemDetail.mReason = "EXIF_DATE_WITH_GPS_TIME";
                            } else {
                                mediaItemDetail.appendProcessInfo("exif parse fail");
                            }
                        }
                    }
                }
            } else {
                // Older logic, used when the config flag is off. The original time is not checked
                // for validity, and the file's modified time stands in when GPS is missing or more
                // than a day away from the original time.
                long originalTime = ExifUtils.getDateTimeOriginal(exIf);
                if (exIf.hasAttribute("OffsetTimeOriginal")) {
                    mediaItemDetail.mReason = "EXIF_ORIGINAL_WITH_TIMEZONE";
                    mediaItemDetail.appendProcessInfo(mediaItemDetail.mReason, formatResult(originalTime));
                    resultFromExif = originalTime;
                } else {
                    long gpsTime = ExifUtils.getGpsDateTime(exIf);
                    if (gpsTime > 0 && Math.abs((gpsTime - originalTime)) < ALL_TIMEZONE_TOTAL_TIME) {
                        resultFromExif = alignToQuarterHour(originalTime, gpsTime - originalTime);

                        mediaItemDetail.mReason = "EXIF_GPS_WITH_ORIGINAL";

                        mediaItemDetail.appendProcessInfo(mediaItemDetail.mReason, "originalTime=" + originalTime + ", gpsTime=" + gpsTime + ", " + formatResult(resultFromExif));
                    } else {
                        mediaItemDetail.appendProcessInfo("originalTime=" + originalTime + ", gpsTime=" + gpsTime);
                        if (dateModified > 0) {
                            if (Math.abs((dateModified * 1000 - originalTime)) < ALL_TIMEZONE_TOTAL_TIME) {
                                resultFromExif = alignToQuarterHour(originalTime, dateModified * 1000 - originalTime);
                                mediaItemDetail.mReason = "EXIF_ORIGINAL_WITH_MODIFIED";
                                mediaItemDetail.appendProcessInfo(mediaItemDetail.mReason, formatResult(resultFromExif));
                            } else {
                                long dateTime = ExifUtils.getDateTime(exIf);
                                // A DateTime of -1 means the tag is missing, and the code falls
                                // back to the unaligned original time.
                                if (dateTime != -1) {
                                    if (exIf.hasAttribute("OffsetTime")) {
                                        mediaItemDetail.mReason = "EXIF_DATE_WITH_TIMEZONE";
                                        mediaItemDetail.appendProcessInfo(mediaItemDetail.mReason, formatResult(dateTime));
                                        resultFromExif = dateTime;
                                    } else {
                                        if (Math.abs((dateModified * 1000 - dateTime)) < ALL_TIMEZONE_TOTAL_TIME) {
                                            resultFromExif = alignToQuarterHour(dateTime, dateModified * 1000 - dateTime);
                                            mediaItemDetail.mReason = "EXIF_DATE_WITH_MODIFIED";
                                            mediaItemDetail.appendProcessInfo(mediaItemDetail.mReason, "dateTime=" + dateTime + ", " + formatResult(resultFromExif));
                                        } else {
                                            mediaItemDetail.mReason = "EXIF_DATE_VAGUE";
                                            mediaItemDetail.appendProcessInfo(mediaItemDetail.mReason, formatResult(dateTime));
                                            resultFromExif = dateTime;
                                        }
                                    }
                                } else {
                                    mediaItemDetail.mReason = "EXIF_ORIGINAL_VAGUE";
                                    mediaItemDetail.appendProcessInfo(mediaItemDetail.mReason, formatResult(originalTime));
                                    resultFromExif = originalTime;
                                }
                            }
                        }
                    }
                }
            }
            mediaItemDetail.appendProcessInfo(mediaItemDetail.mReason, "resultFromExif=" + resultFromExif);

            if (validateMillisTime(resultFromExif)) {
                // On Android R and above, an EXIF value is accepted unless it differs from the old
                // value only by added millisecond zeros. On any level, it is also accepted when a
                // valid old value is 15 minutes (900,000 ms) or more away from it. Otherwise the
                // old value path below is used.
                if ((ApiLevelUtil.isAtLeastAndroidR() && !isMediaProviderStrategyChange(resultFromExif, oldDateTaken))
                        || (validateMillisTime(oldDateTaken) && Math.abs(resultFromExif - oldDateTaken) >= 15 * 60 * 1000)) {
                    mediaItemDetail.mDateTaken = resultFromExif;
                    return resultFromExif;
                }
            }
        }

        // Set before the old-value check so the reason stays right when oldDateTaken is returned
        // unchanged.
        mediaItemDetail.mReason = "OLD_DATE_TAKEN";
        if (validateMillisTime(oldDateTaken)) {
            if (ApiLevelUtil.isAtLeastAndroidR()) {
                // On Android R and above, a valid old value may still give way to a name-based or
                // earlier modified time, as decided in tryUseModifiedTime.
                if (tryUseModifiedTime(mediaItemDetail, oldDateTaken, dateModified, false)) {
                    return mediaItemDetail.mDateTaken;
                }
            }
            mediaItemDetail.mDateTaken = oldDateTaken;
            return oldDateTaken;
        }

        long resultFromName = computeTaken(filePath, false, mediaItemDetail);
        if (validateMillisTimeWhenFromName(resultFromName)) {
            mediaItemDetail.mDateTaken = resultFromName;
            return mediaItemDetail.mDateTaken;
        }
        mediaItemDetail.appendProcessInfo(mediaItemDetail.mReason, "resultFromName=" + resultFromName);
        mediaItemDetail.mReason = "DATE_MODIFIED";
        if (validateSecondTime(dateModified)) {
            mediaItemDetail.mDateTaken = 1000 * dateModified;
            return mediaItemDetail.mDateTaken;
        } else {
            // When nothing is usable, file details are recorded only for items with mFrom 2.
            // Callers get 0 either way.
            if (mediaItemDetail.mFrom == 2) {
                appendFileTimeInfo(mediaItemDetail);
            }
            return 0;
        }
    }

    /**
     * Synchronized on the class, so all parses with the shared videoDateFormat are serialized. The
     * metadata date is read in UTC with the format "yyyyMMdd'T'HHmmss", and trailing text is
     * ignored. A null or badly formed string throws inside the try, and the result stays 0.
     */
    public static synchronized long parseVideoDateTaken(String filePath, long oldDateTaken,
            long modifiedSecond,
            IMediaMetadataRetriever mediaMetadataRetriever,
            @NonNull ParseDetail mediaItemDetail) {
        mediaItemDetail.mFilePath = filePath;
        mediaItemDetail.mOldDateTaken = oldDateTaken;
        mediaItemDetail.mDateTaken = 0;
        long resultFromMetaData = 0;
        if (mediaMetadataRetriever != null) {
            mediaItemDetail.mReason = "VIDEO_FILE";
            try {
                // 5 is the metadata key of the recording date
                String dateString = mediaMetadataRetriever.extractMetadata(5);

                resultFromMetaData = videoDateFormat.parse(dateString).getTime();
            } catch (Exception exception) {
                GLog.e("ValueCheckUtils", "parseVideoDateTaken error:", exception);

                mediaItemDetail.appendProcessInfo(mediaItemDetail.mReason, "error=" + exception);
            }

            // On Android R and above, any valid metadata time is accepted. This differs from
            // images, which have no check for added millisecond zeros here. Below R it must be at
            // least 15 minutes away from a valid old value.
            if (validateMillisTime(resultFromMetaData) && (ApiLevelUtil.isAtLeastAndroidR() ||
                    (validateMillisTime(oldDateTaken) && Math.abs(resultFromMetaData - oldDateTaken) >= 15 * 60 * 1000))) {
                mediaItemDetail.mDateTaken = resultFromMetaData;
                return resultFromMetaData;
            }

            mediaItemDetail.appendProcessInfo(mediaItemDetail.mReason, formatResult(resultFromMetaData));
        }

        mediaItemDetail.mReason = "OLD_DATE_TAKEN";
        if (validateMillisTime(oldDateTaken)) {
            if (ApiLevelUtil.isAtLeastAndroidR()) {
                if (tryUseModifiedTime(mediaItemDetail, oldDateTaken, modifiedSecond, true)) {
                    return mediaItemDetail.mDateTaken;
                }
            }
            // The old value is kept as mDateTaken and returned by the final statement.
            mediaItemDetail.mDateTaken = oldDateTaken;
        } else {
            long resultFromName = computeTaken(filePath, true, mediaItemDetail);
            if (validateMillisTimeWhenFromName(resultFromName)) {
                mediaItemDetail.mDateTaken = resultFromName;
            } else {
                mediaItemDetail.appendProcessInfo(mediaItemDetail.mReason, "resultFromName=" + resultFromName);
                mediaItemDetail.mReason = "DATE_MODIFIED";
                // If the modified seconds are invalid and mFrom is not 2, mDateTaken is still the
                // 0 set at the start, so the method returns 0.
                if (validateSecondTime(modifiedSecond)) {
                    mediaItemDetail.mDateTaken = modifiedSecond * 1000;
                } else if (mediaItemDetail.mFrom == 2) {
                    appendFileTimeInfo(mediaItemDetail);
                    return 0;
                }
            }
        }

        return mediaItemDetail.mDateTaken;
    }

    public static boolean validateMillisTime(long millisTime) {
        return TimeUtils.validateMillisTime(millisTime);
    }

    public static boolean validateSecondTime(long secondTime) {
        return TimeUtils.validateSecondTime(secondTime);
    }

    /**
     * Both bounds are exclusive, so a name-derived time exactly equal to NORMAL_MIN_DATETAKEN is
     * rejected.
     */
    public static boolean validateMillisTimeWhenFromName(long millisTime) {
        return millisTime > NORMAL_MIN_DATETAKEN && millisTime < 2522880000000L;
    }

}
