/*
 * Holds the extended attributes parsed from one media file: dates, location, tag flags, codec,
 * resolution, duration, orientation and bit format. MediaExpandParser fills it and returns it.
 * Fields are public and the setters store values without any checks. Latitude and longitude start
 * as NaN, and orientation and bitFormat start at -1, so an unparsed value can be told apart from a
 * parsed zero. invalidFile marks a file with zero or negative length; all other fields then stay
 * at their defaults.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.parse.expand;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.util.geo.GPS;

/**
 * 文件扩展属性实体类
 */
public class MediaExpandEntry {
    /**
     * Marks an orientation that was never read; the image path overwrites it only when the EXIF
     * orientation tag exists.
     */
    public static final int INVALID_ORIENTATION = -1;

    /**
     * Media id; the parser never sets it, so it stays 0 unless a caller assigns it.
     */
    public int id;

    /**
     * 文件标识掩码
     */
    public int tagFlags;

    /**
     * 标识掩码，辅助标识
     */
    public long extTagFlags;

    public long dateTaken;

    public long dateModified;

    public String description;

    /**
     * NaN until the parser copies in the coordinates it read from EXIF or from the video location
     * string.
     */
    public double latitude = Double.NaN;

    public double longitude = Double.NaN;

    public String path;

    public String resolution;

    public String title;

    public String codecType;

    public int duration;

    /**
     * Images store degrees converted by ExifUtils.orientationToDegree; videos store the digits of
     * the retriever's orientation value, or 0 when they are missing.
     */
    public int orientation = INVALID_ORIENTATION;

    /**
     * -1 means not parsed; parseBitFormat writes 0 for non-HEIF files or on a read error, and
     * otherwise the detected YUV format.
     */
    public int bitFormat = -1;

    /**
     * Set only for zero-length files; such an entry carries no path and no other parsed data.
     */
    public boolean invalidFile = false;

    public int getBitFormat() {
        return bitFormat;
    }

    public String getCodecType() {
        return codecType;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public long getExtTagFlags() {
        return extTagFlags;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getPath() {
        return path;
    }

    public String getResolution() {
        return resolution;
    }

    public int getTagFlags() {
        return tagFlags;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInvalidFile() {
        return this.invalidFile;
    }

    /**
     * Result is the negation of GPS.isLatLngInvalid, applied to the two stored coordinates.
     */
    public boolean isLatLngValid() {
        return !GPS.isLatLngInvalid(latitude, longitude);
    }

    public void setBitFormat(int bitFormat) {
        this.bitFormat = bitFormat;
    }

    public void setCodecType(String codecType) {
        this.codecType = codecType;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExtTagFlags(long extTagFlags) {
        this.extTagFlags = extTagFlags;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInvalidFile(boolean invalidFile) {
        this.invalidFile = invalidFile;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setTagFlags(int tagFlags) {
        this.tagFlags = tagFlags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    @NonNull
    public String toString() {
        // Leaves out path, latitude, longitude, dateModified, bitFormat and invalidFile.
        return "MediaExpandEntry{" +
                "id: " + id +
                ", tagFlags: " + tagFlags +
                ", extTagFlags: " + extTagFlags +
                ", datetaken: " + dateTaken +
                ", orientation: " + orientation +
                ", description: " + description +
                ", resolution: " + resolution +
                ", mDuration: " + duration +
                ", mTitle: " + title +
                ", mCodecType: " + codecType +
                "}";
    }
}
