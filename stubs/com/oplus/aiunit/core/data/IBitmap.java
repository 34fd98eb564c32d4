// Stand-in for the on-device AI service SDK's bitmap holder (a binder interface there; a plain interface here).
package com.oplus.aiunit.core.data;

import android.graphics.Bitmap;

public interface IBitmap {
    Bitmap getBitmap();

    /** Base for holders that a caller writes. */
    abstract class Stub implements IBitmap {
    }
}
