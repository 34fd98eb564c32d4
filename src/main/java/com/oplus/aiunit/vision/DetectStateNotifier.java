/*
 * Delivers one lifecycle notification, with a captured AIConfig, to each DetectStateCallback it is
 * handed: id 0 calls onStart, and any other id calls onOneDestroy.
 */
package com.oplus.aiunit.vision;

import com.oplus.aiunit.core.callback.DetectStateCallback;
import com.oplus.aiunit.core.data.AIConfig;

import java.util.function.Consumer;

public final class DetectStateNotifier implements Consumer {
    public final AIConfig config;
    public final int id;

    public DetectStateNotifier(AIConfig config, int i) {
        this.id = i;
        this.config = config;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.id) {
            case 0: {
                AIConfig config = this.config;
                ((DetectStateCallback) obj).onStart(config);
                return;
            }
            default: {
                AIConfig config = this.config;
                ((DetectStateCallback) obj).onOneDestroy(config);
                return;
            }
        }
    }
}
