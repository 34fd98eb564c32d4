// Stand-in for the system compat library's older-OS path over a HIDL binder.
package com.oplus.compat.os;

import com.oplus.inner.os.IHwBinderWrapper;

import java.util.function.BiConsumer;

public class IHwBinderNativeOplusCompat {
    public static Object getIHwBinderWrapperQCompat(Object ibinder) {
        return new IHwBinderWrapper(ibinder);
    }

    /** Gives a death recipient that hands (recipient, cookie) on to the given consumer. */
    public static Object registServiceDiedCompat(Object consumer) {
        return new IHwBinderWrapper.DeathRecipientWrapper() {
            @Override
            @SuppressWarnings("unchecked")
            public void serviceDied(long cookie) {
                if (consumer instanceof BiConsumer) {
                    ((BiConsumer<Object, Long>) consumer).accept(this, cookie);
                }
            }
        };
    }

    public static void linkToDeathCompat(Object binderWrapper, Object recipient, long cookie) {
        ((IHwBinderWrapper) binderWrapper).linkToDeath((IHwBinderWrapper.DeathRecipientWrapper) recipient, cookie);
    }
}
