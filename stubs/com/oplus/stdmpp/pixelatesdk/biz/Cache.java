// Stand-in for the privacy pixelate SDK's shared worker pool.
package com.oplus.stdmpp.pixelatesdk.biz;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Cache {
    private static final Cache INSTANCE = new Cache();

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "pixelate-worker");
        t.setDaemon(true);
        return t;
    });

    private Cache() {
    }

    public static Cache getInstance() { return INSTANCE; }

    public ExecutorService executorService() { return executor; }
}
