/*
 * Holds the address parts that the watermark shows. It is filled either from an android Address or
 * from separate strings plus a Location. Equality and hashing both go through toString, which
 * joins every field, so two beans match only when every part matches, including the Location's
 * string form. isValid reports whether any part is present at all.
 */
package com.oplus.ocs.camera.ipuapi.process.watermark.entity;

import android.location.Address;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Address information used by the watermark.
 */
public class WatermarkAddressBean {

    public String mSubThoroughfare = "";
    public String mThoroughfare = "";
    public String mSubLocality = "";
    public String mLocality = "";
    public String mSubAdminArea = "";
    public String mAdminArea = "";
    public String mCountry = "";
    public String mCountryCode = "";
    public Location mLocation = null;

    /**
     * Build address bean.
     *
     * @param address android address.
     */
    public WatermarkAddressBean(@NonNull Address address) {
        // Address getters return null for parts that are not set, so these fields can end up null
        // despite their "" defaults; mLocation always stays null on this path.
        mCountry = address.getCountryName();
        mAdminArea = address.getAdminArea();
        mSubAdminArea = address.getSubAdminArea();
        mLocality = address.getLocality();
        mSubLocality = address.getSubLocality();
        mThoroughfare = address.getThoroughfare();
        mSubThoroughfare = address.getSubThoroughfare();
        mCountryCode = address.getCountryCode();
    }

    /**
     * Build address bean.
     */
    public WatermarkAddressBean(String street, String subStreet, String city, String subCity,
                                String admin, String subAdmin, String country, String countryCode,
                                Location location) {
        mThoroughfare = street;
        mSubThoroughfare = subStreet;
        mLocality = city;
        mSubLocality = subCity;
        mAdminArea = admin;
        mSubAdminArea = subAdmin;
        mCountry = country;
        mCountryCode = countryCode;
        mLocation = location;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WatermarkAddressBean) {
            WatermarkAddressBean addressBean = (WatermarkAddressBean) obj;
            // Comparing joined strings treats a null part ("null") and an empty part ("") as
            // different, although isValid counts both as absent.
            return this.toString().equals(addressBean.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // consistent with equals(), which compares toString()
        return toString().hashCode();
    }


    /**
     * Whether the instance is valid.
     */
    public boolean isValid() {
        // A bean built from all-empty or null strings with no Location is invalid, while a single
        // non-empty part or a non-null Location makes it valid.
        return mLocation != null || !TextUtils.isEmpty(mCountryCode) || !TextUtils.isEmpty(mCountry)
                || !TextUtils.isEmpty(mAdminArea) || !TextUtils.isEmpty(mSubAdminArea)
                || !TextUtils.isEmpty(mLocality) || !TextUtils.isEmpty(mSubLocality)
                || !TextUtils.isEmpty(mThoroughfare) || !TextUtils.isEmpty(mSubThoroughfare);
    }

    @NonNull
    @Override
    public String toString() {
        // With only mCountry "X" set and the other parts empty, this yields "X________null_",
        // since the null Location prints as "null".
        return "" + mCountry + "_" + mAdminArea + "_" +
                mSubAdminArea + "_" + mLocality + "_" +
                mSubLocality + "_" + mThoroughfare + "_" +
                mSubThoroughfare + "_" + mCountryCode + "_" +
                mLocation + "_";
    }
}
