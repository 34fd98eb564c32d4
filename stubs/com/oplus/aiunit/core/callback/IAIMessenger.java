// Stand-in for the on-device AI service SDK's messenger from a running unit back to the caller (a binder there).
package com.oplus.aiunit.core.callback;

import com.oplus.aiunit.core.FramePackage;

public interface IAIMessenger {
    int send(FramePackage framePackage);

    abstract class Stub implements IAIMessenger {
    }
}
