package com.oplus.aiunit.vision;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The hex digits and the MD5 digest that ExceptionCollector hashes crash stacks with. The digest
 * is shared, so callers use it from one thread (the crash handler's single worker).
 */
public final class CrashStackMd5Utils {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    public static final MessageDigest MD5_DIGEST = newMd5();

    private CrashStackMd5Utils() {
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
