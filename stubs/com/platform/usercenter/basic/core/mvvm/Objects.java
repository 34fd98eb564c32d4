// Stand-in for the account SDK's null-safe equals.
package com.platform.usercenter.basic.core.mvvm;

public final class Objects {
    private Objects() {
    }

    public static boolean equals(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }
}
