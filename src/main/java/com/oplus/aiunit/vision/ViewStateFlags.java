/*
 * Bundles five boolean state flags that all start false. Only active is volatile, so only its
 * writes are guaranteed visible across threads without other synchronization.
 */
package com.oplus.aiunit.vision;

public class ViewStateFlags {

    public volatile boolean active = false;

    public boolean ready = false;

    public boolean dirty = false;

    public boolean locked = false;

    public boolean visible = false;

    public ViewStateFlags() {
    }

}
