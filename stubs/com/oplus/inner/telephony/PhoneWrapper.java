// Stand-in for the system's inner telephony wrapper: the framework's preferred network mode.
package com.oplus.inner.telephony;

import com.android.internal.telephony.PhoneInternalInterface;

public class PhoneWrapper {
    public static final int PREFERRED_NT_MODE = PhoneInternalInterface.PREFERRED_NT_MODE;
}
