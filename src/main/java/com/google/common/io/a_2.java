/*
 * Permission supplier that forwards get to one of two static helpers by kind: kind 0 passes the
 * stored FileAttribute to d, and any other kind passes the stored IOException to a.
 */
package com.google.common.io;

import java.io.IOException;
import java.nio.file.attribute.FileAttribute;

public final class a_2 implements TempFileCreator.JavaNioCreator.PermissionSupplier {
    public final int a;
    public final Object b;

    public a_2(Object receiver, int kind) {
        this.a = kind;
        this.b = receiver;
    }

    @Override
    public final FileAttribute get() {
        switch (this.a) {
            case 0:
                return TempFileCreator.JavaNioCreator.d((FileAttribute) this.b);
            default:
                return TempFileCreator.JavaNioCreator.a((IOException) this.b);
        }
    }
}
