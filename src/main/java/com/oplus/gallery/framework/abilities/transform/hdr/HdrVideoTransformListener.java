package com.oplus.gallery.framework.abilities.transform.hdr;

/**
 * HDR video transform listener.
 */
public interface HdrVideoTransformListener {
    /**
     * HDR video export status change.
     *
     * @param status
     *         current HDR video export status.
     */
    void onExportStatusChange(int status);

    /**
     * HDR video export progress change.
     *
     * @param progress
     *         current HDR video export progress.
     */
    void onExportProgressChange(int progress);
}
