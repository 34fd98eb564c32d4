// Stand-in for the player library fork's Bundleable: a value that can be saved to a Bundle and read
// back by its Creator (the fork's copy of the player library's interface).
package com.oplus.tbl.exoplayer2;

import android.os.Bundle;

public interface Bundleable {
    Bundle toBundle();

    interface Creator<T extends Bundleable> {
        T fromBundle(Bundle bundle);
    }
}
