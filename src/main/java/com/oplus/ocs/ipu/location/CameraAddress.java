/*
 * Holds a place as separate text fields, from country down to street number, plus an optional
 * Location. Instances come from an android Address, either looked up with Geocoder from
 * coordinates or read from a Location's extras. The Address constructor runs each value through
 * setters that drop a value already used as an admin area, sub-admin area, locality or
 * sub-locality. toString joins every field with underscores and is the basis of equals and
 * hashCode, while toSensorCheckString joins only the area and street fields.
 */
package com.oplus.ocs.ipu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.MessageSupplier;
import com.oplus.ocs.ipu.watermark.helper.Logger;

import java.util.HashSet;
import java.util.List;

public class CameraAddress {
    private static final String TAG = "CameraAddress";
    public String mAdminArea = "";
    public String mCountry = "";
    public String mCountryCode = "";
    public Location mLocation = null;
    public String mLocality = "";
    public String mSubAdminArea = "";
    public String mSubLocality = "";
    public String mSubThoroughfare = "";
    public String mThoroughfare = "";

    /**
     * With a null address the fields keep their empty-string defaults and mLocation stays null, so
     * isValid returns false. The setter order matters: country is checked while all area fields
     * are still empty, and each later area is checked against those set before it. For example,
     * with adminArea "X" and locality "X", mAdminArea becomes "X" and mLocality stays empty.
     */
    public CameraAddress(Address address) {
        if (address == null) {
            Logger.e(TAG, "CameraAddress, address is null");
            return;
        }
        setCountry(address.getCountryName());
        setAdminArea(address.getAdminArea());
        setSubAdminArea(address.getSubAdminArea());
        setLocality(address.getLocality());
        setSubLocality(address.getSubLocality());
        setThoroughfare(address.getThoroughfare());
        setSubThoroughfare(address.getSubThoroughfare());
        setCountryCode(address.getCountryCode());
    }

    /**
     * Stores every argument as given, with no duplicate filtering, and is the only constructor
     * that sets mLocation.
     */
    public CameraAddress(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, Location location) {
        this.mThoroughfare = str;
        this.mSubThoroughfare = str2;
        this.mLocality = str3;
        this.mSubLocality = str4;
        this.mAdminArea = str5;
        this.mSubAdminArea = str6;
        this.mCountry = str7;
        this.mCountryCode = str8;
        this.mLocation = location;
    }

    public static CameraAddress getAddressFromLocation(Location location, Context context) {
        Logger.v(TAG, MessageSupplier.ADDRESS_LOOKUP_TAG);
        if (location == null) {
            return null;
        }
        Address address = null;
        try {
            // Asks for at most one result. Lookup errors are logged and leave address null.
            List<Address> fromLocation = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (fromLocation != null && fromLocation.size() > 0) {
                address = fromLocation.get(0);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getAddressFromLocation, Error: " + e.getMessage());
        }
        if (address != null) {
            // Overwrites the geocoded coordinates with those of the queried Location.
            address.setLatitude(location.getLatitude());
            address.setLongitude(location.getLongitude());
            Logger.v(TAG, MessageSupplier.ADDRESS_LOOKUP_SUCCESS);
        }
        // A null address reaches the constructor's null branch, so a failed lookup still returns
        // an object with empty fields rather than null. Null is returned only for a null location.
        return getCameraAddressFromAddress(address);
    }

    @NonNull
    public static CameraAddress getCameraAddressFromAddress(@NonNull Address address) {
        return new CameraAddress(address);
    }

    /**
     * Returns null when the location, its extras, or an Address under the "address" key is
     * missing. No geocoding is done here.
     */
    public static CameraAddress parseLocation(Location location) {
        if (location == null) {
            return null;
        }
        Bundle extras = location.getExtras();
        if (extras == null) {
            Logger.w(TAG, "parceLastKnownLocation, geo is null");
            return null;
        }
        Parcelable parcelable = extras.getParcelable("address");
        if (!(parcelable instanceof Address)) {
            return null;
        }
        Logger.d(TAG, MessageSupplier.LAST_KNOWN_LOCATION_TAG);
        return getCameraAddressFromAddress((Address) parcelable);
    }

    /**
     * Null fields are added as null, and equal names collapse into one entry.
     */
    public final HashSet<String> getAreaNames() {
        HashSet<String> hashSet = new HashSet<>();
        hashSet.add(this.mAdminArea);
        hashSet.add(this.mSubAdminArea);
        hashSet.add(this.mLocality);
        hashSet.add(this.mSubLocality);
        return hashSet;
    }

    @Override
    public boolean equals(Object obj) {
        // Two addresses are equal when all fields match, including the text form of mLocation.
        // hashCode uses the same string, which keeps the two consistent.
        return (obj instanceof CameraAddress) && toString().equals(((CameraAddress) obj).toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    public boolean isValid() {
        // True when any field is non-empty or mLocation is set. False only when all text fields
        // are empty or null and mLocation is null.
        return (this.mLocation == null && TextUtils.isEmpty(this.mCountryCode) && TextUtils.isEmpty(this.mCountry) && TextUtils.isEmpty(this.mAdminArea) && TextUtils.isEmpty(this.mSubAdminArea) && TextUtils.isEmpty(this.mLocality) && TextUtils.isEmpty(this.mSubLocality) && TextUtils.isEmpty(this.mThoroughfare) && TextUtils.isEmpty(this.mSubThoroughfare)) ? false : true;
    }

    public void setAdminArea(String str) {
        // An empty or null value is always stored, so a setter can clear a field. A non-empty
        // value is ignored when it equals a current area name, including this field's own value.
        if (TextUtils.isEmpty(str) || !getAreaNames().contains(str)) {
            this.mAdminArea = str;
        }
    }

    public void setCountry(String str) {
        if (TextUtils.isEmpty(str) || !getAreaNames().contains(str)) {
            this.mCountry = str;
        }
    }

    /**
     * Stored without the duplicate check that the other setters apply.
     */
    public void setCountryCode(String str) {
        this.mCountryCode = str;
    }

    public void setLocality(String str) {
        if (TextUtils.isEmpty(str) || !getAreaNames().contains(str)) {
            this.mLocality = str;
        }
    }

    public void setSubAdminArea(String str) {
        if (TextUtils.isEmpty(str) || !getAreaNames().contains(str)) {
            this.mSubAdminArea = str;
        }
    }

    public void setSubLocality(String str) {
        if (TextUtils.isEmpty(str) || !getAreaNames().contains(str)) {
            this.mSubLocality = str;
        }
    }

    public void setSubThoroughfare(String str) {
        if (TextUtils.isEmpty(str) || !getAreaNames().contains(str)) {
            this.mSubThoroughfare = str;
        }
    }

    public void setThoroughfare(String str) {
        if (TextUtils.isEmpty(str) || !getAreaNames().contains(str)) {
            this.mThoroughfare = str;
        }
    }

    /**
     * Omits country, country code and location, so two places that differ only in those fields
     * give the same string.
     */
    public String toSensorCheckString() {
        return this.mAdminArea + "_" + this.mSubAdminArea + "_" + this.mLocality + "_" + this.mSubLocality + "_" + this.mThoroughfare + "_" + this.mSubThoroughfare;
    }

    @Override
    @NonNull
    public String toString() {
        // Null fields print as "null", so a null field and an empty one give different strings and
        // compare unequal.
        return this.mCountry + "_" + this.mAdminArea + "_" + this.mSubAdminArea + "_" + this.mLocality + "_" + this.mSubLocality + "_" + this.mThoroughfare + "_" + this.mSubThoroughfare + "_" + this.mCountryCode + "_" + this.mLocation + "_";
    }
}
