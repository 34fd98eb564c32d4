/*
 * Adapts a ByteArrayOutputStream to OUAFileCipher.Writer. Each write passes the stored stream and
 * the given bytes to OUAFileCipher.a.
 */
package com.oplus.aiunit.vision;

import com.soldalix.util.OUAFileCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ByteArrayStreamWriter implements OUAFileCipher.Writer {
    public final ByteArrayOutputStream stream;

    /**
     * The kind argument is neither stored nor read.
     */
    public ByteArrayStreamWriter(ByteArrayOutputStream stream, int kind) {
        this.stream = stream;
    }

    @Override // com.soldalix.util.OUAFileCipher.Writer
    public final void write(byte[] bArr) throws IOException {
        OUAFileCipher.a(this.stream, bArr);
    }
}
