/*
 * Bridges the gallery to a cross-device (PC) synergy client through one shared singleton that acts
 * as both the client's manager delegate and its file-transfer callback. init watches the secure
 * setting "pc_connect_state": when it reads 1 or 2 it opens the client and registers callbacks,
 * and otherwise it closes the client, unregisters and revokes every URI read grant made so far.
 * Outgoing drags and incoming file-info requests both go through convertPaths, which resolves
 * media paths, builds the item objects and grants the synergy package read access, recording each
 * URI in grantedUris for that later revoke. Screens take part by registering a get-files listener,
 * which supplies the selected paths for a requested position, and by setting a connect listener
 * for display state changes.
 */
package com.oplus.gallery.framework.synergy;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.WorkerThread;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilder;
import com.oplus.aiunit.vision.StringBuilderFactory;
import com.oplus.aiunit.vision.SynergyManagerImpl;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.thread.ThreadUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.synergy.sdk.SynergyClientManager;
import com.oplus.synergy.sdk.bean.DisplayState;
import com.oplus.synergy.sdk.bean.SynergyFileInfo;
import com.oplus.synergy.sdk.bean.SynergyFilePosition;
import com.oplus.synergy.sdk.listener.SynergyClientManagerDelegate;
import com.oplus.synergy.sdk.listener.SynergyFileTransferCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class SynergyHelper implements SynergyClientManagerDelegate, SynergyFileTransferCallback {

    public static final SynergyHelper instance = new SynergyHelper();

    public static SynergyHelper getInstance() {
        return instance;
    }

    /**
     * Keys are held weakly, so a listener that is never unregistered drops out once it is garbage
     * collected; the synchronized wrapper lets add, remove and toArray run from different threads.
     */
    public final Set<SynergyGetFilesListener> getFilesListeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<SynergyGetFilesListener, Boolean>()));

    public final SynergyManagerImpl clientManager = new SynergyManagerImpl(ContextGetter.context);

    public final String synergyPackageName = AppBrandConstants.Package.getPACKAGE_NAME_SYNERGY();
    /**
     * Every URI read grant made for the synergy package, kept so the disconnect path can revoke
     * them all; reads and writes lock on this set itself.
     */
    public final HashSet<Uri> grantedUris = new HashSet<Uri>();

    public SynergyConnectListener connectListener = null;
    /**
     * Set by onOpen and cleared by onClose, so it follows the client's own open and close
     * callbacks rather than the connect-state setting.
     */
    public boolean synergyEnabled = false;

    public ContentObserver contentObserver;

    /**
     * Resolves each path through DataManager, skipping paths with no media object, converts each
     * item with the given converter and grants the synergy package read access to its content URI.
     * The boolean passed to covert is true only for the first path iterated, even when that path
     * resolved to nothing, because i advances for every path. The grant and record happen even
     * when covert returns null, so the URI is still revoked on disconnect. An empty set gives an
     * empty list.
     */
    public final <T> List<T> convertPaths(Set<Path> set, Covertable<T, MediaItem> covertable) {
        ArrayList<T> arrayList = new ArrayList<T>();
        Context context = ContextGetter.context;
        Iterator<Path> it = set.iterator();
        int i = 0;
        while (it.hasNext()) {
            MediaObject mediaObject = DataManager.getMediaObject(it.next());
            if (mediaObject != null) {
                Uri contentUri = mediaObject.getContentUri();
                T info = covertable.covert((MediaItem) mediaObject, i == 0);
                if (info != null) {
                    arrayList.add(info);
                }
                synchronized (this.grantedUris) {
                    // 1 = read permission for the synergy package
                    context.grantUriPermission(this.synergyPackageName, contentUri, 1);
                    this.grantedUris.add(contentUri);
                }
            }
            i++;
        }
        return arrayList;
    }

    /**
     * Registers this object as delegate, opens the client, then registers the transfer callback.
     * Each step has its own try block, so an exception in one is logged and the rest still run.
     * Each step rereads the manager's client field and is skipped when it is null.
     */
    public final void connectClient() {
        SynergyManagerImpl manager = this.clientManager;
        try {
            GLog.d("SynergyManagerImpl", "[registerClientManagerDelegate]");
            SynergyClientManager synergyClientManager = (SynergyClientManager) manager.synergyClientManager;
            if (synergyClientManager != null) {
                synergyClientManager.registerClientManagerDelegate(this);
            }
        } catch (Exception e) {
            GLog.e("SynergyManagerImpl", "[registerClientManagerDelegate]  Exception : ", e);
        }
        try {
            GLog.d("SynergyManagerImpl", "[open]");
            SynergyClientManager synergyClientManager = (SynergyClientManager) manager.synergyClientManager;
            if (synergyClientManager != null) {
                synergyClientManager.open();
            }
        } catch (Exception e) {
            GLog.e("SynergyManagerImpl", "[open]  Exception : ", e);
        }
        try {
            GLog.d("SynergyManagerImpl", "[registerFileTransferCallback]");
            SynergyClientManager synergyClientManager = (SynergyClientManager) manager.synergyClientManager;
            if (synergyClientManager != null) {
                synergyClientManager.registerFileTransferCallback(this);
            }
        } catch (Exception e) {
            GLog.e("SynergyManagerImpl", "[registerFileTransferCallback]  Exception : ", e);
        }
    }

    /**
     * Converts the paths, granting read access as it goes, then hands the infos to the remote
     * side. If the client is null or throws, nothing is sent, but the grants already made stay
     * recorded and are revoked on the next disconnect.
     */
    @WorkerThread
    public void dragFileOnRemote(Set<Path> set) {
        GLog.d("SynergyHelper", StringBuilderFactory.of("dragFileOnRemote. size=").append(set.size()).toString());
        SynergyManagerImpl manager = this.clientManager;
        List fileInfos = convertPaths(set, new FileInfoCovert(ContextGetter.context));
        try {
            GLog.d("SynergyManagerImpl", "[dragFileOnRemote]");
            SynergyClientManager synergyClientManager = (SynergyClientManager) manager.synergyClientManager;
            if (synergyClientManager != null) {
                synergyClientManager.dragFileOnRemote(fileInfos);
            }
        } catch (Exception e) {
            GLog.e("SynergyManagerImpl", "[dragFileOnRemote]  Exception : ", e);
        }
    }

    public int getDisplayState() {
        SynergyManagerImpl manager = this.clientManager;
        try {
            GLog.d("SynergyManagerImpl", "[getDisplayState]");
            SynergyClientManager synergyClientManager = (SynergyClientManager) manager.synergyClientManager;
            if (synergyClientManager != null) {
                return synergyClientManager.getDisplayState();
            }
        } catch (Exception e) {
            GLog.e("SynergyManagerImpl", "[getDisplayState]  Exception : ", e);
        }
        // -1 stands for "unknown" when there is no client or the call failed.
        return -1;
    }

    /**
     * Does nothing unless the secure setting "pc_connect_support" is exactly 1; a missing setting
     * reads as -1 and counts as unsupported.
     */
    public void init() {
        boolean z = false;
        if (Settings.Secure.getInt(ContextGetter.context.getContentResolver(), "pc_connect_support", -1) == 1) {
            z = true;
        }
        if (!z) {
            GLog.d("SynergyHelper", "init, not support pc connect");
            return;
        }
        // A null handler means onChange is not posted to any particular looper.
        this.contentObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean z, Uri uri) {
                boolean z2 = false;
                GLog.d("SynergyHelper", "onChange");
                int intSafely = Settings.Secure.getInt(ContextGetter.context.getContentResolver(), "pc_connect_state", -1);
                // states 1 and 2 mean a PC connection is active
                if (intSafely == 1 || intSafely == 2) {
                    z2 = true;
                }
                // Any state other than 1 or 2, including -1 for an unset value, tears the session
                // down: close, both unregisters, then revoke all recorded grants.
                if (!z2) {
                    SynergyManagerImpl manager = SynergyHelper.this.clientManager;
                    try {
                        GLog.d("SynergyManagerImpl", "[close]");
                        SynergyClientManager synergyClientManager = (SynergyClientManager) manager.synergyClientManager;
                        if (synergyClientManager != null) {
                            synergyClientManager.close();
                        }
                    } catch (Exception e) {
                        GLog.e("SynergyManagerImpl", "[close]  Exception : ", e);
                    }
                    try {
                        GLog.d("SynergyManagerImpl", "[unRegisterClientManagerDelegate]");
                        SynergyClientManager synergyClientManager = (SynergyClientManager) manager.synergyClientManager;
                        if (synergyClientManager != null) {
                            synergyClientManager.unRegisterClientManagerDelegate();
                        }
                    } catch (Exception e) {
                        GLog.e("SynergyManagerImpl", "[unRegisterClientManagerDelegate]  Exception : ", e);
                    }
                    try {
                        GLog.d("SynergyManagerImpl", "[unRegisterFileTransferCallback]");
                        SynergyClientManager synergyClientManager = (SynergyClientManager) manager.synergyClientManager;
                        if (synergyClientManager != null) {
                            synergyClientManager.unregisterFileTransferCallback(null);
                        }
                    } catch (Exception e) {
                        GLog.e("SynergyManagerImpl", "[unRegisterFileTransferCallback]  Exception : ", e);
                    }
                    // Holding the set's lock while revoking and clearing keeps a concurrent
                    // convertPaths from adding a URI that would be cleared without being revoked.
                    synchronized (SynergyHelper.this.grantedUris) {
                        GLog.d("SynergyHelper", new StringBuilder().append("recycleUriPermission, recycle permission, size = ").append(SynergyHelper.this.grantedUris.size()).toString());
                        Context context = ContextGetter.context;
                        Iterator<Uri> it = SynergyHelper.this.grantedUris.iterator();
                        while (it.hasNext()) {
                            context.revokeUriPermission(SynergyHelper.this.synergyPackageName, it.next(), 1);
                        }
                        SynergyHelper.this.grantedUris.clear();
                    }
                } else {
                    // A change to state 1 or 2 runs the full connect sequence again, including a
                    // fresh delegate registration.
                    SynergyHelper.this.connectClient();
                }
            }
        };
        // Checks the current state once before observing, so a PC link that was already up when
        // init ran is connected without waiting for a change.
        int intSafely = Settings.Secure.getInt(ContextGetter.context.getContentResolver(), "pc_connect_state", -1);
        CommonUtils2.logDebug("init, connectState = ", intSafely, "SynergyHelper");
        if (intSafely == 1 || intSafely == 2) {
            connectClient();
        }
        // Registered after the initial check; with notifyForDescendants true, URIs beneath the
        // setting's URI also trigger onChange.
        ContextGetter.context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("pc_connect_state"), true, this.contentObserver);
    }

    public boolean isSynergyEnable() {
        return this.synergyEnabled;
    }

    @Override
    public void onClose() {
        GLog.d("SynergyHelper", "[onClose]");
        this.synergyEnabled = false;
    }

    @Override
    public void onDisplayStateChange(DisplayState displayState) {
        GLog.d("SynergyHelper", "[onDisplayStateChange] displayState = " + displayState);
        // A null state is ignored; any non-null state other than ENUM_DISPLAY_CONNECTED is
        // reported as a disconnect, and nothing is reported when no connect listener is set.
        if (displayState != null) {
            SynergyConnectListener synergyConnectListener = this.connectListener;
            if (synergyConnectListener != null) {
                if (displayState == DisplayState.ENUM_DISPLAY_CONNECTED) {
                    synergyConnectListener.onSynergyConnect();
                } else {
                    synergyConnectListener.onSynergyDisConnect();
                }
            }
        }
    }

    @Override
    public void onFileOpen(SynergyFileInfo synergyFileInfo) {
        GLog.d("SynergyHelper", "[onFileOpen] displayState = " + synergyFileInfo);
    }

    @Override
    public void onFileOpenFail(SynergyFileInfo synergyFileInfo) {
        GLog.d("SynergyHelper", "[onFileOpenFail] displayState = " + synergyFileInfo);
    }

    @Override
    public boolean onFileOpenSaved(String str, String str2) {
        GLog.d("SynergyHelper", "[onFileOpenSaved] currentPath=" + str + ", targetPath=" + str2);
        // Always false, whatever the paths.
        return false;
    }

    @Override
    public void onFileOpenSuccess(SynergyFileInfo synergyFileInfo) {
        GLog.d("SynergyHelper", "[onFileOpenSuccess] displayState = " + synergyFileInfo);
    }

    @Override
    public List<SynergyFileInfo> onGetFileInfo(SynergyFilePosition synergyFilePosition) {
        SynergyGetFilesListener synergyGetFilesListener;
        ArrayList arrayList;
        GLog.d("SynergyHelper", "[onGetFileInfo] : " + synergyFilePosition + "; isMainThread == " + ThreadUtils.isMainThread());
        long currentTimeMillis = System.currentTimeMillis();
        // The array order comes from the weak hash map's internal layout, so which listener ends
        // up last is not tied to the order of registration.
        SynergyGetFilesListener[] synergyGetFilesListenerArr = (SynergyGetFilesListener[]) this.getFilesListeners.toArray(new SynergyGetFilesListener[0]);
        int length = synergyGetFilesListenerArr.length;
        // the most recently iterated listener handles the request
        if (length > 0) {
            synergyGetFilesListener = synergyGetFilesListenerArr[length - 1];
        } else {
            synergyGetFilesListener = null;
        }
        if (synergyFilePosition == null || synergyGetFilesListener == null) {
            GLog.d("SynergyHelper", "[onGetFileInfo] (position == null) || (mGetFileListener == null) ");
            arrayList = new ArrayList();
        } else {
            int positionX = synergyFilePosition.getPositionX();
            int positionY = synergyFilePosition.getPositionY();
            Set<Path> selectedItemPaths = synergyGetFilesListener.getSelectedItemPaths(positionX, positionY);
            if (selectedItemPaths == null) {
                arrayList = new ArrayList();
            } else {
                List convertPaths = convertPaths(selectedItemPaths, new SynergyFileInfoCovert(ContextGetter.context));
                GLog.d("SynergyHelper", LogTextBuilder.build("[onGetFileInfo]  x     = ", positionX, ";y     = ", positionY, ";size  = ")
                        .append(convertPaths.size()).append(";spend = ").append(GLog.getTime(currentTimeMillis)).toString());
                return convertPaths;
            }
        }
        return arrayList;
    }

    @Override
    public void onOpen() {
        GLog.d("SynergyHelper", "[onOpen]");
        this.synergyEnabled = true;
    }

    /**
     * Adding the same listener again leaves the set unchanged.
     */
    public void registerGetFilesListener(SynergyGetFilesListener synergyGetFilesListener) {
        this.getFilesListeners.add(synergyGetFilesListener);
    }

    public void setSynergyConnectListener(SynergyConnectListener synergyConnectListener) {
        // Only one connect listener is kept; setting another replaces it, and null stops
        // notifications.
        this.connectListener = synergyConnectListener;
    }

    public void unregisterGetFilesListener(SynergyGetFilesListener synergyGetFilesListener) {
        this.getFilesListeners.remove(synergyGetFilesListener);
    }
}
