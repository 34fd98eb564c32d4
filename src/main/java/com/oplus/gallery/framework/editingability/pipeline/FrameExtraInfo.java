/*
 * Holds the keys under which local HDR and Ultra HDR metadata are stored in a frame's extra info
 * map; buildHdrMetadataFrame reads them.
 */
package com.oplus.gallery.framework.editingability.pipeline;

import org.jetbrains.annotations.NotNull;

/**
 * Asset extra information.
 */
public final class FrameExtraInfo {
	@NotNull
    public static final String LOCAL_HDR_KEY = "local_hdr_metadata_info";

	@NotNull
    public static final String ULTRA_HDR_KEY = "ultra_hdr_metadata_info";

	@NotNull
    public static final FrameExtraInfo INSTANCE =new FrameExtraInfo();
}
