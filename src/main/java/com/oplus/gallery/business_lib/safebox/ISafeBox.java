/*
 * Declares the contract for safe box work: moving a single path, a path list with an int array, or
 * album folders in, with a copy flag and an optional progress listener; running a
 * DeSafeBoxTaskInfo task; deleting and viewing tasks; backup and restore data; saving a key source
 * and key; file lookups; and bitmaps. Most calls declare RemoteException, so callers must handle
 * remote failure. The exceptions are lastTimeForMoveToSafeBox, getSafeFile,
 * isConfigurationComplete, bindService and unbindService. Binding and unbinding both take the
 * caller's Context.
 */
package com.oplus.gallery.business_lib.safebox;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.oplus.encryption.EncryptionFolderInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ISafeBox {
    public int moveToSafeBox(@NotNull String path, int id, boolean isCopy) throws RemoteException;

    /**
     * The listener may be null, so progress reporting is optional for list moves and, through the
     * same parameter, for album moves.
     */
    public int moveToSafeBox(
            @NotNull List<String> list,
            @NotNull int[] iArr,
            boolean isCopy,
            @Nullable ISafeBoxProgressListener listener)
            throws RemoteException;

    public void cancelMoveToSafeBox() throws RemoteException;

    public long lastTimeForMoveToSafeBox();

    public void deleteTask(@Nullable String taskId) throws RemoteException;

    @Nullable
    public String viewTask(@Nullable String taskInfo) throws RemoteException;

    public void savePasswordAndMode(int keySource, @Nullable String key) throws RemoteException;

    public int deSafeBoxTask(@NotNull DeSafeBoxTaskInfo task) throws RemoteException;

    public int moveAlbumToSafeBox(
            @NotNull List<EncryptionFolderInfo> list,
            boolean isCopy,
            @Nullable ISafeBoxProgressListener listener)
            throws RemoteException;

    public boolean deleteBackupRestoreData() throws RemoteException;

    public boolean mergeBackupRestoreData() throws RemoteException;

    @Nullable
    public ISafeBoxImageInfo getSafeFile(
            @Nullable String path,
            long size,
            long dateModified,
            @Nullable String dbKey,
            @Nullable String mediaStoreId);

    public boolean isConfigurationComplete();

    public boolean bindService(@NotNull Context context);

    public void unbindService(@NotNull Context context);

    @Nullable
    public Bitmap getBitmap(@Nullable String encryptedPath, @Nullable String originalPath) throws RemoteException;

    @Nullable
    public Bitmap getBitmapForExternal(@Nullable String encryptedPath, int dataSize, int width, int height)
            throws RemoteException;
}
