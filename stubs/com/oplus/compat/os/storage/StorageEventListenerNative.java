// Stand-in for the system compat library's storage event listener.
package com.oplus.compat.os.storage;

import java.util.List;

public interface StorageEventListenerNative {
    void onVolumeStateChangedCompat(Object volume, List states);

    void onStorageStateChangedCompat(List states);
}
