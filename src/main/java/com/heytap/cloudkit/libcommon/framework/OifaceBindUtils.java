/*
 * Looks up a system binder service through ServiceManager.checkService, reached by reflection, and
 * sends it one-way transactions carrying the calling thread's id and a mode value. The shared
 * instance links the binder when it is constructed and keeps it in the binder field. The death
 * recipient and any failed transaction clear that field, so the next setTaskWithOiface call looks
 * the service up again before sending.
 */
package com.heytap.cloudkit.libcommon.framework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.pure.CloudPureUtil;
import com.heytap.cloudkit.libcommon.utils.CloudReflectUtil;

/**
 * 通过Oiface 绑定当前的线程
 */
public class OifaceBindUtils {

    public IBinder binder = null;

    public static OifaceBindUtils instance;

    public static final int TYPE_BIND_TASK = 2;

    public static OifaceBindUtils getInstance() {
        synchronized (OifaceBindUtils.class) {
            if (instance == null) {
                synchronized (OifaceBindUtils.class) {
                    if (instance == null) {
                        instance = new OifaceBindUtils();
                    }
                }
            }
            return instance;
        }
    }

    public OifaceBindUtils() {
        linkOifaceBinder();
    }

    /**
     * Clearing the field when the remote side dies makes setTaskWithOiface relink on its next call
     * rather than use a dead binder.
     */
    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            binder = null;
        }
    };

    /**
     * Tries the name from getOifaceParamValue(true) first and uses the second name only when that
     * lookup yields null. The result is both stored and returned, and is null when neither lookup
     * finds a service.
     */
    public final IBinder linkOifaceBinder() {
        /**
         * 获取base服务Service
         */
        final String oifaceServiceCommonName = CloudPureUtil.getOifaceParamValue(true);

        /**
         * 获取base服务Service
         */
        final String oifaceServiceName = CloudPureUtil.getOifaceParamValue(false);

        binder = (IBinder) CloudReflectUtil.
                invokeStaticMethod("android.os.ServiceManager",
                        "checkService", new Class[]{String.class},
                        new Object[]{oifaceServiceCommonName});

        if (binder == null) {
            binder = (IBinder) CloudReflectUtil.
                    invokeStaticMethod("android.os.ServiceManager",
                            "checkService", new Class[]{String.class},
                            new Object[]{oifaceServiceName});
        }
        if (binder != null) {
            try {
                // A RemoteException here means the binder has already died, so it is dropped and
                // null is returned.
                binder.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                binder = null;
            }
        }
        return binder;
    }

    public void setTaskWithOiface(boolean isBack) {

        // Without a linked service the call does nothing: no parcel is built and no error is
        // reported.
        if (binder == null) {
            if (linkOifaceBinder() == null) {
                binder = null;
                return;
            }
        }
        // 创建需要向 "Server" 发送的 Parcel 对象
        Parcel parcel = Parcel.obtain();
        // 创建需要从 "Server" 接收到的 Parcel 对象
        Parcel reply = Parcel.obtain();

        int dataInt2 = android.os.Process.myTid();

        int dataInt = 0;
        // The mode value is TYPE_BIND_TASK (2) when isBack is true and 0 otherwise, so for isBack
        // true the data reads token, 2, then the thread id.
        if (isBack) {
            dataInt = TYPE_BIND_TASK;
        }
        try {
            // 写入接口描述符
            parcel.writeInterfaceToken(
                    CloudPureUtil.getIoIfaceServiceName());
            parcel.writeInt(dataInt);
            parcel.writeInt(dataInt2);
            // FLAG_ONEWAY makes transact return without waiting for the service, so reply is never
            // filled. Any exception drops the binder so the next call relinks.
            binder.transact(
                    7,
                    parcel, reply, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            binder = null;
            e.printStackTrace();
        } finally {
            // 回收 parcel、reply
            parcel.recycle();
            reply.recycle();
        }
    }
}
