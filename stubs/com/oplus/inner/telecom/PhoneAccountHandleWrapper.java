// Stand-in for the system's inner phone account wrapper: a plain Android phone account carries
// no vendor subscription or slot ids, so both read as invalid.
package com.oplus.inner.telecom;

import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionManager;

public class PhoneAccountHandleWrapper {
    public static int getSubId(PhoneAccountHandle handle) {
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    public static int getSlotId(PhoneAccountHandle handle) {
        return SubscriptionManager.INVALID_SIM_SLOT_INDEX;
    }
}
