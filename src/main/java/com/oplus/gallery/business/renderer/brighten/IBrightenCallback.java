package com.oplus.gallery.business.renderer.brighten;

import com.oplus.gallery.business.renderer.IMonitorHomeAndRecentEvent;
import com.oplus.gallery.business.renderer.IPageBrightenEventCallback;
import com.oplus.gallery.business.renderer.IPageBrightenValidCallback;
import com.oplus.gallery.business.renderer.IPageScreenBurnPreventer;
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionCallback;

/**
 * Definition of callback for brighten requester.
 */
public interface IBrightenCallback extends
        IPageBrightenValidCallback,        /* Brighten may be valid for current page */
        IBrightenSessionCallback,          /* Brighten session callback */
        IPageScreenBurnPreventer,          /* Screen burn in prevention mode state change callback for current page */
        IPageBrightenEventCallback,        /* Brighten event callback for current page */
        IMonitorHomeAndRecentEvent {       /* Notify event when home or recent clicked */
}
