/*
 * Wraps one SimpleBitmapLoader call as a Callable so it can be submitted to an executor. The type
 * value selects whether source is read as a Uri or as a byte array.
 */
package com.oplus.aiunit.vision;

import android.net.Uri;

import androidx.media3.session.SimpleBitmapLoader;

import java.util.concurrent.Callable;

public final class BitmapLoadCallable implements Callable {
    public final int type;
    public final Object source;

    public BitmapLoadCallable(Object source, int type) {
        this.type = type;
        this.source = source;
    }

    @Override
    public final Object call() {
        // type 0 casts source to Uri and any other type casts it to byte[]. A mismatched pair
        // fails with ClassCastException when call runs.
        switch (this.type) {
            case 0:
                return SimpleBitmapLoader.c((Uri) this.source);
            default:
                return SimpleBitmapLoader.b((byte[]) this.source);
        }
    }
}
