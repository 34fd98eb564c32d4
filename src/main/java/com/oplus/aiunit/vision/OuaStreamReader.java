/*
 * Adapts an InputStream to both OUAFileCipher reader interfaces. Every read is passed to static
 * OUAFileCipher helpers on the stored stream.
 */
package com.oplus.aiunit.vision;

import com.soldalix.util.OUAFileCipher;

import java.io.IOException;
import java.io.InputStream;

public final class OuaStreamReader implements OUAFileCipher.Reader, OUAFileCipher.OuaDataReader {
    public final int mode;
    public final InputStream stream;

    public OuaStreamReader(InputStream inputStream, int mode) {
        this.mode = mode;
        this.stream = inputStream;
    }

    @Override // com.soldalix.util.OUAFileCipher.Reader
    public int read(byte[] buffer) throws IOException {
        // This overload ignores mode and fills the caller's buffer through the helper. Any
        // IOException from the helper propagates.
        return OUAFileCipher.a(this.stream, buffer);
    }

    @Override // com.soldalix.util.OUAFileCipher.OuaDataReader
    public byte[] read() throws IOException {
        // Mode 1 uses one byte-array helper and any other mode uses the other.
        switch (this.mode) {
            case 1:
                return OUAFileCipher.b(this.stream);
            default:
                return OUAFileCipher.a(this.stream);
        }
    }
}
