// Stand-in for the IPC library's registry; only its snapshot callback type is used.
package com.heytap.epona;

public final class Repo {
    private Repo() {
    }

    public interface SnapshotCallBack {
        void onRequestSnapshot(String snapshot);
    }
}
