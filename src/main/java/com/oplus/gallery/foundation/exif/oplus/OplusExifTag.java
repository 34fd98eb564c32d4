package com.oplus.gallery.foundation.exif.oplus;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One EXIF tag: its id, the IFD it sits in, its data type and component count, and its value
 * (the raw bytes of an ASCII or undefined tag).
 */
public class OplusExifTag {
    public static final short TYPE_ASCII = 2;
    public static final short TYPE_UNDEFINED = 7;

    private final short tagId;
    private final short dataType;
    private final int componentCount;
    private int ifd;
    private final byte[] value;

    public OplusExifTag(short tagId, short dataType, int ifd, byte[] value) {
        this.tagId = tagId;
        this.dataType = dataType;
        this.ifd = ifd;
        this.value = value;
        this.componentCount = (value == null) ? 0 : value.length;
    }

    public short getTagId() {
        return tagId;
    }

    public short getDataType() {
        return dataType;
    }

    public int getComponentCount() {
        return componentCount;
    }

    public int getIfd() {
        return ifd;
    }

    public void setIfd(int ifd) {
        this.ifd = ifd;
    }

    /**
     * The value as text (UTF-8), without the NULs that end it; null when the tag has no value.
     */
    public String getValueAsString() {
        if (value == null) {
            return null;
        }
        int end = value.length;
        while ((end > 0) && (value[end - 1] == 0)) {
            end--;
        }
        return new String(value, 0, end, StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OplusExifTag)) {
            return false;
        }
        OplusExifTag tag = (OplusExifTag) obj;
        return (tag.tagId == tagId) && (tag.dataType == dataType) && (tag.ifd == ifd)
                && Arrays.equals(tag.value, value);
    }

    @Override
    public int hashCode() {
        return ((tagId * 31) + ifd) * 31 + Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return String.format("tag id: %04X, ifd: %d, type: %d, count: %d, value: %s",
                tagId, ifd, dataType, componentCount, getValueAsString());
    }
}
