/*
 * A checked exception with no members beyond a fixed serialVersionUID of 1.
 */
package com.oplus.aiunit.vision;

@Deprecated
public class LegacyException extends Exception {
    private static final long serialVersionUID = 1;
}
