// Stand-in for the cloud agent's gallery sync binder interface: the agent asks the gallery to recycle, restore or delete files.
package com.coloros.cloud.agent.gallery.sync;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ISyncGallery3d extends IInterface {
    List<String> recycle(List<String> list, String fromDirectory) throws RemoteException;

    List<String> restore(List<String> list, String fromDirectory) throws RemoteException;

    List<String> deleteRecycled(List<String> list, String fromDirectory) throws RemoteException;

    /** Local side of the interface, handed out by SyncGallery3dService.onBind. */
    abstract class Stub extends Binder implements ISyncGallery3d {
        private static final String DESCRIPTOR = "com.coloros.cloud.agent.gallery.sync.ISyncGallery3d";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
