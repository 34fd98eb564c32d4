// Stand-in for the safe box app's encryption service interface (its AIDL interface, of which the
// gallery holds no copy), older package: the calls the gallery's ColorSafeBox makes on the bound service.
// Stub.asInterface hands back the service object when it lives in this process; for a binder of
// another process there is no known protocol here, so it gives null and ColorSafeBox treats the
// service as unavailable (its calls do nothing and return 0, false or null).
package com.coloros.encryption;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.oplus.gallery.business_lib.safebox.ISafeBoxImageInfo;

import java.util.List;

public interface EncyptionInterface extends IInterface {
    String DESCRIPTOR = "com.coloros.encryption.EncyptionInterface";

    void setStopEncryption(boolean stop) throws RemoteException;

    int encryptionTask(String source, int type, boolean replaced) throws RemoteException;

    int encryptionTasks(List<String> sources, int[] types, boolean replaced, IEncryptProgressListener listener)
            throws RemoteException;

    int dencryptionTask(String rootPath, String targetRootPath, String targetPath, String encryptName,
            String originalPath, int originalType, String password, boolean replaced) throws RemoteException;

    void deleteTask(String taskId) throws RemoteException;

    String viewTask(String taskId) throws RemoteException;

    void savePasswordAndMode(int mode, String password) throws RemoteException;

    boolean mergeBackupRestoreData() throws RemoteException;

    boolean deleteBackupRestoreData() throws RemoteException;

    ISafeBoxImageInfo getSafeFile(String path, long size, long dateModified, String dbKey, String mediaStoreId)
            throws RemoteException;

    boolean isConfigurationComplete() throws RemoteException;

    Bitmap getBitmap(String encryptedPath, String originalPath) throws RemoteException;

    Bitmap getBitmapForExternal(String encryptedPath, int dataSize, int width, int height) throws RemoteException;

    abstract class Stub extends Binder implements EncyptionInterface {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EncyptionInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof EncyptionInterface) ? (EncyptionInterface) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
