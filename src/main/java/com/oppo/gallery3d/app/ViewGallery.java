/*
 * Exposes ViewGalleryActivity under the router path in its annotation and adds no behavior of its
 * own.
 */
package com.oppo.gallery3d.app;

import com.oplus.gallery.basebiz.viewgallery.ViewGalleryActivity;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

@RouterNormal(path = "router://main/view_gallery_activity")
public final class ViewGallery extends ViewGalleryActivity {
}
