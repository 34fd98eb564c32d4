/*
 * Preselected JSON keys; a reader's selectName returns their position in this order.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.parser.moshi.JsonReader;

/**
 * 动画Json参数
 */

public class LottieJsonKeys {
    public static final JsonReader.Options OPTIONS = JsonReader.Options.of("nm", "p", "s", "hd", "d");
}
