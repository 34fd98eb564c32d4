/*
 * Logs a warning under the given tag, with the text built by concatenating prefix, value and
 * suffix.
 */
package com.oplus.andes.photos.kit.search.ability;

import com.oplus.andes.photos.kit.utils.LogUtil;

public final class AbilityLog2 {

    public static void logWarn(String prefix, int value, String suffix, String tag) {
        LogUtil.w(tag, prefix + value + suffix);
    }


}
