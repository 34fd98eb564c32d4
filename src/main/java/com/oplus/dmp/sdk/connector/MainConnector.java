package com.oplus.dmp.sdk.connector;

import android.net.Uri;
import android.os.Bundle;

import com.oplus.dmp.sdk.SdkContext;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.dmp.sdk.common.utils.GsonHelper;
import com.oplus.dmp.sdk.connector.impl.BaseConnector;
import com.oplus.dmp.sdk.connector.impl.provider.BundleProviderConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * dmp main service connector
 */
public class MainConnector {
    public final BaseConnector<Bundle> connector = new BundleProviderConnector("com.oplus.dmp.server",
        "main");

    /**
     * check version
     *
     * @param versions dict versions
     * @return version compare result
     */
    public int checkVersion(int[] versions) {
        Bundle params = new Bundle();
        params.putIntArray("versions", versions);
        // "checkVersion" is sent as the arg of the provider method "main".
        Bundle bundle = connector.executeForResult("checkVersion", params);
        if (bundle == null) {
            return -1;
        }
        // -1 covers both a failed call and a reply without "result", so callers cannot tell the
        // two apart.
        return bundle.getInt("result", -1);
    }

    /**
     * process update
     *
     * @param configs sdk dict config
     * @param uris sync uris
     * @param doInstantly whether do instantly
     * @return response bundle
     */
    public Bundle processUpdate(List<DictConfig> configs, ArrayList<Uri> uris, boolean doInstantly) {
        Bundle params = new Bundle();
        params.putParcelableArrayList("uris", uris);
        params.putString("method", "update");
        // Configs are sent as one JSON string rather than as parcelables.
        params.putString("dictConfigs", GsonHelper.toJson(configs));
        params.putString("callingPackage", SdkContext.getPackageName());
        params.putBoolean("doInstantly", doInstantly);
        // Update and clear share the arg "processRemoteDict" and differ only in their "method"
        // entry.
        return connector.executeForResult("processRemoteDict", params);
    }

    /**
     * process clear
     *
     * @param dictNames clear dict names
     * @param doInstantly whether do instantly
     * @return response bundle
     */
    public Bundle processClear(List<String> dictNames, boolean doInstantly) {
        Bundle params = new Bundle();
        params.putString("callingPackage", SdkContext.getPackageName());
        params.putBoolean("doInstantly", doInstantly);
        params.putString("method", "clear");
        // The list is copied because the Bundle needs an ArrayList. A null dictNames throws
        // NullPointerException here, outside the executor's catch.
        params.putStringArrayList("dictNames", new ArrayList<>(dictNames));
        return connector.executeForResult("processRemoteDict", params);
    }
}
