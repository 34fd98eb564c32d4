/*
 * Collects the parameters for a menu action into a string-keyed map. Subclasses supply their own
 * entries through innerBuild, and build then adds the shared caller entry, event notifier and
 * lifecycle. Each setter returns the builder, so calls can be chained before build.
 */
package com.oplus.gallery.business_lib.menuoperation.builder;

import androidx.lifecycle.Lifecycle;

import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation;
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ActionBuilder {
    @Nullable
    public TrackCallerEntry trackCallerEntry;

    @Nullable
    public WeakReference<MenuOperation.EventNotifier> eventNotifierRef;

    @Nullable
    public WeakReference<Lifecycle> lifecycleRef;

    @NotNull
    public final HashMap<String, Object> build() {
        // The shared keys are put after innerBuild, so they replace any subclass entry under the
        // same keys; fields that were never set go in as null.
        HashMap<String, Object> paramsMap = innerBuild();
        paramsMap.put("track_caller_entry", trackCallerEntry);
        paramsMap.put("menu_event_notifier", eventNotifierRef);
        paramsMap.put("key_lifecycle_ref", lifecycleRef);
        return paramsMap;
    }

    @NotNull
    public abstract HashMap<String, Object> innerBuild();

    @NotNull
    public final ActionBuilder setEventNotifier(@Nullable final MenuOperation.EventNotifier eventNotifier) {
        // The argument is wrapped even when it is null, so once this is called the map holds a
        // non-null reference whose target may be null.
        this.eventNotifierRef = new WeakReference<>(eventNotifier);
        return this;
    }

    @NotNull
    public final ActionBuilder setLifecycle(@Nullable final Lifecycle lifecycle) {
        this.lifecycleRef = new WeakReference<>(lifecycle);
        return this;
    }

    @NotNull
    public final ActionBuilder setTrackCallerEntry(@Nullable final TrackCallerEntry trackCallerEntry) {
        this.trackCallerEntry = trackCallerEntry;
        return this;
    }
}
