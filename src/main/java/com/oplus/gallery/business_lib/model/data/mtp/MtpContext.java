/*
 * Connects the MTP client to the gallery and copies device objects into the Imported folder under
 * the public DCIM directory. The constructor registers this object as the client's listener, and
 * each device that comes or goes fires a change notification on MTP_URI. Every copy goes through
 * copyTo, which makes the folder, rewrites the object name and asks the client to import the
 * object. Single-file copies are scanned one by one, while album copies are scanned in one batch
 * at the end.
 */
package com.oplus.gallery.business_lib.model.data.mtp;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.mtp.MtpObjectInfo;
import android.net.Uri;
import android.os.Environment;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the MTP albums share: the client, the uri their notifiers watch (changed whenever a device
 * comes or goes) and the import of objects into DCIM/Imported.
 */
public class MtpContext implements MtpClient.Listener {
    private static final String TAG = "MtpContext";
    private static final String IMPORTED_DIR = "Imported";

    public static final Uri MTP_URI = Uri.parse("mtp://mtp.devices");

    private final Context mContext;
    private final MtpClient mMtpClient;

    public MtpContext(Context context) {
        // The application context is kept, so this long-lived object does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
        mMtpClient = new MtpClient(mContext);
        mMtpClient.addListener(this);
    }

    public MtpClient getMtpClient() {
        return mMtpClient;
    }

    @Override
    public void deviceAdded() {
        mContext.getContentResolver().notifyChange(MTP_URI, null);
    }

    @Override
    public void deviceRemoved() {
        mContext.getContentResolver().notifyChange(MTP_URI, null);
    }

    private static File importRoot() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), IMPORTED_DIR);
    }

    /**
     * Copies one object into DCIM/Imported and has it scanned.
     */
    public boolean copyFile(String deviceName, MtpObjectInfo info) {
        File dir = importRoot();
        return copyTo(deviceName, info, dir) != null;
    }

    /**
     * Copies the album's objects into DCIM/Imported/[albumName]; true only if every one was copied.
     */
    public boolean copyAlbum(String deviceName, String albumName, List<MtpObjectInfo> objects) {
        File dir = new File(importRoot(), (albumName == null) ? "" : albumName.replace('/', '_'));
        List<String> copied = new ArrayList<>();
        // Every object is tried even after a failure, and the paths that did copy are scanned
        // together; an empty object list returns true without scanning.
        boolean allCopied = true;
        for (MtpObjectInfo info : objects) {
            String path = copyTo(deviceName, info, dir);
            if (path == null) {
                allCopied = false;
            } else {
                copied.add(path);
            }
        }
        if (!copied.isEmpty()) {
            MediaScannerConnection.scanFile(mContext, copied.toArray(new String[0]), null, null);
        }
        return allCopied;
    }

    private String copyTo(String deviceName, MtpObjectInfo info, File dir) {
        // An existing folder is reused; the copy fails only when the folder is missing and cannot
        // be created.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            GLog.w(TAG, "copyTo, can't make " + dir);
            return null;
        }
        // Slashes and the names "." and ".." are rewritten so the name stays one entry inside dir,
        // e.g. "a/b.jpg" becomes "a_b.jpg" and ".." becomes "__".
        String name = info.getName().replace('/', '_');
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        String destPath = new File(dir, name).getAbsolutePath();
        if (!mMtpClient.importFile(deviceName, info.getObjectHandle(), destPath)) {
            GLog.w(TAG, "copyTo, import failed: " + info.getName());
            return null;
        }
        // Only copies into the import root itself are scanned here; copyAlbum scans its subfolder
        // copies in one batch instead.
        if (dir.equals(importRoot())) {
            MediaScannerConnection.scanFile(mContext, new String[]{destPath}, null, null);
        }
        return destPath;
    }
}
