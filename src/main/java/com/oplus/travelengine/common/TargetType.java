/*
 * Exposes the fully qualified AddressInfo class name as a type-tag string.
 */
package com.oplus.travelengine.common;

import com.oplus.travelengine.common.entity.AddressInfo;

public class TargetType {
    public static final String ADDRESS = AddressInfo.class.getName();
}
