/*
 * Represents one image object on a device attached over MTP as a media item. The constructor asks
 * the MtpContext's client for the object's info and passes it to updateContent, which copies name,
 * size, dimensions and dates into the item. Full bytes and the thumbnail are fetched from the
 * device on each call. mediaImport hands the stored info to MtpContext.copyFile and raises the
 * importing flag while it runs.
 */
package com.oplus.gallery.business_lib.model.data.base.item;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.mtp.MtpObjectInfo;

import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.mtp.MtpContext;

/**
 * A picture on a camera or phone attached over MTP: read from the device, imported on request.
 */
public class MtpItem extends MediaItem {
    /**
     * Divisor that turns the device's millisecond modification date into the seconds kept in
     * mDateModifiedInSec.
     */
    private static final int MS_PER_SECOND = 1000;
    private static final long SUPPORT_IMPORT = 0x800L;

    private final int mDeviceId;
    private final int mObjectId;
    private final MtpContext mMtpContext;
    /**
     * Null until the first non-null info arrives; updateContent ignores null, so once set it is
     * never cleared.
     */
    private MtpObjectInfo mObjectInfo;
    /**
     * Raised only while mediaImport's copy runs; volatile so that isImporting sees the current
     * value from other threads.
     */
    private volatile boolean mImporting;

    public MtpItem(Path path, Context application, int deviceId, int objectId, MtpContext mtpContext) {
        super(MediaObject.nextVersionNumber());
        mApplication = application;
        mDeviceId = deviceId;
        mObjectId = objectId;
        mMtpContext = mtpContext;
        mMediaType = MEDIA_TYPE_IMAGE;
        mMimeType = "image/jpeg";
        setPath(path);
        // If the client returns null, the item stays unloaded: isLoaded is false, getImageData
        // returns null and mediaImport returns false.
        updateContent(mtpContext.getMtpClient().getObjectInfo(getDeviceName(), objectId));
    }

    private String getDeviceName() {
        return UsbDevice.getDeviceName(mDeviceId);
    }

    /**
     * Takes the object's latest info; a changed object gets a new data version.
     */
    public void updateContent(MtpObjectInfo info) {
        if (info == null) {
            return;
        }
        // The first info always counts as a change; after that only a new modification date or
        // compressed size does, so a renamed object keeps its data version.
        boolean changed = (mObjectInfo == null) || (mObjectInfo.getDateModified() != info.getDateModified())
                || (mObjectInfo.getCompressedSize() != info.getCompressedSize());
        mObjectInfo = info;
        mCaption = info.getName();
        mFileSize = info.getCompressedSizeLong();
        mWidth = info.getImagePixWidth();
        mHeight = info.getImagePixHeight();
        mDateTakenInMs = info.getDateCreated();
        // Integer division turns milliseconds into seconds, e.g. 5999 gives 5; the creation date
        // above is kept unconverted.
        mDateModifiedInSec = info.getDateModified() / MS_PER_SECOND;
        if (changed) {
            mDataVersion = MediaObject.nextVersionNumber();
        }
    }

    /**
     * The whole file, read from the device.
     */
    public byte[] getImageData() {
        return (mObjectInfo == null) ? null
                : mMtpContext.getMtpClient().getObject(getDeviceName(), mObjectId, mObjectInfo.getCompressedSize());
    }

    /**
     * The thumbnail the device keeps for the object.
     */
    public byte[] getThumbnailData() {
        return mMtpContext.getMtpClient().getThumbnail(getDeviceName(), mObjectId);
    }

    public boolean isImporting() {
        return mImporting;
    }

    @Override
    public boolean mediaImport(ImportPosition position) {
        if (mObjectInfo == null) {
            return false;
        }
        mImporting = true;
        try {
            return mMtpContext.copyFile(getDeviceName(), mObjectInfo);
        } finally {
            mImporting = false;
        }
    }

    /**
     * The item has no local file; its path stands for it.
     */
    @Override
    public String getFilePath() {
        return String.valueOf(mPath);
    }

    @Override
    public long getSupportedOperations() {
        return SUPPORT_IMPORT;
    }

    @Override
    public boolean isLoaded() {
        return mObjectInfo != null;
    }

    @Override
    public boolean isCloudFileExist() {
        return false;
    }

    @Override
    public boolean isLocalFileExist() {
        return false;
    }
}
