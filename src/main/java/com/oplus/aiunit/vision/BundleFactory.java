package com.oplus.aiunit.vision;

import android.os.Bundle;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class BundleFactory {

    private BundleFactory() {
    }
    public static Bundle createIntBundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }
}
