package com.oplus.gallery.framework.abilities.ocloudsync.utils;

import android.media.ExifInterface;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.oplus.aiunit.vision.ExifSaveLogSupplier;
import com.oplus.aiunit.vision.ExifTagLogSupplier;
import com.oplus.aiunit.vision.FileTextUtils;
import com.oplus.aiunit.vision.GlobalIdLogSupplier;
import com.oplus.gallery.foundation.codec.supertext.SuperTextCodecFactory;
import com.oplus.gallery.foundation.exif.oplus.OplusExifInterface;
import com.oplus.gallery.foundation.exif.oplus.OplusExifTag;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.geo.GPS;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.framework.abilities.basecloudability.db.MediaDataScanner;
import com.oplus.gallery.framework.abilities.basecloudability.utils.SyncLimit;
import com.oplus.gallery.framework.abilities.groupphoto.IGroupPhotoAbility;
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile;
import com.oplus.gallery.framework.abilities.portraitblur.IPortraitBlurAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.app.AppConstants;
import com.oplus.gallery.standard_lib.codec.yuv.common.YuvUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileUtil {

    public static String buildOplusTagString(ImageFile imageFile) {
        return FileTextUtils.newLogBuilder("Oplus_").append(imageFile.getMTagFlags()).toString();
    }

    public static void modifyFileTime(String data, long j) {
        FileOperationUtils.modifyFileTime(data, j);
        MediaDataScanner.getInstance().add(data);
    }

    public static boolean copyReWriteExifByImage(ImageFile imageFile, String tempFileSrc, boolean z) {
        boolean z2 = GProperty.DEBUG_CLOUD_METADATA_SYNC;
        if (z2) {
            GLog.v("CloudFileUtil", FileTextUtils.newLogBuilder("copyReWriteExifByImage, mediaId=").append(imageFile.mMediaId).append(" globalId=").append(imageFile.mGlobalId).toString());
        }
        if (TextUtils.isEmpty(tempFileSrc) || (z && !MimeTypeUtils.isJpeg(imageFile.mMimeType))) {
            return false;
        }
        boolean zFileExists = FileTextUtils.fileExists(tempFileSrc);
        if (!zFileExists) {
            return zFileExists;
        }
        double[] dArr = {imageFile.mLatitude, imageFile.mLongitude};
        long j = imageFile.mDateTaken;
        int orientationValueForRotation = AppConstants.Degree.getOrientationValueForRotation(imageFile.mOrientation);
        String string = FileTextUtils.newLogBuilder("Oplus_").append(imageFile.getMTagFlags()).toString();
        if (z2) {
            GLog.v("CloudFileUtil", FileTextUtils.newLogBuilder("copyReWriteExifByImage, , parseLatlng ").append(!GPS.isLatLngInvalid(dArr)).append(", orientation=").append(orientationValueForRotation).append(", imageFile.orientation=").append(imageFile.mOrientation).toString());
            GLog.v("CloudFileUtil", "copyReWriteExifByImage, dateTaken=" + j + ", userComment=" + string);
        }
        String str = imageFile.mGlobalId;
        try {
            ExifInterface exifInterface = new ExifInterface(tempFileSrc);
            GLog.d("CloudFileUtil", null, new ExifSaveLogSupplier(str, j, dArr, orientationValueForRotation));
            if (j <= 0 && !TextUtils.isEmpty(str)) {
                j = LocalSyncDataVisitor.INSTANCE.getDateTakenByGid(str);
                GLog.d("CloudFileUtil", null, new GlobalIdLogSupplier(str, 5));
            }
            if (j <= 0) {
                j = new File(tempFileSrc).lastModified();
            }
            String string2 = String.format(Locale.US, "%03d", j % 1000);
            String localTimeZone = TimeUtils.getLocalTimeZone();
            exifInterface.setAttribute("UserComment", buildUserComment(string, str));
            Date date = new Date(j);
            String str2 = TimeUtils.getDateFormat("yyyy:MM:dd HH:mm:ss", null).format(date);
            exifInterface.setAttribute("DateTimeDigitized", str2);
            exifInterface.setAttribute("DateTime", str2);
            exifInterface.setAttribute("SubSecTime", string2);
            exifInterface.setAttribute("OffsetTime", localTimeZone);
            exifInterface.setAttribute("DateTimeOriginal", str2);
            exifInterface.setAttribute("OffsetTimeOriginal", localTimeZone);
            exifInterface.setAttribute("SubSecTimeOriginal", string2);
            if (!GPS.isLatLngInvalid(dArr)) {
                exifInterface.setAttribute("GPSDateStamp", TimeUtils.getDateFormat("yyyy:MM:dd", null).format(date));
                exifInterface.setAttribute("GPSTimeStamp", TimeUtils.getDateFormat("HH:mm:ss", null).format(date));
                exifInterface.setAttribute("GPSLatitude", GPS.convert(dArr[0]));
                exifInterface.setAttribute("GPSLatitudeRef", GPS.latitudeRef(dArr[0]));
                exifInterface.setAttribute("GPSLongitude", GPS.convert(dArr[1]));
                exifInterface.setAttribute("GPSLongitudeRef", GPS.longitudeRef(dArr[1]));
            }
            exifInterface.setAttribute("Orientation", String.valueOf(orientationValueForRotation));
            exifInterface.saveAttributes();
            zFileExists = true;
        } catch (FileNotFoundException e) {
            GLog.e("CloudFileUtil", "saveByAndroidExif, not found. e=" + e);
            zFileExists = false;
        } catch (IOException e2) {
            GLog.e("CloudFileUtil", "saveByAndroidExif, get attr failed. e=" + e2);
            zFileExists = false;
        } catch (Exception e3) {
            GLog.e("CloudFileUtil", "saveByAndroidExif, err cannot set exif", e3);
            zFileExists = false;
        }
        if (zFileExists) {
            modifyFileTime(tempFileSrc, imageFile.mDateModify);
        }
        File file = new File(tempFileSrc);
        if (file.length() == 0) {
            GLog.w("CloudFileUtil", "copyReWriteExifByImage, File corrupted");
        }
        return zFileExists;
    }

    /**
     * The user comment is the tag text, a NUL character and a JSON object that carries the global id.
     */
    public static String buildUserComment(String str, String globalId) {
        int indexOf = !TextUtils.isEmpty(str) ? str.indexOf("\u0000") : -1;
        String strSubstring = null;
        if (indexOf > -1) {
            strSubstring = str.substring(indexOf + 1);
            str = str.substring(0, indexOf);
        }
        JSONObject jSONObject = null;
        try {
            if (!TextUtils.isEmpty(strSubstring)) {
                jSONObject = new JSONObject(strSubstring);
            }
        } catch (JSONException e) {
            GLog.e("CloudFileUtil", "generateUserCommentString, e1=" + e);
        }
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        try {
            jSONObject.put("thumb_globalid", globalId);
        } catch (JSONException e2) {
            GLog.e("CloudFileUtil", "generateUserCommentString, e2=" + e2);
        }
        str = str + "\u0000" + jSONObject;
        if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
            GLog.v("CloudFileUtil", "generateUserCommentString, result=" + str);
        }
        return str;
    }

    public static boolean isYuvFormat(ImageFile imageFile) {
        if (!FeatureUtils.isSupport10Bit() || !MimeTypeUtils.isHeifOrHeic(imageFile.mMimeType)) {
            return false;
        }
        if (imageFile.isAlreadyParseFile) {
            return imageFile.is10Bit;
        }
        boolean zMatch = false;
        ParcelFileDescriptor parcelFileDescriptorOpenFile = null;
        try {
            try {
                parcelFileDescriptorOpenFile = FileAccessManager.getInstance().openFile(ContextGetter.context, new OpenFileRequest.Builder().setMediaId(imageFile.mMediaId).setImage(Boolean.TRUE).setFile(imageFile.mData).builder());
                if (parcelFileDescriptorOpenFile != null) {
                    zMatch = 1 == YuvUtils.getYuvFormat(parcelFileDescriptorOpenFile.getFileDescriptor());
                }
                return zMatch;
            } catch (FileNotFoundException e) {
                GLog.e("CloudFileUtil", "isYuvFormat, not found. e=" + e);
                return false;
            }
        } finally {
            IOUtils.closeQuietly(parcelFileDescriptorOpenFile);
        }
    }

    public static boolean copyReWriteExif(ImageFile imageFile, String tempFileSrc, boolean z) {
        String strBuildOplusTagString = null;
        String str = imageFile.mData;
        String str2 = imageFile.mGlobalId;
        long j = imageFile.mDateModify;
        if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
            GLog.v("CloudFileUtil", "copyReWriteExif, globalId=" + str2);
        }
        if ((z && !imageFile.isSupportExif()) || TextUtils.isEmpty(str) || TextUtils.isEmpty(tempFileSrc) || !FileTextUtils.fileExists(str) || !FileTextUtils.fileExists(tempFileSrc)) {
            return false;
        }
        InputStream inputStreamOpenInputStream = null;
        ExifInterface exifInterface = null;
        try {
            OpenFileRequest openFileRequestBuilder = new OpenFileRequest.Builder().setImage(imageFile.mMediaType).setFile(str).builder();
            inputStreamOpenInputStream = FileAccessManager.getInstance().getInputStream(ContextGetter.context, openFileRequestBuilder);
            exifInterface = new ExifInterface(inputStreamOpenInputStream);
            strBuildOplusTagString = buildOplusTagString(imageFile);
        } catch (FileNotFoundException e) {
            GLog.e("CloudFileUtil", "copyReWriteExif, not found. e=" + e);
        } catch (IOException e2) {
            GLog.e("CloudFileUtil", "copyReWriteExif, get attr failed. e=" + e2);
        } catch (Exception e3) {
            GLog.e("CloudFileUtil", "copyReWriteExif, err cannot set exif", e3);
        } finally {
            IOUtils.closeQuietly(inputStreamOpenInputStream);
        }
        if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
            GLog.v("CloudFileUtil", "copyReWriteExif, exifTagValue = " + strBuildOplusTagString);
        }
        try {
            ExifInterface exifInterface3 = new ExifInterface(tempFileSrc);
            GLog.d("CloudFileUtil", null, new ExifTagLogSupplier(str2, strBuildOplusTagString, 1));
            exifInterface3.setAttribute("UserComment", buildUserComment(strBuildOplusTagString, str2));
            if (exifInterface != null) {
                exifInterface3.setAttribute("DateTimeDigitized", exifInterface.getAttribute("DateTimeDigitized"));
                exifInterface3.setAttribute("DateTime", exifInterface.getAttribute("DateTime"));
                exifInterface3.setAttribute("SubSecTime", exifInterface.getAttribute("SubSecTime"));
                exifInterface3.setAttribute("OffsetTime", exifInterface.getAttribute("OffsetTime"));
                exifInterface3.setAttribute("DateTimeOriginal", exifInterface.getAttribute("DateTimeOriginal"));
                exifInterface3.setAttribute("OffsetTimeOriginal", exifInterface.getAttribute("OffsetTimeOriginal"));
                exifInterface3.setAttribute("SubSecTimeOriginal", exifInterface.getAttribute("SubSecTimeOriginal"));
                exifInterface3.setAttribute("GPSDateStamp", exifInterface.getAttribute("GPSDateStamp"));
                exifInterface3.setAttribute("GPSTimeStamp", exifInterface.getAttribute("GPSTimeStamp"));
                exifInterface3.setAttribute("GPSLatitude", exifInterface.getAttribute("GPSLatitude"));
                exifInterface3.setAttribute("GPSLatitudeRef", exifInterface.getAttribute("GPSLatitudeRef"));
                exifInterface3.setAttribute("GPSLongitude", exifInterface.getAttribute("GPSLongitude"));
                exifInterface3.setAttribute("GPSLongitudeRef", exifInterface.getAttribute("GPSLongitudeRef"));
                exifInterface3.setAttribute("Orientation", exifInterface.getAttribute("Orientation"));
            }
            exifInterface3.saveAttributes();
            z = true;
        } catch (FileNotFoundException e4) {
            GLog.e("CloudFileUtil", "saveByAndroidExif, not found. e=" + e4);
            z = false;
        } catch (IOException e5) {
            GLog.e("CloudFileUtil", "saveByAndroidExif, get attr failed. e=" + e5);
            z = false;
        } catch (Exception e6) {
            GLog.e("CloudFileUtil", "saveByAndroidExif, err cannot set exif", e6);
            z = false;
        }
        if (z) {
            modifyFileTime(tempFileSrc, j);
        }
        File file = new File(tempFileSrc);
        if (file.length() == 0) {
            GLog.w("CloudFileUtil", "copyReWriteExif, File corrupted");
        }
        return z;
    }

    public static String getFileGlobalId(String filePath, int i) {
        if (!TextUtils.isEmpty(filePath) && FileTextUtils.fileExists(filePath)) {
            String globalId = null;
            InputStream inputStreamOpenInputStream = null;
            try {
                OpenFileRequest openFileRequestBuilder = new OpenFileRequest.Builder().setFile(filePath).setMediaId(i > 0 ? String.valueOf(i) : null).setImage(Boolean.TRUE).builder();
                inputStreamOpenInputStream = FileAccessManager.getInstance().getInputStream(ContextGetter.context, openFileRequestBuilder);
                OplusExifInterface oplusExifInterface = new OplusExifInterface();
                oplusExifInterface.readExif(inputStreamOpenInputStream);
                OplusExifTag tag = oplusExifInterface.getTag(OplusExifInterface.TAG_USER_COMMENT);
                if (tag != null) {
                    String valueAsString = tag.getValueAsString();
                    if (!TextUtils.isEmpty(valueAsString) && valueAsString.contains("thumb_globalid")) {
                        String strSubstring = valueAsString.substring(valueAsString.indexOf("\u0000") + 1);
                        globalId = new JSONObject(strSubstring).get("thumb_globalid").toString();
                    }
                }
            } catch (FileNotFoundException e2) {
                GLog.e("CloudFileUtil", "getFileGlobalId, not found. e=" + e2);
            } catch (IOException | JSONException e3) {
                GLog.e("CloudFileUtil", "getFileGlobalId, get gid failed. e=" + e3);
            } catch (Exception e) {
                GLog.e("CloudFileUtil", "getFileGlobalId, err cannot set exif", e);
            } finally {
                IOUtils.closeQuietly(inputStreamOpenInputStream);
            }
            if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                GLog.v("CloudFileUtil", "getFileGlobalId, globalId=" + globalId);
            }
            return globalId;
        }
        return null;
    }

    public static boolean isEditableAndNotSlimming(ImageFile imageFile) {
        boolean groupPhotoFlag;
        if (imageFile == null) {
            GLog.w("CloudFileUtil", "isEditableAndNotSlimming, imageFile is null");
            return false;
        }
        if (imageFile.isAlreadyParseFile) {
            int mTagFlags = imageFile.getMTagFlags();
            groupPhotoFlag = mTagFlags != -1 && (mTagFlags & 65536) == 65536;
        } else {
            IPortraitBlurAbility iPortraitBlurAbility = ((GalleryApplication) ContextGetter.context).getAppAbility(IPortraitBlurAbility.class);
            if (iPortraitBlurAbility == null) {
                GLog.w("CloudFileUtil", "isPortraitBlurPhoto, configAbility is null, return false");
                groupPhotoFlag = false;
            } else {
                Boolean boolIsPortraitBlurPhoto = iPortraitBlurAbility.isPortraitBlurPhoto(imageFile.mMediaId, imageFile.getMTagFlags(), imageFile.isImage());
                IOUtils.closeQuietly(iPortraitBlurAbility);
                groupPhotoFlag = boolIsPortraitBlurPhoto != null && boolIsPortraitBlurPhoto.booleanValue();
            }
        }
        if (!groupPhotoFlag) {
            int mTagFlags2;
            if (imageFile.isAlreadyParseFile && (mTagFlags2 = imageFile.getMTagFlags()) != -1 && (4096 & mTagFlags2) == 4096) {
                groupPhotoFlag = true;
            } else {
                groupPhotoFlag = SuperTextCodecFactory.create(imageFile.mData, imageFile.mMediaId, !imageFile.isAlreadyParseFile).isExtendedFile();
            }
            if (!groupPhotoFlag) {
                if (imageFile.isAlreadyParseFile) {
                    int mTagFlags3 = imageFile.getMTagFlags();
                    groupPhotoFlag = mTagFlags3 != -1 && (4194304 & mTagFlags3) == 4194304;
                } else {
                    IGroupPhotoAbility iGroupPhotoAbility = ((GalleryApplication) ContextGetter.context).getAppAbility(IGroupPhotoAbility.class);
                    if (iGroupPhotoAbility == null) {
                        GLog.w("CloudFileUtil", "<isGroupPhoto>, configAbility is null, return false");
                    } else {
                        groupPhotoFlag = iGroupPhotoAbility.isGroupPhoto(imageFile.mMediaId, imageFile.getMTagFlags(), imageFile.isImage());
                        IOUtils.closeQuietly(iGroupPhotoAbility);
                    }
                }
                if (!groupPhotoFlag) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean hasEnoughStorageSpaceForDownload(long j) {
        return StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, j + SyncLimit.INSTANCE.getSTORAGE_DOWNLOAD());
    }
}
