/*
 * Fixed log message supplier, returned unchanged every time it is invoked.
 */
package com.oplus.aiunit.vision

public object EnterImageQualityEnhanceLog : () -> String {

    public override fun invoke(): String {
        return "[enterImageQualityEnhance] open image quality enhance function..."
    }
}
