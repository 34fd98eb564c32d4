/*
 * Reacts to SD card media broadcasts. register builds a filter for eject, unmount and mount, then
 * hands registration to a background coroutine. onReceive flags the scan manager, records the card
 * state, clears the media cache when the card is removed, and launches a mount handler with false
 * or true. unregister removes the receiver through the broadcast dispatcher.
 */
package com.coloros.gallery3d.app.globalbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oplus.aiunit.vision.PhotoTaskFunction;
import com.oplus.aiunit.vision.SdCardMountHandler;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.cache.diskcache.SDCardMediaCacheManager;
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.app.ScopeDomainKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public class SDCardReceiver extends BroadcastReceiver {
    public static final int DEFAULT_CODE = 0;
    private static final String TAG = "SDCardReceiver";

    /**
     * Register SDcard Receiver
     * @param context : context
     * @return SDcardreceiver
     */
    public static SDCardReceiver register(Context context) {
        // The same object is captured by the coroutine and returned, so the caller holds the exact
        // instance that unregister needs.
        SDCardReceiver receiver = new SDCardReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file URI as data; an IntentFilter with no data scheme matches
        // only intents without data, so these actions would never arrive without this line.
        filter.addDataScheme("file");
        // the receiver is registered off the main thread
        BuildersKt.launch(
                AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new PhotoTaskFunction(context, receiver, filter, 0));
        // Returns at once, possibly before the IO coroutine has registered the receiver.
        return receiver;
    }

    /**
     * Unregister SDCard Receiver
     *
     * @param context : context
     * @param receiver : recever
     */
    public static void unregister(Context context, SDCardReceiver receiver) {
        // A null receiver is ignored and nothing is logged.
        if (receiver != null) {
            BroadcastDispatcher.INSTANCE.unregisterReceiver(context, receiver);
            GLog.d(TAG, "unregister SDCardReceiver");
        }
    }


    /**
     * call back for received broadcast
     *
     * @param context : when received broadcast ,where receiver is execute
     * @param intent : intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        GLog.d(TAG, "onReceive action:" + action);
        // These two calls run for every received action, before the branch, so the scan flag and
        // stored card state update even for an action neither branch handles.
        ApiDmManager.getScanDM().setSDCardStateChanged(true);
        SDCardMediaCacheManager.setSdcardState(OplusEnvironment.getexternalSdState());
        // Eject and unmount are handled the same way: the cached data is cleared synchronously,
        // then the handler runs with false.
        if (Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
            SDCardMediaCacheManager.clearCacheData();
            // The handler is launched on a separate dispatcher rather than run here, so onReceive
            // returns without waiting for it.
            BuildersKt.launch(
                    AppScope.INSTANCE,
                    ScopeDomainKt.getSINGLE_UN_BUSY(Dispatchers.INSTANCE),
                    CoroutineStart.DEFAULT,
                    new SdCardMountHandler(false));
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            BuildersKt.launch(
                    AppScope.INSTANCE,
                    ScopeDomainKt.getSINGLE_UN_BUSY(Dispatchers.INSTANCE),
                    CoroutineStart.DEFAULT,
                    new SdCardMountHandler(true));
        }
    }
}
