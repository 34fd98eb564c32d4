/*
 * Wraps a hardware binder so callers can register death notifications across versions. The
 * constructor tests VersionUtils.isS(), then isOsVersion11_3(), then isQ(), and stores either the
 * raw IHwBinder or a wrapper object. DeathRecipientNative builds its recipient using the same
 * checks, and linkToDeath repeats them to pick the field the constructor filled. Its casts only
 * hold when all three places take the same branch.
 */
package com.oplus.compat.os;

import android.os.Build;
import android.os.IHwBinder;

import androidx.annotation.RequiresApi;

import com.oplus.aiunit.vision.OwnerActionConsumer;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.inner.os.IHwBinderWrapper;

/**
 * IHwBinderNative is a compat wrapper of android.os.IHwBinder
 */
public class IHwBinderNative {
    /**
     * hwBinder is set only on the isS path, and binderWrapper only on the other two paths; the
     * unused field stays null.
     */
    public Object binderWrapper;// for S below
    public IHwBinder hwBinder; // for S up

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public IHwBinderNative(Object ibinder) throws UnSupportedApiVersionException {
        binderWrapper = null;
        // The argument is cast to IHwBinder without a check, so a wrong type fails with
        // ClassCastException at construction.
        if (VersionUtils.isS()) {
            hwBinder = (IHwBinder)ibinder;
        } else if (VersionUtils.isOsVersion11_3()) {
            binderWrapper = new IHwBinderWrapper(ibinder);
        } else if (VersionUtils.isQ()){
            binderWrapper = IHwBinderNativeOplusCompat.getIHwBinderWrapperQCompat(ibinder);
        } else {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
    }

    //class IHwBinder.DeathRecipient is limited, so use this class instead.
    //DeathRecipientNative is a wraper of IHwBinder.DeathRecipient
    public static abstract class DeathRecipientNative {
        public DeathRecipientNative()  {
            if (VersionUtils.isS()) {
                // On this path the recipient is only a placeholder, because linkToDeath registers
                // its own IHwBinder.DeathRecipient instead.
                recipient = new Object();
            } else if (VersionUtils.isOsVersion11_3()) {
                recipient = new IHwBinderWrapper.DeathRecipientWrapper() {
                    @Override
                    public void serviceDied(long cookie) {
                        DeathRecipientNative.this.serviceDied(cookie);
                    }
                };
            } else {
                // This branch has no isQ check, so it is taken whenever neither earlier check
                // holds. The helper returns the recipient object. The callback ignores its first
                // argument and unboxes the cookie before forwarding it.
                recipient = IHwBinderNativeOplusCompat.registServiceDiedCompat(new java.util.function.BiConsumer<Object, Long>() {
                    @Override
                    public void accept(Object o, Long cookie) {
                        serviceDied(cookie);
                    }
                });
            }
        }
        /**
         * Subclasses implement this method. Each path routes its death callback here together with
         * the cookie.
         */
        public abstract void serviceDied(long cookie);
        public final Object recipient;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void linkToDeath(DeathRecipientNative recipient, long cookie) throws UnSupportedApiVersionException {
        if (VersionUtils.isS()) {
            // A new anonymous recipient is created on each call and forwards to the given
            // DeathRecipientNative, so the placeholder field is never used.
            hwBinder.linkToDeath(new IHwBinder.DeathRecipient() {
                @Override
                public void serviceDied(long deathCookie) {
                    recipient.serviceDied(deathCookie);
                }
            }, cookie);
        } else if (VersionUtils.isOsVersion11_3()) {
            ((IHwBinderWrapper)(binderWrapper)).linkToDeath((IHwBinderWrapper.DeathRecipientWrapper)recipient.recipient, cookie);
        } else if (VersionUtils.isQ()) {
            // The binder wrapper and recipient object built by the compat helper are handed back
            // to that helper.
            IHwBinderNativeOplusCompat.linkToDeathCompat(binderWrapper, recipient.recipient, cookie);
        } else {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
    }
}
