/*
 * Stateless permission supplier whose kind selects a static helper. The shared instances b, c and
 * d hold kinds 0, 1 and 2 and route get to e, c and b respectively.
 */
package com.google.common.io;

import java.nio.file.attribute.FileAttribute;

public final class b_2 implements TempFileCreator.JavaNioCreator.PermissionSupplier {
    public static final b_2 b = new b_2(0);
    public static final b_2 c = new b_2(1);
    public static final b_2 d = new b_2(2);

    public final int a;

    public b_2(int kind) {
        this.a = kind;
    }

    @Override
    public final FileAttribute get() {
        switch (this.a) {
            case 0:
                return TempFileCreator.JavaNioCreator.e();
            case 1:
                return TempFileCreator.JavaNioCreator.c();
            default:
                return TempFileCreator.JavaNioCreator.b();
        }
    }
}
