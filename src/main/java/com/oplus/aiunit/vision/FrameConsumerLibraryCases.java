// Cases of the on-device AI service SDK's own code that were cut into FrameConsumer; they call the SDK's
// internals, which its stand-in does not have, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision;

import com.oplus.aiunit.core.FramePackage;
import com.oplus.aiunit.core.ShareMemoryHolder;

// FrameConsumer:
    /**
     * Hands each share memory holder to FramePackage.
     */
    public static final FrameConsumer SHARE_MEMORY_REGISTER = new FrameConsumer(0);

// FrameConsumer.accept, switch (kind):
            case 0:
                // Hands the keyed share memory holder to FramePackage.
                String arg0StringJoin = (String) arg0;
                // arg0 must be the String key and arg1 a ShareMemoryHolder, or the casts throw.
                FramePackage.handleShareMemoryEntry(arg0StringJoin, (ShareMemoryHolder) arg1);
                break;
