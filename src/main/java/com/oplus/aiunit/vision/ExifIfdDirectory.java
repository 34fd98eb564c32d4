/*
 * Keeps the EXIF tags of one IFD in a map keyed by tag id, holding at most one tag per id. addTag
 * stamps this directory's IFD onto each tag it stores. equals compares two directories by IFD, by
 * tag count and by every tag except offset tags.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.exif.oplus.OplusExifInterface;
import com.oplus.gallery.foundation.exif.oplus.OplusExifTag;

import java.util.HashMap;
import java.util.Map;

public class ExifIfdDirectory {
    public static final int[] IFD_INDEXES = {0, 1, 2, 3, 4};
    public final int ifd;
    public final Map<Short, OplusExifTag> tags = new HashMap();
    public int tagCount = 0;

    public ExifIfdDirectory(int ifd) {
        this.ifd = ifd;
    }

    public OplusExifTag[] getTags() {
        Map<Short, OplusExifTag> map = this.tags;
        // Returns a new array of the current tags in HashMap iteration order, which is not sorted
        // by tag id.
        return (OplusExifTag[]) map.values().toArray(new OplusExifTag[map.size()]);
    }

    public OplusExifTag getTag(short tagId) {
        return this.tags.get(Short.valueOf(tagId));
    }

    public int getTagCount() {
        return this.tags.size();
    }

    public void removeTag(short tagId) {
        this.tags.remove(Short.valueOf(tagId));
    }

    public OplusExifTag addTag(OplusExifTag tag) {
        tag.setIfd(this.ifd);
        // A tag whose id is already present replaces the old tag, and the old tag is returned;
        // null means the id was new.
        return this.tags.put(tag.getTagId(), tag);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ExifIfdDirectory)) {
            return false;
        }
        ExifIfdDirectory before = (ExifIfdDirectory) obj;
        // Checking the counts first means the loop below only has to look up the other directory's
        // tags in this one.
        if (before.ifd != this.ifd || before.getTagCount() != getTagCount()) {
            return false;
        }
        // Offset tags are skipped since their values depend on the file layout
        for (OplusExifTag tag : before.getTags()) {
            if (!OplusExifInterface.isOffsetTag(tag.getTagId()) && !tag.equals(this.tags.get(tag.getTagId()))) {
                return false;
            }
        }
        return true;
    }
}
