package com.oplus.gallery.business_lib.model.data.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps path patterns to kinds. A "*" segment in a pattern matches any one segment, and a
 * trailing "**" segment matches one or more remaining segments.
 */
public class PathMatcher {
    public static final int NOT_FOUND = -1;
    private static final String ANY = "*";
    private static final String ANY_DEEP = "**";

    private final List<String[]> mPatterns = new ArrayList<>();
    private final List<Integer> mKinds = new ArrayList<>();

    public void add(Path pattern, int kind) {
        add(pattern.toString(), kind);
    }

    public void add(String pattern, int kind) {
        mPatterns.add(Path.split(pattern));
        mKinds.add(kind);
    }

    /**
     * Returns the kind of the first pattern that the path matches, exact patterns before those
     * with wildcards, or NOT_FOUND.
     */
    public int match(Path path) {
        if (path == null) {
            return NOT_FOUND;
        }
        String[] segments = path.split();
        int wildcardKind = NOT_FOUND;
        for (int i = 0; i < mPatterns.size(); i++) {
            String[] pattern = mPatterns.get(i);
            int result = matches(pattern, segments);
            if (result == 1) {
                return mKinds.get(i);
            } else if ((result == 2) && (wildcardKind == NOT_FOUND)) {
                wildcardKind = mKinds.get(i);
            }
        }
        return wildcardKind;
    }

    /**
     * 0: no match, 1: exact match, 2: match through a wildcard.
     */
    private static int matches(String[] pattern, String[] segments) {
        boolean wildcard = false;
        for (int i = 0; i < pattern.length; i++) {
            if (ANY_DEEP.equals(pattern[i]) && (i == pattern.length - 1)) {
                return (segments.length > i) ? 2 : 0;
            }
            if (i >= segments.length) {
                return 0;
            }
            if (ANY.equals(pattern[i])) {
                wildcard = true;
            } else if (!pattern[i].equals(segments[i])) {
                return 0;
            }
        }
        if (pattern.length != segments.length) {
            return 0;
        }
        return wildcard ? 2 : 1;
    }
}
