/*
 * A TimelineReloadInfo subtype whose only behaviour is passing the fixed value 1 to its superclass
 * constructor.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel;

public final class EmptyTimelineReloadInfo extends TimelineReloadInfo {
    public EmptyTimelineReloadInfo() {
        super(1);
    }
}
