package com.oplus.gallery.photopager.tools;

/**
 * Argument checks that fail fast with IllegalArgumentException.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * Returns value, or throws when it is negative.
     */
    public static int checkArgumentNonnegative(int value, String errorMessage) {
        if (value < 0) {
            throw new IllegalArgumentException(errorMessage);
        }
        return value;
    }
}
