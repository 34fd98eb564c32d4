/*
 * Shared JSON key options; a matched name's index follows the order nm, hd, it.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.parser.moshi.JsonReader;

public class ShapeJsonKeys {
	public static final JsonReader.Options OPTIONS = JsonReader.Options.of("nm", "hd", "it");
}
