// Stand-in for the system's inner HIDL binder wrapper: hands on to android.os.IHwBinder.
package com.oplus.inner.os;

import android.os.IHwBinder;

public class IHwBinderWrapper {
    private final IHwBinder binder;

    public IHwBinderWrapper(Object binder) {
        this.binder = (IHwBinder) binder;
    }

    public static class DeathRecipientWrapper {
        public void serviceDied(long cookie) {
        }
    }

    public boolean linkToDeath(DeathRecipientWrapper recipient, long cookie) {
        return binder.linkToDeath(recipient::serviceDied, cookie);
    }
}
