/*
 * Requests on/off switches for app functions from the server, for one group or for none named.
 * Results go to a single pending listener. requestFunctionSwitchByGroupName stores the listener,
 * builds the request and enqueues it on the app's download ability with a FunctionSwitchCallback.
 * That callback, or notifyFailure, calls the listener once and clears it. Only one listener is
 * held, so a second request made before the first returns replaces it.
 */
package com.oplus.gallery.basebiz.helper.function;

import android.content.Context;
import androidx.preference.PreferenceManager;

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.basebiz.permission.NetSendPrivacyPermissionRule;
import com.oplus.gallery.business_lib.function.FunctionSwitcherConfig;
import com.oplus.gallery.business_lib.function.data.FunctionResponseBean;
import com.oplus.gallery.foundation.networkaccess.param.FormRequestParam;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.framework.abilities.download.IDownloadAbility;
import com.oplus.gallery.framework.abilities.download.networkrequest.request.FunctionSwitchRequest;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.HashMap;
import java.util.List;

public class FunctionSwitcherHelper {
    /**
     * Created lazily and published through the volatile field with double-checked locking in
     * getInstance.
     */
    public static volatile FunctionSwitcherHelper instance;
    // Pending listener; cleared once it has been notified
    public FunctionRequestListener listener;

    public static FunctionSwitcherHelper getInstance() {
        if (instance == null) {
            synchronized (FunctionSwitcherHelper.class) {
                if (instance == null) {
                    instance = new FunctionSwitcherHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A null groupName sends no form parameters and no preference key. The listener is stored
     * first so that an early failure can still reach it.
     */
    public void requestFunctionSwitchByGroupName(String groupName, FunctionRequestListener functionRequestListener) {
        this.listener = functionRequestListener;
        FormRequestParam param = null;
        String key = null;
        if (groupName != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("groupName", groupName);
            param = new FormRequestParam(map);
            FunctionSwitcherConfig functionSwitcherConfig = FunctionSwitcherConfig.INSTANCE;
            // This preference key comes from FunctionSwitcherConfig for the group and is passed
            // with the request.
            key = functionSwitcherConfig.getSpKey(groupName);
        }
        Context context = ContextGetter.context;
        // The application context must be a GalleryApplication. If the download ability is
        // missing, failure is reported at once, before anything is sent.
        IDownloadAbility abilityOrNull = ((GalleryApplication) context).getAppAbility(IDownloadAbility.class);
        if (abilityOrNull == null) {
            if (this.listener != null) {
                notifyFailure(this);
                return;
            }
            return;
        }
        // True only outside the CN region on OP-brand builds, the same test StorageTipsHelper uses
        // for the clean-up intent.
        boolean z = true;
        if (ConfigAbilityWrapper.getBoolean("is_region_cn", false, true) || !AppBrandConstants.Property.getPROPERTY_IS_OP_BRAND()) {
            z = false;
        }
        abilityOrNull.enqueue(context, new FunctionSwitchRequest(context, new NetSendPrivacyPermissionRule(), z, param, key), new FunctionSwitchCallback(this, groupName));
        // The ability handle is closed right after the request is enqueued.
        abilityOrNull.close();
    }

    /**
     * Whether the function stored under preferenceKey is switched on. FunctionSwitchCallback saves
     * the response under the preference keys before the listener is told, so the saved flag already
     * reflects the list handed to the listener; a key never received reads as off.
     */
    public boolean isFunctionEnable(List<FunctionResponseBean.FunctionListBean> list, String preferenceKey) {
        return PreferenceManager.getDefaultSharedPreferences(ContextGetter.context).getBoolean(preferenceKey, false);
    }

    /**
     * Reports failure as a null list and false, then clears the listener so it is not told twice.
     * Does nothing if no listener is pending.
     */
    public static void notifyFailure(FunctionSwitcherHelper functionSwitcherHelper) {
        FunctionRequestListener pending = functionSwitcherHelper.listener;
        if (pending != null) {
            pending.onResult(null, false);
            functionSwitcherHelper.listener = null;
        }
    }

    /**
     * Receives the full function list and whether the requested group was found, or null and false
     * on failure.
     */
    public interface FunctionRequestListener {
        void onResult(List<FunctionResponseBean.FunctionListBean> list, boolean z);
    }
}
