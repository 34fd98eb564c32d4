/*
 * Turns device-search results from the Binder callback into CastDevice objects for an app-side
 * DeviceSearchListener. A null or empty list is ignored without a log, and when no listener is set
 * the batch is logged and dropped. Each DeviceInfo is converted by ConvertUtil.copyFromDeviceInfo,
 * and any that convert to null are skipped. The surviving list and the int argument are then
 * forwarded.
 */
package com.oplus.cast.service.sdk.router;

import android.os.RemoteException;
import android.util.Log;

import com.oplus.cast.service.sdk.DeviceInfo;
import com.oplus.cast.service.sdk.IDeviceSearchListener;
import com.oplus.cast.service.sdk.api.DeviceSearchListener;
import com.oplus.cast.service.sdk.config.CastDevice;
import com.oplus.cast.service.sdk.util.ConvertUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OCDeviceSearchListener extends IDeviceSearchListener.Stub {
    public static final String TAG = "OCDeviceSearchListener";
    private DeviceSearchListener mDeviceSearchListener;

    @Override
    public void onDeviceSearched(int i10, List<DeviceInfo> list) throws RemoteException {
        Log.d(TAG, "onDeviceSearched " + this.mDeviceSearchListener + "/" + this);
        // For example, a list of three where one entry converts to null reaches the listener as a
        // list of two.
        if (list != null && list.size() != 0) {
            if (this.mDeviceSearchListener == null) {
                Log.e(TAG, "mDeviceSearchListener is NULL");
                return;
            }
            ArrayList<CastDevice> arrayList = new ArrayList<>();
            Iterator<DeviceInfo> it = list.iterator();
            while (it.hasNext()) {
                CastDevice copyFromDeviceInfo = ConvertUtil.copyFromDeviceInfo(it.next());
                if (copyFromDeviceInfo != null) {
                    arrayList.add(copyFromDeviceInfo);
                } else {
                    Log.e(TAG, "device null");
                }
            }
            // The field is read again after conversion. If it became null meanwhile, the results
            // are dropped without any log.
            DeviceSearchListener deviceSearchListener = this.mDeviceSearchListener;
            if (deviceSearchListener != null) {
                deviceSearchListener.onDeviceSearched(i10, arrayList);
            }
        }
    }

    public void setDeviceSearchListener(DeviceSearchListener deviceSearchListener) {
        this.mDeviceSearchListener = deviceSearchListener;
    }
}
