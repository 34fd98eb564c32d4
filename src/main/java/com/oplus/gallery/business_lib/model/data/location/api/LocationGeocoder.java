/*
 * Runs one process-wide background reverse geocoder. add queues Location objects by weak reference
 * and wakes a single worker thread, which takes the newest entry, resolves it at city level and
 * reports through setState with LOADED or LOAD_ERROR. A MultiLocation has its pending points
 * copied under its own lock and resolved outside any lock; the results are then merged back into
 * its address list, with counts summed and the newer timestamp kept. The instance monitor guards
 * the queue and the wait/notify handshake. The reverse geocoder is rebuilt whenever the app locale
 * changes.
 */
package com.oplus.gallery.business_lib.model.data.location.api;

import com.oplus.gallery.business_lib.model.data.location.impl.LocationReverseGeocodeImpl;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class LocationGeocoder {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    public static volatile LocationGeocoder instance;
    /**
     * The locale the current reverse geocoder was built for, compared on every lookup.
     */
    public volatile Locale locale;
    /**
     * Used as a stack, newest last; weak references let collected locations drop out without being
     * resolved.
     */
    public final ArrayList<WeakReference<Location>> pendingLocations = new ArrayList<WeakReference<Location>>();
    public GeocodeThread geoThread;
    public LocationReverseGeocode reverseGeocoder;

    public class GeocodeThread extends Thread {
        /**
         * Cleared by destroy together with an interrupt; the loop ends when either is seen.
         */
        public boolean running = false;

        @Override
        public void run() {
            this.setName("LocationGeocoder");
            this.setPriority(5);

            while (this.running && !this.isInterrupted()) {
                Location position = null;
                synchronized (LocationGeocoder.this) {
                    // Waits only while the queue is empty; notifyAll in add wakes it, and an
                    // interrupt from destroy ends the thread.
                    if ((LocationGeocoder.this.pendingLocations.size() == 0) && running) {
                        try {
                            LocationGeocoder.this.wait();
                        } catch (InterruptedException e) {
                            GLog.w("LocationGeocoder", "Geocoder InterruptedException");
                            return;
                        }
                    }

                    if (LocationGeocoder.this.pendingLocations.size() > 0) {
                        // LIFO: after add(A), add(B), add(C), C is resolved first. get() returns
                        // null for a collected location, which is then skipped.
                        position = LocationGeocoder.this.pendingLocations.remove(LocationGeocoder.this.pendingLocations.size() - 1).get();
                    }
                }

                if (position != null) {
                    //多经纬度情况
                    if (position instanceof MultiLocation) {
                        MultiLocation pos = (MultiLocation) position;
                        int size = 0;
                        MultiLocation.GeoPosition[] geoPositionList = null;
                        MultiLocation.AddressInfo[] addrInfoList = null;
                        // The copy lets the slow lookups run without holding mLocationLock, so the
                        // owner can keep adding points meanwhile.
                        synchronized (pos.mLocationLock) {
                            size = pos.mGeoPosList.size();
                            if (size > 0) {
                                //copy一份出来，避免反向解析的时候mGeoPosList数组被修改
                                geoPositionList = new MultiLocation.GeoPosition[size];
                                addrInfoList = new MultiLocation.AddressInfo[size];
                                for (int i = size - 1; i >= 0; i--) {
                                    geoPositionList[i] = pos.mGeoPosList.get(i);
                                }
                            }
                        }
                        //反向解析
                        if (geoPositionList != null) {
                            ConfigAddress addr = null;
                            // Walks from the last index down. With pick-first, it stops at the
                            // first non-null address; e.g. with size 3, if index 2 fails and index
                            // 1 resolves, index 0 is never looked up and its slot stays null.
                            boolean pickFirst = pos.hasFlag(MultiLocation.FLAG_RESULT_PICK_FIRST);
                            for (int i = size - 1; i >= 0; i--) {
                                addr = getReverseGeocoder(LocationGeocoder.this).lookupAddress(
                                        geoPositionList[i].getLatitude(),
                                        geoPositionList[i].getLongitude(),
                                        MatchLevel.MATCH_CITY);
                                GLog.d("LocationGeocoder", "lookupAddress: location=" + position + " address=" + addr);
                                addrInfoList[i] = new MultiLocation.AddressInfo();
                                addrInfoList[i].mAddress = addr;
                                addrInfoList[i].mCount = geoPositionList[i].getCount();
                                addrInfoList[i].mTimestamp = geoPositionList[i].getTimestamp();
                                if (pickFirst && addr != null) {
                                    break;
                                }
                            }
                        }
                        //更新addressList,删除geoPos点
                        synchronized (pos.mLocationLock) {
                            // A location recycled during the lookups is left untouched and gets no
                            // state change.
                            if (pos.mState != Location.STATE_RECYCLE) {
                                if (addrInfoList != null) {
                                    for (int i = size - 1; i >= 0; i--) {
                                        MultiLocation.AddressInfo addr = addrInfoList[i];
                                        MultiLocation.GeoPosition geoPos = geoPositionList[i];
                                        // Slots skipped by pick-first and failed lookups keep
                                        // their points in mGeoPosList, so a later pass can retry
                                        // them.
                                        if (addr != null) {
                                            if (addr.mAddress != null) {
                                                // Entries match on province and city. E.g. an
                                                // existing entry with count 3 and timestamp 100,
                                                // merged with a new one with count 2 and timestamp
                                                // 50, gives count 5 and keeps timestamp 100 and the
                                                // old address.
                                                int idx = MultiLocation.indexOf(pos.mAddressList, addr);
                                                if (idx != -1) {
                                                    MultiLocation.AddressInfo oldAddr = pos.mAddressList.remove(idx);
                                                    addr.mCount += oldAddr.mCount;
                                                    if (oldAddr.mTimestamp > addr.mTimestamp) {
                                                        addr.mTimestamp = oldAddr.mTimestamp;
                                                        addr.mAddress = oldAddr.mAddress;
                                                    }
                                                }
                                                pos.mAddressList.add(addr);
                                                pos.mGeoPosList.remove(geoPos);
                                            } else {
                                                GLog.e("LocationGeocoder", "Geocoder.run null address  size = " + size + ", i = " + i + ", geoPos = " + geoPos);
                                            }
                                        }
                                    }
                                }
                                // LOADED if any address exists, including ones merged in earlier
                                // passes, even when this pass resolved nothing.
                                if (!pos.mAddressList.isEmpty()) {
                                    pos.setState(Location.STATE_LOADED);
                                } else {
                                    pos.setState(Location.STATE_LOAD_ERROR);
                                }
                            }
                        }
                    } else {
                        // A single-point location is resolved directly from its own coordinates.
                        ConfigAddress addr = getReverseGeocoder(LocationGeocoder.this).lookupAddress(
                                position.mLat, position.mLng, MatchLevel.MATCH_CITY);
                        if (addr != null) {
                            position.mAddress = addr;
                            position.setState(Location.STATE_LOADED);
                        } else {
                            position.setState(Location.STATE_LOAD_ERROR);
                        }
                    }
                }
            }

            GLog.d("LocationGeocoder", "run: GeoThread exit" + " isTriggered=" + this.running);
        }
    }

    /**
     * Double-checked: an unlocked fast path, then a recheck under the geocoder's monitor, so only
     * one thread rebuilds the geocoder after a locale change.
     */
    public static LocationReverseGeocode getReverseGeocoder(LocationGeocoder geocoder) {
        Locale currentLocale = LocaleUtils.getLocale(ContextGetter.context);
        if ((geocoder.reverseGeocoder == null) || (!currentLocale.equals(geocoder.locale))) {
            synchronized (geocoder) {
                if ((geocoder.reverseGeocoder == null) || (!currentLocale.equals(geocoder.locale))) {
                    geocoder.locale = currentLocale;
                    geocoder.reverseGeocoder =
                            new LocationReverseGeocodeImpl(ContextGetter.context);
                }
            }
        }
        return geocoder.reverseGeocoder;
    }

    /**
     * Constructing the geocoder starts the worker thread immediately.
     */
    public LocationGeocoder() {
        ensureThreadCreated();
    }

    public static LocationGeocoder getInstance() {
        if (null == instance) {
            synchronized (LocationGeocoder.class) {
                if (null == instance) {
                    instance = new LocationGeocoder();
                }
            }
        }
        return instance;
    }

    /**
     * Recreates the worker if destroy ran earlier, so adding after destroy restarts processing.
     */
    public synchronized void add(Location location) {
        ensureThreadCreated();

        this.pendingLocations.add(new WeakReference<Location>(location));
        try {
            this.notifyAll();
        } catch (Exception e) {
            GLog.e("LocationGeocoder", "add notify err", e);
        }
    }

    /**
     * Matches by identity and returns the removed location, or null if it was not queued; cleared
     * references are not purged here.
     */
    public synchronized Location remove(Location location) {
        for (int i = 0; i < this.pendingLocations.size(); i++) {
            if (this.pendingLocations.get(i).get() == location) {
                return this.pendingLocations.remove(i).get();
            }
        }
        return null;
    }


    public void resume() {
    }

    /**
     * Creates a thread only when none is held, so repeated calls do not start duplicates.
     */
    public final void ensureThreadCreated() {
        if (geoThread == null) {
            geoThread = new GeocodeThread();
            geoThread.running = true;
            geoThread.start();
            GLog.d("LocationGeocoder", "ensureThreadCreated");
        }
    }

    /**
     * Drops the thread reference so that the next add starts a fresh worker; queued entries stay
     * in the list for it.
     */
    public synchronized void destroy() {
        if (this.geoThread != null) {
            this.geoThread.running = false;
            this.geoThread.interrupt();
            this.geoThread = null;
        }
        GLog.d("LocationGeocoder", "destroy");
    }
}
