/*
 * A Location built from many coordinate points, each carrying a count and a timestamp, whose
 * resolved addresses are aggregated into one entry per province and city. mGeoPosList holds points
 * not yet resolved. LocationGeocoder copies it, resolves the points, merges the results into
 * mAddressList and removes the resolved points, mutating both lists under mLocationLock. Flags
 * tune resolution, and FLAG_RESULT_PICK_FIRST stops after the first address found. reset empties
 * both lists and clears the flags.
 */
package com.oplus.gallery.business_lib.model.data.location.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogMessageBuilder;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MultiLocation extends Location {
    public static final int FLAG_RESULT_PICK_FIRST = 1; //反向解析结果取第一个结果
    /**
     * Guards mGeoPosList, a plain ArrayList, and the geocoder's merge into mAddressList.
     */
    public final Object mLocationLock = new Object();
    public ArrayList<MultiLocation.GeoPosition> mGeoPosList = new ArrayList();
    /**
     * Copy-on-write lets readers iterate the addresses without the lock while a merge replaces
     * entries.
     */
    public CopyOnWriteArrayList<MultiLocation.AddressInfo> mAddressList = new CopyOnWriteArrayList<MultiLocation.AddressInfo>();

    public int flags = 0;

    public static class AddressInfo {
        public ConfigAddress mAddress;
        public int mCount = 0;
        public long mTimestamp;

        public AddressInfo() {
        }

        /**
         * Same province and same city, where a null city and an empty city count as equal. An
         * entry without an address never equals anything, not even itself.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof AddressInfo)) {
                return false;
            }
            ConfigAddress address = ((AddressInfo) o).mAddress;
            if (mAddress == null || address == null) {
                return false;
            }

            boolean hasEqual = TextUtils.equals(mAddress.getProvince(), address.getProvince());
            String city = this.mAddress.getCity(true);
            String city2 = address.getCity(true);
            return hasEqual && (TextUtils.equals(city, city2) || (TextUtils.isEmpty(city) && TextUtils.isEmpty(city2)));
        }

        @Override
        public int hashCode() {
            if (mAddress == null) {
                return 0;
            }
            String province = mAddress.getProvince();
            String city = mAddress.getCity(true);
            int result = 31 + ((province == null) ? 0 : province.hashCode());
            result *= 31;
            result += TextUtils.isEmpty(city) ? 0 : city.hashCode();
            return result;
        }

        @Override
        @NonNull
        public String toString() {
            if (mAddress != null) {
                return LogMessageBuilder.newLogBuilder("AddrInfo{")
                        .append(mAddress.getCountry())
                        .append("/")
                        .append(mAddress.getProvince())
                        .append("/")
                        .append(mAddress.getCity(true))
                        .append("/")
                        .append(mAddress.getDistrict(true))
                        .append("}")
                        .append(", mCount = ")
                        .append(mCount)
                        .toString();
            } else {
                return LogMessageBuilder.newLogBuilder("AddrInfo, mAddress is null, mCount = ")
                        .append(mCount)
                        .toString();
            }
        }
    }

    public static class GeoPosition {
        public final double longitude;
        public final double latitude;
        public int count = 0;
        public long timestamp = 0;

        public GeoPosition(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof GeoPosition)) {
                return false;
            }
            GeoPosition dest = (GeoPosition) o;
            return (Double.compare(this.longitude, dest.longitude) == 0)
                    && (Double.compare(this.latitude, dest.latitude) == 0);
        }

        public final int getCount() {
            return count;
        }

        public final double getLatitude() {
            return this.latitude;
        }

        public final double getLongitude() {
            return this.longitude;
        }

        public final void setCount(final int count) {
            this.count = count;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public int hashCode() {
            int result = 31;
            result *= 31;
            result += (int) (Double.doubleToLongBits(this.longitude) ^ Double.doubleToLongBits(longitude) >>> 32);
            result *= 31;
            result += (int) (Double.doubleToLongBits(this.latitude) ^ Double.doubleToLongBits(latitude) >>> 32);
            return result;
        }

        @Override
        @NonNull
        public String toString() {
            return LogMessageBuilder.newLogBuilder("GeoPos{")
                    .append(longitude)
                    .append(",")
                    .append(latitude)
                    .append("}")
                    .append(", mCount = ")
                    .append(count)
                    .toString();
        }
    }

    /**
     * Uses AddressInfo.equals, so it finds the entry for the same province and city rather than
     * the same object; null entries are skipped and -1 means no match.
     */
    public static int indexOf(final CopyOnWriteArrayList<AddressInfo> addressList, final AddressInfo item) {
        int size = addressList.size();
        for (int i = 0; i < size; i++) {
            AddressInfo addr = addressList.get(i);
            if (addr != null && addr.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Flags combine bitwise; hasFlag is true if any bit of the argument is set.
     */
    public void addFlag(int flag) {
        this.flags = this.flags | flag;
    }

    public void clearFlags() {
        this.flags = 0;
    }

    public boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    /**
     * Clears both lists under the lock; the flags are cleared after the lock is released.
     */
    public void reset() {
        synchronized (mLocationLock) {
            mAddressList.clear();
            mGeoPosList.clear();
        }
        clearFlags();
    }

}
