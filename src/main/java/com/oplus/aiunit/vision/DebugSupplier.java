/*
 * A supplier that builds, on demand, a log message stating the debug flag fixed at construction.
 */
package com.oplus.aiunit.vision;

import com.oplus.statistics.OplusTrack;
import com.oplus.statistics.util.Supplier;

public final class DebugSupplier implements Supplier {
    public final boolean isDebug;

    public DebugSupplier(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override // com.oplus.statistics.util.Supplier
    public final Object get() {
        boolean debug = this.isDebug;
        int sendFlag = OplusTrack.FLAG_SEND_TO_DCS;
        // The string is built anew on each get call, through AiUnitUtils.buildStringFromBoolean,
        // with the flag appended to the fixed prefix.
        return AiUnitUtils.buildStringFromBoolean("onDebug (no context) sdk and dcs isDebug:", debug);
    }
}
