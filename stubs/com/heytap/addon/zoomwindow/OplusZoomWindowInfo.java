// Stand-in for the system add-on library's record of a floating (zoom) window.
package com.heytap.addon.zoomwindow;

public class OplusZoomWindowInfo {
    public boolean windowShown;
}
