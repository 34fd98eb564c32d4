package com.oplus.gallery.foundation.dbaccess.util;

/**
 * Argument checks of the database requests: a failed check throws at once, naming what was wrong.
 */
public final class DbAccessCheck {
    private DbAccessCheck() {
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /** The value, when it lies in [lower, upper]; else IllegalArgumentException naming valueName. */
    public static int checkArgumentInRange(int value, int lower, int upper, String valueName) {
        if ((value < lower) || (value > upper)) {
            throw new IllegalArgumentException(valueName + " is out of range of [" + lower + ", " + upper
                    + "] (value = " + value + ")");
        }
        return value;
    }
}
