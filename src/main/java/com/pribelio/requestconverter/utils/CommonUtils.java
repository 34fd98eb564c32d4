/*
 * Keeps two region flags detected once at initialization. It also offers helpers that strip null
 * elements through an iterator and that move Parcelable lists through a Parcel. The parcel format
 * written and read here is a count followed, per element, by its class name and then the
 * parcelable itself. Readers must consume exactly what the writers produced, in that order.
 */
package com.pribelio.requestconverter.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemProperties;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.photopager.Debugger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CommonUtils {
    /**
     * Both flags stay false until initialize runs, since static booleans default to false.
     */
    private static boolean sIsCN;
    private static boolean sIsEu;

    public static Iterator clearIteratorNullElements(Collection collection) {
        Iterator iterator = null;
        if (collection != null) {
            iterator = collection.iterator();
        }
        return clearIteratorNullElements(iterator);
    }

    public static void initialize(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            // If the package manager is null, sIsCN keeps whatever value it had before.
            sIsCN = !pm.hasSystemFeature("oppo.version.exp");
        }
        sIsEu = SystemProperties.get("ro.oppo.regionmark", "").equalsIgnoreCase("EUEX");
        Debugger.d("CommonUtils", LogTextBuilderUtils.newLogBuilder("initialize, sIsCN:").append(sIsCN).append(" sIsEu:").append(sIsEu).toString(), null);
    }

    public static boolean isCN() {
        return sIsCN;
    }

    public static boolean isEu() {
        return sIsEu;
    }

    public static <T extends Parcelable> List<T> readFromParcelWithTypeParam(Parcel in) {
        if (in == null) {
            return null;
        }
        int size = in.readInt();
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            T value = null;
            // Falls back to this class's loader when the recorded class name cannot be loaded; the
            // exception is only printed.
            ClassLoader loader = CommonUtils.class.getClassLoader();
            try {
                loader = Class.forName(in.readString()).getClassLoader();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                value = in.readParcelable(loader);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed read still adds null, so the list always has exactly size entries.
            list.add(value);
        }
        return list;
    }

    public static <T extends Parcelable> T readOneFromParcelWithTypeParam(Parcel in) {
        List<T> list = readFromParcelWithTypeParam(in);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Wraps value in a one-element list, so the count written is 1 even for a null value;
     * readOneFromParcelWithTypeParam reads it back.
     */
    public static <T extends Parcelable> void writeToParcelWithTypeParam(Parcel out, int flags, T value) {
        ArrayList<T> list = new ArrayList<>();
        list.add(value);
        writeToParcelWithTypeParam(out, flags, list);
    }

    /**
     * Walks the iterator to its end and removes nulls from the backing collection, so the returned
     * iterator has no elements left. A collection that does not support remove makes this throw.
     */
    public static Iterator clearIteratorNullElements(Iterator iterator) {
        if (iterator == null) {
            return null;
        }
        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
        return iterator;
    }

    public static <T extends Parcelable> void writeToParcelWithTypeParam(Parcel out, int flags, List<T> list) {
        if (out != null && list != null && !list.isEmpty()) {
            out.writeInt(list.size());
            // Null elements are written under the class name of a plain Object
            Object placeholder = new Object();
            for (T t : list) {
                out.writeString((t == null ? placeholder : t).getClass().getName());
                out.writeParcelable(t, flags);
            }
        }
    }
}
