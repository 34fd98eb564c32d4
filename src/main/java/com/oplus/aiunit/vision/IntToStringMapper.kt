/*
 * Function object that turns an Int into its decimal text; for example, 42 becomes "42".
 */
package com.oplus.aiunit.vision

object IntToStringMapper : (Int) -> CharSequence {
    override fun invoke(value: Int): CharSequence {
        return value.toString()
    }
}
