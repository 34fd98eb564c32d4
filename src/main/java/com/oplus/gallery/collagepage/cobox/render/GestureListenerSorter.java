package com.oplus.gallery.collagepage.cobox.render;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Gesture listener sorter.
 * @param <T> only accept {@link GestureListener}'s child class type.
 */
public class GestureListenerSorter<T extends GestureListener> implements Comparator<T>, Serializable {

    /**
     * The serial version ID of this serializable class.
     */
    private static final long serialVersionUID = -7444964664794750579L;

    @Override
    public int compare(GestureListener left, GestureListener right) {
        if (left == null && right == null) {
            return 0;
        } else if (left == null) {
            return 1;
        } else if (right == null) {
            return -1;
        }
        // Deeper listeners sort first and nulls last: depths 3 and 1 give -signum(2) = -1, so
        // depth 3 comes first.
        return -(int) Math.signum(left.getDepth() - right.getDepth());
    }

}
