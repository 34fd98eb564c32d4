package com.oplus.gallery.business_lib.model.data.base;

import androidx.annotation.NonNull;

import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The address of a media object, such as "/local/item/image/12". Paths are interned: the same
 * string always gives the same Path, so they compare by identity, and each Path remembers the
 * MediaObject that DataManager built for it.
 */
public class Path {
    private static final String TAG = "Path";
    private static final Object LOCK = new Object();
    private static final Path ROOT = new Path(null, "ROOT");

    private final Path mParent;
    private final String mSegment;
    private HashMap<String, Path> mChildren;
    private WeakReference<MediaObject> mObject;
    /** A set is kept: callers give it its input entry and later find it again by its path alone. */
    private MediaSet mSet;
    private String mCacheKey;

    private Path(Path parent, String segment) {
        mParent = parent;
        mSegment = segment;
    }

    /**
     * Splits the string on '/' and returns the interned path, or null for a null or empty string.
     */
    public static Path fromString(String s) {
        if ((s == null) || s.isEmpty()) {
            return null;
        }
        synchronized (LOCK) {
            Path current = ROOT;
            for (String segment : split(s)) {
                current = current.getChild(segment);
            }
            return current;
        }
    }

    /**
     * "/a/b/c" gives {"a", "b", "c"}; empty segments are skipped.
     */
    public static String[] split(String s) {
        List<String> segments = new ArrayList<>();
        for (String segment : s.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments.toArray(new String[0]);
    }

    public Path getChild(String segment) {
        synchronized (LOCK) {
            if (mChildren == null) {
                mChildren = new HashMap<>();
            }
            Path child = mChildren.get(segment);
            if (child == null) {
                child = new Path(this, segment);
                mChildren.put(segment, child);
            }
            return child;
        }
    }

    public Path getChild(int segment) {
        return getChild(String.valueOf(segment));
    }

    public Path getChild(long segment) {
        return getChild(String.valueOf(segment));
    }

    /**
     * Appends each parameter as one more segment.
     */
    public Path appendParams(Object... params) {
        Path path = this;
        for (Object param : params) {
            path = path.getChild(String.valueOf(param));
        }
        return path;
    }

    public Path getParent() {
        synchronized (LOCK) {
            return mParent;
        }
    }

    public String[] split() {
        synchronized (LOCK) {
            int length = 0;
            for (Path p = this; p != ROOT; p = p.mParent) {
                length++;
            }
            String[] segments = new String[length];
            int i = length - 1;
            for (Path p = this; p != ROOT; p = p.mParent) {
                segments[i--] = p.mSegment;
            }
            return segments;
        }
    }

    /**
     * The first segment, which names the source ("local", "person", ...).
     */
    public String getPrefix() {
        if (this == ROOT) {
            return "";
        }
        Path p = this;
        while (p.mParent != ROOT) {
            p = p.mParent;
        }
        return p.mSegment;
    }

    /**
     * The last segment, usually the id of the object.
     */
    public String getSuffix() {
        return mSegment;
    }

    public void setObject(MediaObject object) {
        synchronized (LOCK) {
            mObject = new WeakReference<>(object);
            mSet = (object instanceof MediaSet) ? (MediaSet) object : null;
        }
    }

    public MediaObject getObject() {
        synchronized (LOCK) {
            return (mObject == null) ? null : mObject.get();
        }
    }

    /**
     * Forgets the cached object, so that the next lookup through DataManager reads the file again.
     */
    public void resetObjectFromFileManager() {
        synchronized (LOCK) {
            mObject = null;
            mSet = null;
        }
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    public String getCacheKey() {
        return mCacheKey;
    }

    @NonNull
    @Override
    public String toString() {
        synchronized (LOCK) {
            StringBuilder sb = new StringBuilder();
            for (String segment : split()) {
                sb.append('/').append(segment);
            }
            return sb.toString();
        }
    }
}
