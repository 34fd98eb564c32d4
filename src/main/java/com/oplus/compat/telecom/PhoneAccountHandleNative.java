package com.oplus.compat.telecom;

import android.os.Build;
import android.telecom.PhoneAccountHandle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.inner.telecom.PhoneAccountHandleWrapper;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefInt;

public class PhoneAccountHandleNative {
    /**
     * Returns the sub ID of the given phone account handle.
     *
     * @param phoneAccountHandle The phone account handle.
     * @return Sub ID.
     * @throws UnSupportedApiVersionException if running before Q
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int getSubId(@NonNull PhoneAccountHandle phoneAccountHandle) throws UnSupportedApiVersionException {
        // Branches are tried in order and the first match wins, so on S the reflective field read
        // is used ahead of the wrapper and the Q compat path.
        if (VersionUtils.isS()) {
            return PhoneAccountHandleIds.getSubId2().get(phoneAccountHandle);
        } else if (VersionUtils.isS() || VersionUtils.isOsVersion11_3()) {
            return PhoneAccountHandleWrapper.getSubId(phoneAccountHandle);
        } else if (VersionUtils.isQ()) {
            return (int) PhoneAccountHandleNativeOplusCompat.getSubIdCompat(phoneAccountHandle);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * Returns the slot ID of the given phone account handle.
     *
     * @param phoneAccountHandle The phone account handle.
     * @return Slot ID.
     * @throws UnSupportedApiVersionException if running before Q
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int getSlotId(@NonNull PhoneAccountHandle phoneAccountHandle) throws UnSupportedApiVersionException {
        // Same branch order as getSubId.
        if (VersionUtils.isS()) {
            return PhoneAccountHandleIds.getSlotId2().get(phoneAccountHandle);
        } else if (VersionUtils.isS() || VersionUtils.isOsVersion11_3()) {
            return PhoneAccountHandleWrapper.getSlotId(phoneAccountHandle);
        } else if (VersionUtils.isQ()) {
            return (int) PhoneAccountHandleNativeOplusCompat.getSlotIdCompat(phoneAccountHandle);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * mSubId and mSlotId are private and never assigned in this class. Only the RefClass.load call
     * in the static block can set them, so both getters depend on that load binding them against
     * PhoneAccountHandle.
     */
    public static class PhoneAccountHandleIds {
        private static RefInt mSubId;
        private static RefInt mSlotId;

        static {
            RefClass.load(PhoneAccountHandleIds.class, PhoneAccountHandle.class);
        }

        public static RefInt getSubId2() {
            return mSubId;
        }

        public static RefInt getSlotId2() {
            return mSlotId;
        }
    }
}
