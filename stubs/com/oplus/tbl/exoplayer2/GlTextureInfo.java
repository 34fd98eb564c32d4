// Stand-in for the player library's GL texture record (as media3's GlTextureInfo: texture,
// framebuffer and renderbuffer ids, size).
package com.oplus.tbl.exoplayer2;

public final class GlTextureInfo {
    public static final GlTextureInfo UNSET = new GlTextureInfo(-1, -1, -1, -1, -1);

    public final int texId;
    public final int fboId;
    public final int rboId;
    public final int width;
    public final int height;

    public GlTextureInfo(int texId, int fboId, int rboId, int width, int height) {
        this.texId = texId;
        this.fboId = fboId;
        this.rboId = rboId;
        this.width = width;
        this.height = height;
    }
}
