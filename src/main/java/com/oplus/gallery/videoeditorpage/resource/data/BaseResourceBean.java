package com.oplus.gallery.videoeditorpage.resource.data;

/**
 * Base of the item beans of the resource server's lists (songs, templates), which Gson reads the
 * JSON responses into.
 */
public class BaseResourceBean {
}
