/*
 * Lists the connected MTP devices as a set of MtpAlbum children, one per device. When dirty,
 * reload() cancels any running task and starts LoadDevicesJob on the IO dispatcher. That job
 * resolves each device's album through DataManager, subscribes this set to its changes, names it
 * once from the device info and sorts the albums by name. onFutureDone accepts only the current
 * task's result, stores it in mPendingSets, clears mLoading2 and posts a runnable to the main
 * thread. The next reload() publishes the list and reloads each album; while no load is pending,
 * reload() instead folds the children's versions into the set's own.
 */
package com.oplus.gallery.business_lib.model.data.mtp.set;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.mtp.MtpDevice;
import android.mtp.MtpDeviceInfo;
import android.os.Handler;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.BusinessActionRunnable;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.set.ContentListener;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbumSet;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils;
import com.oplus.gallery.business_lib.model.data.mtp.MtpContext;
import com.oplus.gallery.foundation.taskscheduling.ext.CoroutineScopeExtKt;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.thread.Future;
import com.oplus.gallery.standard_lib.thread.FutureListener;
import com.oplus.gallery.standard_lib.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

public class MtpAlbumSet extends MediaAlbumSet implements FutureListener<List<MediaSet>>, ContentListener {
    public final String mTitle;
    public List<MediaSet> mAlbums = new ArrayList<>();
    public Deferred<List<MediaSet>> mLoadTask;
    public final MtpContext mMtpContext;
    public final Handler mMainHandler;
    /**
     * Hand-off from a finished device load to the next reload(); non-null means unpublished
     * albums.
     */
    public List<MediaSet> mPendingSets;
    /**
     * True from the start of a load until the current task completes; while set, reload() does not
     * reload the existing albums.
     */
    public boolean mLoading2;

    public class LoadDevicesJob implements ThreadPool.Job {
        @Override
        public Object run(ThreadPool.JobContext jobContext) {
            ArrayList<MediaSet> albums = new ArrayList<>();
            List<MtpDevice> devices = mMtpContext.getMtpClient().getDeviceList();
            for (MtpDevice device : devices) {
                int deviceId = device.getDeviceId();
                MtpAlbum album = (MtpAlbum) DataManager.getMediaObject(
                        SourceConstants.Mtp.PATH_ALBUM_ALL_ANY.getChild(deviceId));
                if (album != null) {
                    // Lets a child album's content change reach onContentDirty and so this set's
                    // listeners.
                    album.registerContentListener(MtpAlbumSet.this);
                    // Naming happens only while the album has no name; a cached album keeps its
                    // name across later loads.
                    if (album.getName() == null) {
                        album.updateDeviceName(UsbDevice.getDeviceName(deviceId));
                        MtpDeviceInfo info = device.getDeviceInfo();
                        // A device without info gets an empty name; otherwise the name is built
                        // from the trimmed manufacturer and model strings.
                        String name = info == null ? "" : CommonMathUtils.concat3(
                                info.getManufacturer().trim(), " ", info.getModel().trim());
                        album.updateName(name);
                    }
                    albums.add(album);
                }
            }
            // Sorting by name keeps index order stable for getSubMediaSet.
            Collections.sort(albums, MediaSetUtils.NAME_COMPARATOR);
            return albums;
        }
    }

    public MtpAlbumSet(Path path, Context context, MtpContext mtpContext) {
        super(MediaObject.nextVersionNumber());
        mApplication = context;
        mMtpContext = mtpContext;
        mTitle = mApplication.getResources().getString(R.string.model_set_label_mtp_devices);
        mMainHandler = new Handler(mApplication.getMainLooper());
        setPath(path);
        registerNotifier(MtpContext.MTP_URI);
    }

    @Override
    public String getName() {
        return mTitle;
    }

    @Override
    public MediaSet getSubMediaSet(int index) {
        // An index at or past the end returns null instead of throwing.
        return index < mAlbums.size() ? mAlbums.get(index) : null;
    }

    @Override
    public int getSubMediaSetCount() {
        return mAlbums.size();
    }

    @NotNull
    @Override
    public String getTag() {
        return "MtpDeviceSet";
    }

    @Override
    public void onContentDirty() {
        notifyContentChanged();
    }

    @Override
    public synchronized void onFutureDone(Future<List<MediaSet>> future) {
        // Results of tasks replaced by a later reload() are dropped; mLoading2 then stays set
        // until the current task reports.
        if (future.getJob() != mLoadTask) {
            GLog.e("MtpDeviceSet", "onFutureDone ! mLoadTask="
                    + mLoadTask + " future.getJob()=" + future.getJob());
            return;
        }
        mPendingSets = future.get();
        mLoading2 = false;
        if (mPendingSets == null) {
            mPendingSets = new ArrayList<>();
        }
        // Publication itself waits for the next reload(); this only posts a runnable for the set
        // to the main thread.
        mMainHandler.post(new BusinessActionRunnable(this, 17));
    }

    @Override
    public synchronized long reload() {
        if (isDirty()) {
            if (mLoadTask != null) {
                mLoadTask.cancel(null);
            }
            mLoading2 = true;
            mLoadTask = CoroutineScopeExtKt.async(AppScope.INSTANCE, Dispatchers.getIO(),
                    CoroutineStart.DEFAULT, new LoadDevicesJob(), this);
        }
        // Newly loaded albums are each reloaded once so they can start their own listings, and the
        // set's version is bumped unconditionally.
        if (mPendingSets != null) {
            mAlbums = mPendingSets;
            mPendingSets = null;
            for (MediaSet album : mAlbums) {
                album.reload();
            }
            mDataVersion = MediaObject.nextVersionNumber();
        } else if (!mLoading2) {
            long dataVersion = mDataVersion;
            for (MediaSet album : mAlbums) {
                long version = album.reload();
                dataVersion = Math.max(version, dataVersion);
            }
            if (dataVersion > mDataVersion) {
                mDataVersion = MediaObject.nextVersionNumber();
            }
        }
        return mDataVersion;
    }

    @Override
    public List<MediaSet> getSubMediaSet(int start, int count) {
        int totalCount = mAlbums.size();
        // The range must lie fully inside the list, e.g. start 0 with count 3 over 2 albums
        // returns null, not a partial list; count 0 also returns null.
        if (start < 0 || count < 1 || start + count > totalCount) {
            TextFormatter.logWarnConcat("getSubMediaSet exception, start:",
                    start, "count:", count, "MtpDeviceSet");
            return null;
        }
        // Copies the range so the caller's list is unaffected when reload() later replaces
        // mAlbums.
        return new ArrayList<>(mAlbums.subList(start, start + count));
    }
}
