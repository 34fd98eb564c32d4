/*
 * Builds location titles for timeline groups and caches them by group index. Each group gets a
 * MapTitle that is queued on a TimelineMapDecoder. The decoder's worker runs it: it gathers the
 * geo positions of local images, merges them into address entries, and either publishes titles or
 * hands positions it could not resolve to LocationGeocoder. Callers get results through their
 * LocationListener and through one shared Location.StateListener. resume must start the worker
 * before any queued title is processed, and pause stops the worker.
 */
package com.oplus.gallery.business_lib.timeline.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.MultiComparator;
import com.oplus.aiunit.vision.PhotoTaskFunction;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType;
import com.oplus.gallery.business_lib.model.data.location.LocationManager;
import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress;
import com.oplus.gallery.business_lib.model.data.location.api.Location;
import com.oplus.gallery.business_lib.model.data.location.api.LocationGeocoder;
import com.oplus.gallery.business_lib.model.data.location.api.MultiLocation;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimelineMapTitleMaker {
    private static final String TAG = "TimelineMapTitleMaker";

    /**
     * Group index to MapTitle; read and written only while holding this instance's monitor.
     */
    public final HashMap<Integer, MapTitle> titleCache = new HashMap<>();

    public final TimelineMapDecoder decoder;

    /**
     * When non-empty, only images whose id appears in this string as a whole digit token add
     * positions; see containsId.
     */
    public final String filterIds;

    /**
     * Shared by every MapTitle and notified after each of their state updates.
     */
    public Location.StateListener stateListener;

    public TimelineMapTitleMaker(TimeNodeType timeNodeType, String filterIds) {
        GLog.v(TAG, "TimelineMapTitleMaker");
        this.decoder = new TimelineMapDecoder(timeNodeType);
        this.filterIds = filterIds;
    }

    /**
     * On a cache hit, returns the cached title and at once replays its current titles and latest
     * address to the given listener, without making it the title's listener. On a miss, a title is
     * created, cached, bound to the listener and queued, but only when the list is non-empty and
     * autoAdd is true. Otherwise the result is null.
     */
    public final synchronized MapTitle obtainMapTitle(TimeNodeType type, int index,
                                                      List<MediaItem> mediaItemList, boolean autoAdd,
                                                      LocationListener listener) {
        MapTitle mapTitle = null;
        if (titleCache.containsKey(index)) {
            mapTitle = titleCache.get(index);
            if (listener != null) {
                // Runs on the caller's thread; locationTitles may still be null if the worker has
                // not finished this title.
                listener.onLocationChanged(mapTitle.locationTitles, mapTitle.getLatestAddress());
            }
        } else if (mediaItemList != null && !mediaItemList.isEmpty() && autoAdd) {
            mapTitle = new MapTitle(type, mediaItemList);
            // loadManual below replaces this value with 6 once the title is queued.
            mapTitle.mState = -1;
            titleCache.put(index, mapTitle);
            mapTitle.setMapTitleListener(listener);
            if (mapTitle.mState == -1 || mapTitle.mState == 5) {
                // Taken under mLocationLock because run on the worker reads and fills mAddressList
                // while holding that lock.
                synchronized (mapTitle.mLocationLock) {
                    mapTitle.mAddressList.clear();
                }
                mapTitle.loadManual();
            }
        }
        return mapTitle;
    }

    /**
     * Removes every cached title from the geocoder, empties the cache and drops all queued tasks.
     * A task the worker has already popped still runs.
     */
    public synchronized void clearCache() {
        GLog.d(TAG, "clearCache.");
        for (MapTitle mapTitle : titleCache.values()) {
            LocationGeocoder.getInstance().remove(mapTitle);
        }
        titleCache.clear();
        // Same order as DecodeThread.run and loadManual, decoder first and queue second, so the
        // threads cannot deadlock on these two locks.
        TimelineMapDecoder mapDecoder = this.decoder;
        synchronized (mapDecoder) {
            synchronized (mapDecoder.queue) {
                mapDecoder.queue.pending.clear();
                mapDecoder.queue.head = null;
            }
        }
    }

    /**
     * Returns the loaded location titles of a group.
     *
     * @param type  The type of timeline
     * @param index The index of group
     * @return The loaded location titles, or an empty list if nothing is cached
     */
    public List<String> getLocationList(TimeNodeType type, int index) {
        // autoAdd is false, so this only reads the cache: it never creates or queues a title. With
        // nothing cached for the index, the result is an empty list.
        MapTitle mapTitle = obtainMapTitle(type, index, null, false, null);
        if (mapTitle != null) {
            return mapTitle.locationTitles;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Try to load address asynchronously.
     *
     * @param timeNodeType  The type of timeline
     * @param index         The index of group
     * @param mediaItemList The media items of the group
     * @param listener      Used to return the loading address
     */
    public void loadLocationList(TimeNodeType timeNodeType, int index, List<MediaItem> mediaItemList,
                                 LocationListener listener) {
        // Queues work only on the first request for an index; later calls just replay what is
        // cached.
        obtainMapTitle(timeNodeType, index, mediaItemList, true, listener);
    }

    /**
     * Recycles only titles in state 2, the state lookupPositions sets before handing them to the
     * geocoder. recycle moves them to state 5, so resume queues them again. Titles in other states
     * keep their results.
     */
    public void pause() {
        GLog.d(TAG, "pause: is called");
        synchronized (this) {
            for (Map.Entry<Integer, MapTitle> entry : titleCache.entrySet()) {
                MapTitle mapTitle = entry.getValue();
                LocationGeocoder.getInstance().remove(mapTitle);
                if (mapTitle != null && mapTitle.mState == 2) {
                    mapTitle.recycle();
                }
            }
        }

        TimelineMapDecoder mapDecoder = this.decoder;
        TimelineMapDecoder.DecodeThread decodeThread = mapDecoder.worker;
        if (decodeThread != null) {
            // quit is set before notifyAll, so a worker waiting on an empty queue wakes, sees quit
            // and leaves its loop. A task that is already running finishes first.
            decodeThread.quit = true;
            synchronized (mapDecoder) {
                mapDecoder.notifyAll();
            }
            // The old thread is not joined; clearing the field lets the next resume start a new
            // one.
            mapDecoder.worker = null;
        }
    }

    /**
     * Unlike pause, this recycles every title whatever its state and empties the cache. It then
     * clears the timeline tasks that run submits to the media DB sync manager.
     */
    public synchronized void recycleAll() {
        for (Map.Entry<Integer, MapTitle> entry : titleCache.entrySet()) {
            MapTitle address = entry.getValue();
            LocationGeocoder.getInstance().remove(address);
            if (address != null) {
                address.recycle();
            }
        }
        titleCache.clear();
        ApiDmManager.getMediaDBSyncDM().clearAllTimeLineTasks();
    }

    /**
     * Queues every title in state 5 again (the state recycle sets), then starts a worker if none
     * exists. Until a worker is running, loadManual's notify reaches no one and queued titles
     * wait.
     */
    public void resume() {
        GLog.d(TAG, "resume: is called");
        LocationGeocoder.getInstance().resume();
        synchronized (this) {
            for (MapTitle mapTitle : titleCache.values()) {
                if (mapTitle != null && mapTitle.mState == 5) {
                    mapTitle.loadManual();
                }
            }
        }

        TimelineMapDecoder mapDecoder = this.decoder;
        if (mapDecoder.worker == null) {
            mapDecoder.worker = mapDecoder.new DecodeThread();
            // Produces a name such as "TimelineMapDecoder_" followed by the node type's string
            // form.
            mapDecoder.worker.setName(new StringBuilder("TimelineMapDecoder_").append(mapDecoder.timeNodeType).toString());
            mapDecoder.worker.start();
        }
    }

    public void setStateListener(Location.StateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Splits on runs of non-digits, so only whole ids match. With ids "12,345", id "34" gives
     * tokens "12" and "345" and returns false, while id "345" returns true. A leading separator
     * yields an empty first token, which never equals a numeric id.
     */
    private static boolean containsId(String ids, String id) {
        for (String token : ids.split("\\D+")) {
            if (token.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds one group's location state: mAddressList, mGeoPosList, mLocationLock and mState come
     * from MultiLocation. It is also the Runnable the decoder worker runs, and mNext links it into
     * the decoder queue.
     */
    public class MapTitle extends MultiLocation implements Runnable {
        public final TimeNodeType timeNodeType;
        public final List<MediaItem> mediaItems;
        public LocationListener listener;
        /**
         * Starts true; run sets it to false only inside the region check, and only when the group
         * has items.
         */
        public boolean noLocalItems = true;
        /**
         * Stays null until a load succeeds; getLocationList returns it as it is.
         */
        public List<String> locationTitles = null;
        public MapTitle mNext;
        public final Comparator<AddressInfo> addressComparator = (Comparator) MultiComparator.addressInfoComparator;
        public final Comparator<GeoPosition> positionComparator = (Comparator) MultiComparator.geoPositionComparator;

        public MapTitle(TimeNodeType timeNodeType, List<MediaItem> mediaItemList) {
            this.timeNodeType = timeNodeType;
            this.mediaItems = mediaItemList;
        }

        /**
         * Called from run while mLocationLock is held. Each position is resolved through
         * LocationManager. A resolved address merges with an equal entry already in mAddressList.
         * For example, an existing entry with count 3 and timestamp 100 plus a new one with count
         * 2 and timestamp 50 becomes count 5, timestamp 100, keeping the existing address. If
         * every position resolves, the state becomes 3. Otherwise the rest go to LocationGeocoder
         * with state 2.
         */
        public final void lookupPositions(List<GeoPosition> list) {
            int size = list.size();
            AddressInfo[] newAddresses = new AddressInfo[size];
            GeoPosition[] positions = new GeoPosition[size];
            // Copied into an array because the last loop shrinks list, so its indices would no
            // longer point at the original positions.
            for (int index = size - 1; index >= 0; index--) {
                positions[index] = list.get(index);
            }

            for (int index = size - 1; index >= 0; index--) {
                GeoPosition geoPosition = positions[index];
                newAddresses[index] = new AddressInfo();
                newAddresses[index].mAddress = LocationManager.INSTANCE.lookupAddress(geoPosition.getLatitude(),
                        geoPosition.getLongitude(), 1);
                newAddresses[index].mCount = geoPosition.getCount();
                newAddresses[index].mTimestamp = geoPosition.getTimestamp();
            }

            for (int index = size - 1; index >= 0; index--) {
                AddressInfo addressInfo = newAddresses[index];
                AddressInfo existed;
                if (addressInfo.mAddress != null) {
                    int indexFounded = indexOf(mAddressList, addressInfo);
                    // The matched entry is removed and replaced by the merged one, so each address
                    // appears only once in the list.
                    if (indexFounded != -1 && indexFounded < mAddressList.size()) {
                        existed = mAddressList.remove(indexFounded);
                        addressInfo.mCount += existed.mCount;
                        if (existed.mTimestamp > addressInfo.mTimestamp) {
                            addressInfo.mTimestamp = existed.mTimestamp;
                            addressInfo.mAddress = existed.mAddress;
                        }
                    }
                    mAddressList.add(addressInfo);
                    // Only resolved positions are dropped; the rest stay in the list for the
                    // geocoder.
                    list.remove(positions[index]);
                }
            }

            if (list.isEmpty()) {
                setState(3);
            } else {
                synchronized (mLocationLock) {
                    // Only DAY groups sort their remaining positions and get flag 1 before being
                    // handed on.
                    if (TimeNodeType.DAY.equals(this.timeNodeType)) {
                        mGeoPosList.sort(positionComparator);
                        addFlag(1);
                    }
                }
                setState(2);
                LocationGeocoder.getInstance().add(this);
            }
        }

        public void setMapTitleListener(LocationListener listener) {
            this.listener = listener;
        }

        /**
         * YEAR and MONTH groups get every non-empty title in comparator order. Any other type gets
         * exactly one element: the latest address's title, or "" when no entry has a title. An
         * empty address list always gives an empty result.
         */
        public List<String> createLocationList(TimeNodeType timeNodeType) {
            ArrayList<String> locationTitleList = new ArrayList<>();
            if (mAddressList.size() <= 0) {
                return locationTitleList;
            }
            if (TimeNodeType.YEAR.equals(timeNodeType) || TimeNodeType.MONTH.equals(timeNodeType)) {
                ArrayList<String> addressList = new ArrayList<>();
                @SuppressWarnings("unchecked")
                CopyOnWriteArrayList<AddressInfo> addressInfo =
                        (CopyOnWriteArrayList<AddressInfo>) mAddressList.clone();
                addressInfo.sort(addressComparator);
                int size = addressInfo.size();
                for (int index = 0; index < size; index++) {
                    AddressInfo mapAddress = addressInfo.get(index);
                    if (mapAddress != null && mapAddress.mAddress != null) {
                        String title = mapAddress.mAddress.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            addressList.add(title);
                        }
                    }
                }
                locationTitleList.addAll(addressList);
            } else {
                String title = "";
                ConfigAddress latestAddress = getLatestAddress();
                if (latestAddress != null) {
                    title = latestAddress.getTitle();
                }
                locationTitleList.add(title);
            }
            return locationTitleList;
        }

        /**
         * Sets state 6 every time, but pushes this title onto the queue head only if it is not
         * already pending. The decoder is notified only when the queue was empty, because that is
         * the only case in which the worker waits.
         */
        public void loadManual() {
            TimelineMapDecoder mapDecoder = TimelineMapTitleMaker.this.decoder;
            synchronized (mapDecoder) {
                mState = 6;
                boolean empty = false;
                synchronized (mapDecoder.queue) {
                    if (!mapDecoder.queue.pending.containsKey(this)) {
                        mapDecoder.queue.pending.put(this, this);
                        // Checked before this title becomes the head, so it reflects the queue as
                        // it was.
                        empty = mapDecoder.queue.head == null;
                        mNext = mapDecoder.queue.head;
                        mapDecoder.queue.head = this;
                    }
                }
                // wake up the decode thread when the queue was empty
                if (empty) {
                    mapDecoder.notifyAll();
                }
            }
        }

        /**
         * In state 3 it publishes the titles, or falls back to state 0 and sends nulls when no
         * usable title exists. State 4 sends nulls. stateListener is notified in every case.
         */
        @Override
        public void notifyStateChanged() {
            if (mState == 3) {
                List<String> mapTitleList = createLocationList(timeNodeType);
                if (mAddressList.size() > 0 && !mapTitleList.isEmpty()) {
                    locationTitles = mapTitleList;
                    if (listener != null) {
                        listener.onLocationChanged(mapTitleList, getLatestAddress());
                    }
                } else {
                    mState = 0;
                    if (listener != null) {
                        listener.onLocationChanged(null, null);
                    }
                }
            } else if (mState == 4) {
                if (listener != null) {
                    listener.onLocationChanged(null, null);
                }
            }
            if (stateListener != null) {
                stateListener.onStateChange();
            }
        }

        @Nullable
        public final ConfigAddress getLatestAddress() {
            ConfigAddress address = null;
            long latestDate = 0;
            @SuppressWarnings("unchecked")
            CopyOnWriteArrayList<AddressInfo> addressInfo =
                    (CopyOnWriteArrayList<AddressInfo>) mAddressList.clone();
            int size = addressInfo.size();
            for (int index = 0; index < size; index++) {
                AddressInfo info = addressInfo.get(index);
                if (info != null && info.mAddress != null
                        && !TextUtils.isEmpty(info.mAddress.getTitle())) {
                    if ((address == null) || info.mTimestamp > latestDate) {
                        latestDate = info.mTimestamp;
                        address = info.mAddress;
                    }
                }
            }
            return address;
        }

        /**
         * State 5 makes run return at once and makes resume queue the title again.
         */
        public void recycle() {
            reset();
            setState(5);
            LocationGeocoder.getInstance().remove(this);
        }

        /**
         * Resets without changing the state; run sets mState itself before calling this.
         */
        public void recycleAndInvalidate() {
            reset();
            if (stateListener != null) {
                stateListener.onStateChange();
            }
        }

        /**
         * Runs on the decoder worker. Outside the CN region, collection is skipped and
         * noLocalItems stays true, which ends in state 1.
         */
        @Override
        public void run() {
            if (mState == 5) {
                return;
            }
            boolean isDecode = false;
            if (FeatureUtils.isRegionCN()) {
                int count = 0;
                if (mediaItems != null) {
                    count = mediaItems.size();
                }

                if (count > 0) {
                    noLocalItems = false;
                    synchronized (mLocationLock) {
                        for (MediaItem mediaItem : mediaItems) {
                            if (!(mediaItem instanceof LocalImage)) {
                                continue;
                            }
                            LocalImage image = (LocalImage) mediaItem;
                            // Unsynced images that lack bit 0x10 submit a timeline task only while
                            // no address is known for the group.
                            if (!image.isSync() && (image.getSupportedOperations() & 0x10L) == 0
                                    && mAddressList.isEmpty()) {
                                ApiDmManager.getMediaDBSyncDM().submitTimeLineTask(image,
                                        new PhotoTaskFunction(this, image, mediaItems, 2));
                            }
                        }
                        // Rebuilt on every run so that repeated runs do not count the same image
                        // twice.
                        mGeoPosList.clear();
                        for (int index = count - 1; index >= 0; index--) {
                            if (mediaItems.get(index) instanceof LocalImage) {
                                LocalImage item = (LocalImage) mediaItems.get(index);
                                double[] latLong = new double[2];
                                item.getLatLong(latLong);
                                // Needs bit 0x10. When filterIds is non-empty, the id must also
                                // occur in it as a whole number, not as part of a longer id.
                                if (((item.getSupportedOperations() & 0x10L) != 0)
                                        && (TextUtils.isEmpty(filterIds) || containsId(filterIds, String.valueOf(item.getId())))) {
                                    // The int cast truncates toward zero to six decimal places:
                                    // 31.23456789 becomes 31.234567 and -31.23456789 becomes
                                    // -31.234567.
                                    double latitude = ((int) (latLong[0] * 1E6)) / 1E6;
                                    double longitude = ((int) (latLong[1] * 1E6)) / 1E6;
                                    // The constructor takes longitude first.
                                    GeoPosition geoPosition = new GeoPosition(longitude, latitude);
                                    geoPosition.setTimestamp(item.getDateTakenInMs());
                                    // A position equal to one already collected adds one to its
                                    // count and keeps the later timestamp, so each place appears
                                    // once.
                                    if (!mGeoPosList.contains(geoPosition)) {
                                        geoPosition.setCount(1);
                                        mGeoPosList.add(geoPosition);
                                    } else {
                                        GeoPosition existedPosition =
                                                mGeoPosList.get(mGeoPosList.indexOf(geoPosition));
                                        existedPosition.setCount(existedPosition.getCount() + 1);
                                        existedPosition.setTimestamp(Math.max(existedPosition.getTimestamp(),
                                                item.getDateTakenInMs()));
                                    }
                                    isDecode = true;
                                }
                            }
                        }
                    }

                } else {
                    noLocalItems = true;
                }
                // lookupPositions sets the state itself, so the branches after this are skipped.
                if (isDecode) {
                    synchronized (mLocationLock) {
                        lookupPositions(mGeoPosList);
                    }
                    return;
                }
            }
            // Reached outside the CN region, or when no image had a usable position.
            if (noLocalItems) {
                mState = 1;
                recycleAndInvalidate();
            } else if (mAddressList.size() > 0) {
                mState = 3;
                // Titles computed by an earlier run are kept.
                if (locationTitles == null) {
                    locationTitles = createLocationList(timeNodeType);
                }
                if (listener != null) {
                    listener.onLocationChanged(locationTitles, getLatestAddress());
                }
                if (stateListener != null) {
                    stateListener.onStateChange();
                }
            } else {
                mState = 0;
                recycleAndInvalidate();
                if (listener != null) {
                    listener.onLocationChanged(null, null);
                }
            }
        }

        @NonNull
        @Override
        public String toString() {
            // Shows type, version, state and address count, for logging.
            return new StringBuilder(" Type=").append(this.timeNodeType)
                    .append("; Version=").append(this.mVersion)
                    .append("; State=").append(this.mState)
                    .append("; AddressList.mSize=").append(this.mAddressList.size()).toString();
        }
    }

    public interface LocationListener {
        void onLocationChanged(List<String> list, ConfigAddress address);
    }
}
