/*
 * Numbers 0 to 3 that tell the kinds of service binder apart.
 */
package com.oplus.travelengine.common;

public final class BinderTypeKt {
    public static final int BINDER_INTELLIGENCE_ABILITY = 2;
    public static final int BINDER_MAP = 3;
    public static final int BINDER_OCAR = 1;
    public static final int BINDER_ROAM = 0;
}
