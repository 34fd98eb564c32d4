/*
 * Joins the rendering and sink result callbacks into one reply interface.
 */
package com.oplus.gallery.framework.editingability.track;

public interface IFrameRenderingReply extends IRenderingReply, ISinkReply {
}
