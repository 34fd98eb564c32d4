/*
 * ThreadFactory that gives every new thread the same fixed name and the same daemon flag.
 */
package com.oplus.aiunit.vision;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int type;

    public final String namePrefix;

    public final Boolean daemon;

    public NamedThreadFactory(String namePrefix, Boolean daemon, int type) {
        this.type = type;
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // Both branches build the same thread, so type does not change the result. Each thread's
        // whole name is namePrefix, with no counter, and daemon must be non-null because it is
        // unboxed here.
        switch (this.type) {
            case 0: {
                Thread t = new Thread(r, this.namePrefix);
                t.setDaemon(this.daemon);
                return t;
            }
            default: {
                Thread t = new Thread(r, this.namePrefix);
                t.setDaemon(this.daemon);
                return t;
            }
        }
    }
}
