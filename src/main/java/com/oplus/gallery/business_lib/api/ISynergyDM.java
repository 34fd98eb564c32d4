/*
 * Declares routable synergy calls: general and tablet enable checks, a test of whether a
 * MotionEvent came from a tablet, and dragging a set of Paths remotely.
 */
package com.oplus.gallery.business_lib.api;

import android.view.MotionEvent;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.router_lib.IRouter;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface ISynergyDM extends IRouter {

    boolean isTabletSynergyEnable();

    boolean isTouchEventFromTablet(@NotNull MotionEvent motionEvent);

    boolean isSynergyEnable();

    void dragFileOnRemote(@NotNull Set<Path> pathList);
}
