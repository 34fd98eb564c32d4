package com.oplus.gallery.videoeditorpage.memories;

import com.oplus.gallery.basebiz.viewgallery.ViewGalleryActivity;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

/**
 * Mem inner view.
 *
 */
@RouterNormal(path = "router://videoeditor/memories_inner_gallery_activity")
public final class MemoriesViewGalleryInnerActivity extends ViewGalleryActivity {
}
