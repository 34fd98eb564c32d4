/*
 * ICastDevice with constant placeholder answers: a blank name, never last connected, DLNA cast
 * type, and a unique key built from the current time.
 */
package com.oplus.gallery.framework.abilities.cast.device;

import com.oplus.gallery.framework.abilities.cast.CastType;
import com.oplus.gallery.framework.abilities.cast.ICastDevice;

import org.jetbrains.annotations.NotNull;

public final class EmptyCastDevice implements ICastDevice {
    @NotNull
    public String getName() {
        return "";
    }

    public boolean isLastConnected() {
        return false;
    }

    @NotNull
    public CastType getCastType() {
        return CastType.DLNA;
    }

    @NotNull
    public String getUniqueKey() {
        // The key is the current epoch milliseconds as text, so calls made at different times
        // return different keys.
        return String.valueOf(System.currentTimeMillis());
    }

    @Override
    @NotNull
    public String toLogString() {
        // Delegates to the shared formatting in ICastDevice.DefaultImpls, passing this device.
        return ICastDevice.DefaultImpls.toLogString(this);
    }
}
